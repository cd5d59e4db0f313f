/*
 * On a click of the permission button, logs the click locally and to Analytics, then calls
 * NotificationUtil.openNotificationListenerSettings with OpenPermissionActivity as the context.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;

import com.lorrelix.nbox.analytics.Analytics;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.util.NotificationUtil;

/**
 * 开启权限界面中，打开权限按钮被点击响应的事件类
 */
class PermissionButtonClickListener implements View.OnClickListener {
    final OpenPermissionActivity activity;

    PermissionButtonClickListener(OpenPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LogUtil.log("OpenPermissionActivity", "btAccess onClick");
        Analytics.logEvent("permission_button_click");
        NotificationUtil.openNotificationListenerSettings(activity);
    }
}
