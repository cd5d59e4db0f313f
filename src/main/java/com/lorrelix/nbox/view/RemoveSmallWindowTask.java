/*
 * Removes the small window on the handler thread, first saving its current position so the next
 * createSmallWindow restores it.
 */
package com.lorrelix.nbox.view;

import android.view.WindowManager;

class RemoveSmallWindowTask implements Runnable {

    final MagicWindowManager manager;

    RemoveSmallWindowTask(MagicWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.smallWindow != null
                && manager.context != null) {
            WindowManager wm = manager.getWindowManager(manager.context);
            if (wm != null) {
                // The window's params hold where dragging left it, so they are read back before
                // saving.
                manager.smallWindowParams = manager.smallWindow.getParams();
                // save position
                manager.saveBallPosition(
                        manager.context, manager.smallWindowParams.x, manager.smallWindowParams.y);
                wm.removeViewImmediate(manager.smallWindow);
                // Cleared so a later show builds a fresh window.
                manager.smallWindow = null;
            }
        }
    }
}
