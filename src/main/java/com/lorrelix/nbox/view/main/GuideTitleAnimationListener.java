/*
 * Shows a title layout when its animation starts and removes it from the layout with GONE when the
 * animation ends, logging the layout. It does not touch GuideActivity.busy and leaves click
 * blocking to the other guide listeners.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.lorrelix.nbox.util.LogUtil;

class GuideTitleAnimationListener implements Animation.AnimationListener {
    final GuideActivity activity;
    final LinearLayout layout;

    GuideTitleAnimationListener(GuideActivity guideActivity, LinearLayout linearLayout) {
        activity = guideActivity;
        layout = linearLayout;
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        LogUtil.log("GuideActivity", "showAnimationTitleOut onAnimationEnd srcView:" + layout);
        layout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        layout.setVisibility(View.VISIBLE);
    }
}
