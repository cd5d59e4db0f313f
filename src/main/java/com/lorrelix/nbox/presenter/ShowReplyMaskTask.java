package com.lorrelix.nbox.presenter;

class ShowReplyMaskTask implements Runnable {
	final NotificationPresenter presenter;

	ShowReplyMaskTask(NotificationPresenter notificationPresenter) {
		this.presenter = notificationPresenter;
	}

	/**
	 * Runs on the presenter's handler. It makes the notification window non-focusable and starts
	 * its plane animation. Does nothing before init.
	 */
	public void run() {
		if (presenter.floatWindow != null) {
			presenter.floatWindow.setNotificationFocusable(false);
			presenter.floatWindow.showPlaneAnimation();
		}
	}
}
