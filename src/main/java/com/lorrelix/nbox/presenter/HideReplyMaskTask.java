/*
 * Posted by removeReplyMaskWindow to make the notification window focusable again; it does nothing
 * when the window is absent.
 */
package com.lorrelix.nbox.presenter;

class HideReplyMaskTask implements Runnable {
	final NotificationPresenter presenter;
	
	HideReplyMaskTask(NotificationPresenter notificationPresenter) {
		this.presenter = notificationPresenter;
	}

	public void run() {
		if (presenter.floatWindow != null) {
			presenter.floatWindow.setNotificationFocusable(true);
		}
	}
}
