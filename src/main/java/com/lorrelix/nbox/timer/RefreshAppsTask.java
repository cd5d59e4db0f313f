package com.lorrelix.nbox.timer;

import android.content.Context;
import android.os.Handler;

import com.lorrelix.nbox.presenter.AppDataManager;

/**
 * Rebuilds the app list and the white list, then runs again one period later.
 */
class RefreshAppsTask implements Runnable {
	final Context context;
	final Handler handler;
	final long periodMillis;

	RefreshAppsTask(Context context, Handler handler, long periodMillis) {
		this.context = context;
		this.handler = handler;
		this.periodMillis = periodMillis;
	}

	@Override
	public void run() {
		AppDataManager.getInstance().reInit(context);
		handler.postDelayed(this, periodMillis);
	}
}
