/*
 * Posted by refreshNotificationWindow; refreshes the notification window on the handler thread and
 * does nothing if none exists.
 */
package com.lorrelix.nbox.view;

class RefreshNotificationWindowTask implements Runnable {

    final MagicWindowManager manager;

    RefreshNotificationWindowTask(MagicWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.notificationWindow != null)
            manager.notificationWindow.refresh();
    }
}
