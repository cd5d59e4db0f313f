/*
 * Posted on the window's handler so the tips bar hides itself after a delay.
 */
package com.lorrelix.nbox.view.notificationwindow;

class HideTipsRunnable implements Runnable {
	
	final NotificationWindow window;
	HideTipsRunnable (NotificationWindow window) {
		this.window = window;
	}
	
	@Override
	public void run() {
		window.hideTips();
	}
}
