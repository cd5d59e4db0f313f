/*
 * Creates the small window if needed, then hands it the notification; an existing window is reused
 * and only gets the new data.
 */
package com.lorrelix.nbox.view;

import com.lorrelix.nbox.manager.NotificationInfo;

class ShowSmallWindowTask implements Runnable {

    final MagicWindowManager manager;
    final NotificationInfo data;

    ShowSmallWindowTask(MagicWindowManager manager, NotificationInfo data) {
        this.manager = manager;
        this.data = data;
    }

    @Override
    public void run() {
        manager.createSmallWindow();
        manager.smallWindow.setData(data);
    }
}
