/*
 * Removes the notification window on the handler thread and clears the manager's reference so the
 * window can be created again.
 */
package com.lorrelix.nbox.view;

import android.view.WindowManager;

import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.util.LogUtil;

class RemoveNotificationWindowTask implements Runnable {

    final MagicWindowManager manager;
    RemoveNotificationWindowTask(MagicWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.notificationWindow != null && manager.context != null) {
            LogUtil.info("MagicWindowManager", "removeNotificationWindow");

            WindowManager wm = manager.getWindowManager(manager.context);
            if (wm != null) {
                // Immediate removal detaches the view synchronously, before the field is cleared.
                wm.removeViewImmediate(manager.notificationWindow);
                manager.notificationWindow = null;
            }
        }
        // Runs whether or not a window was removed, so the reply mask flag is reset on every call.
        NotificationPresenter.getInstance().setReplyMaskShown(false);
    }
}
