package com.lorrelix.nbox;

import android.app.Application;

import com.lorrelix.nbox.presenter.AppDataManager;
import com.lorrelix.nbox.presenter.ImportantContactsPresenter;
import com.lorrelix.nbox.util.AppContext;

public class NboxApplication extends Application {

	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity, service or receiver is created, so they can rely on
		// AppContext.
		AppContext.getInstance().init(this);
		// The main screens and NLService read these, whichever starts first.
		AppDataManager.getInstance().init(this);
		ImportantContactsPresenter.getInstance().init(this);
	}

}
