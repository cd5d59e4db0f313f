/*
 * Ends animateSwipe's return animation. Clearing animating lets touches through again, and zeroing
 * swipeX makes the next layout keep the card centred.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.view.animation.Animation;

class ResetAnimationListener implements Animation.AnimationListener {

    final CardStackView view;

    ResetAnimationListener(CardStackView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.animating = false;
        view.swipeX = 0;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    @Override
    public void onAnimationStart(Animation animation) {

    }
}
