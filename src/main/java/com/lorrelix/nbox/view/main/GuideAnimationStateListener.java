/*
 * Keeps GuideActivity.busy true while the animation it listens to runs and false once it ends, so
 * GuideNextClickListener ignores clicks during that time.
 */
package com.lorrelix.nbox.view.main;

import android.view.animation.Animation;

/**
 * 过度动画前后通知
 */
class GuideAnimationStateListener implements Animation.AnimationListener {
    final GuideActivity activity;

    GuideAnimationStateListener(GuideActivity guideActivity) {
        activity = guideActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.busy = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.busy = true;
    }
}
