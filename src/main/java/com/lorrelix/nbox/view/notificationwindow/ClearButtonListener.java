/*
 * Forwards a tap on the clear button to the window's card stack, which clears every card.
 */
package com.lorrelix.nbox.view.notificationwindow;

import android.view.View;

class ClearButtonListener implements View.OnClickListener {
	
	final NotificationWindow window;
	ClearButtonListener (NotificationWindow window) {
		this.window = window;
	}
	
	@Override
	public void onClick(View v) {
		window.cardStackView.clearAll();
	}
}
