/*
 * clearAll attaches this to the top card's fling animation. When that animation ends, it tells the
 * CardStackListener the stack was cleared, without removing views itself.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener {
    final CardStackView view;

    DismissAnimationListener(CardStackView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(view.cardListener!=null) {
            view.cardListener.onClearAll();
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
}
