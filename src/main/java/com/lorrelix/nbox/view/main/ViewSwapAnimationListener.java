/*
 * Swaps two views in MainActivity after an animation. MainActivity.switching is true while the
 * animation runs. At the end, hideView becomes INVISIBLE and keeps its space, and showView becomes
 * VISIBLE.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;
import android.view.animation.Animation;

/**
 * 切换两个视图的动画监听
 */
class ViewSwapAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final View showView;
    final View hideView;

    /**
     * Arguments come as the view to hide first, then the view to show.
     */
    ViewSwapAnimationListener(MainActivity mainActivity, View hideView, View showView) {
        activity = mainActivity;
        this.hideView = hideView;
        this.showView = showView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.switching = false;
        hideView.setVisibility(View.INVISIBLE);
        showView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.switching = true;
    }
}
