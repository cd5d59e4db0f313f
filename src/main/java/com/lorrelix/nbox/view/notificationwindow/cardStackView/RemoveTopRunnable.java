/*
 * Posted from onAnimationEnd so the top card is removed on a later message.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

class RemoveTopRunnable implements Runnable {

    final CardStackView view;
    RemoveTopRunnable(CardStackView view) {
        this.view = view;
    }
    @Override
    public void run() {
        view.removeTop();
    }
}
