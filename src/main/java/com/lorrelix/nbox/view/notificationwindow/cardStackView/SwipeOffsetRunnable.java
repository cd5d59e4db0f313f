/*
 * Posted on ACTION_UP of a short horizontal drag; it slides the card back unless swipeX is already
 * zero.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

class SwipeOffsetRunnable implements Runnable {
    final CardStackView view;

    SwipeOffsetRunnable(CardStackView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.swipeX != 0)
            view.animateSwipe(view.swipeX);
    }
}
