/*
 * Builds the full-screen notification overlay once, on the handler thread. It skips the work if
 * there is no context or a window already exists, fills in the manager's shared layout params,
 * applies the Helvetica typeface and adds the window to the WindowManager. The window and params
 * stay on the manager for the refresh, focus and remove paths.
 */
package com.lorrelix.nbox.view;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.lorrelix.nbox.util.FontUtil;
import com.lorrelix.nbox.view.notificationwindow.NotificationWindow;

class CreateNotificationWindowTask implements Runnable {
    final  MagicWindowManager manager;

    CreateNotificationWindowTask(MagicWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.context == null || manager.notificationWindow != null)
            return;

        manager.notificationWindow = new NotificationWindow(manager.context, manager);

        if (manager.notificationParams == null)
            manager.notificationParams = new WindowManager.LayoutParams();

        // Same type choice as createSmallWindow: the overlay type from Android 8, the toast type
        // before it.
        manager.notificationParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        manager.notificationParams.format = PixelFormat.RGBA_8888;

        manager.notificationParams.gravity = Gravity.CENTER;
        manager.notificationParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        manager.notificationParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigning flags outright drops NOT_FOCUSABLE and any earlier flags, so the window starts
        // focusable; setNotificationFocusable toggles this later.
        manager.notificationParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        if ((manager.notificationParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0)
            manager.notificationParams.flags ^= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // The typeface is set before addView, so the first frame already uses it.
        FontUtil.applyTypefaceToGroup(FontUtil.getHelveticaTypeface(), manager.notificationWindow);

        WindowManager wm = manager.getWindowManager(manager.context);
        if (wm != null) {
            wm.addView(manager.notificationWindow, manager.notificationParams);
        }

    }
}
