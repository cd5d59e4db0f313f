/*
 * Snaps the top card back after a vertical drag by zeroing swipeY and requesting layout.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

class ResetOffsetRunnable implements Runnable {
    final CardStackView view;

    ResetOffsetRunnable(CardStackView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.swipeY = 0;
        view.requestLayout();
    }
}
