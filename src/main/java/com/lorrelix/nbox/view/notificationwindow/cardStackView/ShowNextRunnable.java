/*
 * Posted on ACTION_UP of a horizontal drag past the threshold, to fling the top card.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

class ShowNextRunnable implements Runnable {
    final CardStackView view;

    ShowNextRunnable(CardStackView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.showNext();
    }
}
