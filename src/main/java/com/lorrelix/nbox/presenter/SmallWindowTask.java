/*
 * Runnable posted by the presenter that shows the small window for the newest active notification,
 * or removes all windows when none remain.
 */
package com.lorrelix.nbox.presenter;

import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.util.LogUtil;

import java.util.List;
import java.util.Map;

class SmallWindowTask implements Runnable {
	final NotificationPresenter presenter;
	
	SmallWindowTask(NotificationPresenter notificationPresenter) {
		this.presenter = notificationPresenter;
	}
	
	public void run() {
		if (presenter.getNotificationCount() == 0) {
			presenter.removeAllWindows();
		}
		else {
			List activeKeys = presenter.getActiveKeys();
			Map notifications = presenter.getNotifications();
			
			// The last key of the active queue is taken as the newest; a non-zero count guarantees
			// that this queue is non-empty.
			String sKey = (String)activeKeys.get(activeKeys.size() - 1);
			NotificationInfo newest = (NotificationInfo)notifications.get(sKey);
			
			LogUtil.debug("NotificationPresenter", "isRedEnvelop "
					+ "top:" + sKey
					+ " topNotification:" + newest.redEnvelope);
			
			if (presenter.floatWindow != null) {
				presenter.floatWindow.showSmallWindow(newest);
			}
			
		}
	}
	
}
