/*
 * Makes the target image visible as its fade-in starts and marks GuideActivity busy until the end,
 * when busy is cleared. Visibility is set on start so the view is shown while it fades in.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class GuideFadeInAnimationListener implements Animation.AnimationListener {
    final GuideActivity activity;
    final ImageView imageView;

    GuideFadeInAnimationListener(GuideActivity guideActivity, ImageView srcView) {
        activity = guideActivity;
        imageView = srcView;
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
        imageView.setVisibility(View.VISIBLE);
        activity.busy = true;
    }
}
