package com.lorrelix.nbox.view.main;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * The mirror of GuideTitleAnimationListener: the incoming title turns visible as it starts to
 * slide in, and stays so.
 */
class ShowLayoutAnimationListener implements Animation.AnimationListener {
    final GuideActivity activity;
    final LinearLayout layout;

    ShowLayoutAnimationListener(GuideActivity guideActivity, LinearLayout linearLayout) {
        activity = guideActivity;
        layout = linearLayout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        layout.setVisibility(View.VISIBLE);
    }
}
