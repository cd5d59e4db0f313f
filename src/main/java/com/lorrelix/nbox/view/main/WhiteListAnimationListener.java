/*
 * Completes one switch toggle started by WhiteListFragment.animateSwitch. While fromView slides,
 * it stays visible and toView stays hidden. At the end, fromView is hidden and toView is shown, so
 * the switch settles on its new state.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class WhiteListAnimationListener implements Animation.AnimationListener {
    final WhiteListFragment fragment;
    final ImageView fromView;
    final ImageView toView;

    WhiteListAnimationListener(WhiteListFragment whiteListFragment, ImageView fromView, ImageView toView) {
        fragment = whiteListFragment;
        this.fromView = fromView;
        this.toView = toView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fromView.setVisibility(View.INVISIBLE);
        toView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        fromView.setVisibility(View.VISIBLE);
        toView.setVisibility(View.INVISIBLE);
    }
}
