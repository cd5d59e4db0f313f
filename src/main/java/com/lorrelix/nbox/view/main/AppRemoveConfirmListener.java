package com.lorrelix.nbox.view.main;

import android.content.DialogInterface;

import com.lorrelix.nbox.presenter.WhiteListManager;
import com.lorrelix.nbox.analytics.Analytics;
import com.lorrelix.nbox.util.LogUtil;

import java.util.ArrayList;

class AppRemoveConfirmListener implements DialogInterface.OnClickListener {
    final ContactDeleteListener parent;

    AppRemoveConfirmListener(ContactDeleteListener contactDeleteListener) {
        this.parent = contactDeleteListener;
    }

    /**
     * Does nothing if the package is already off the white list. Otherwise it removes the package,
     * calls saveWhiteList after the removal, and logs one event.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        LogUtil.debug("ImportantContactAdapter", "AlertDialog setPositiveButton");
        ArrayList whiteList = WhiteListManager.getInstance().getWhiteList();
        if (whiteList.contains(this.parent.packageName)) {
            LogUtil.debug("ImportantContactAdapter", "AlertDialog remove from whiteLlist");
            whiteList.remove(this.parent.packageName);
            WhiteListManager.getInstance().saveWhiteList(this.parent.adapter.context);
            Analytics.logEvent("white_list_app_delete", this.parent.packageName);
        }
    }
}
