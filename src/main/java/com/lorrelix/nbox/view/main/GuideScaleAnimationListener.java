/*
 * Shows the target image and sets GuideActivity.busy as its scale animation starts, then hides it
 * with GONE at the end and logs the view. Unlike the fade-in listener, it does not clear busy when
 * the animation ends.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lorrelix.nbox.util.LogUtil;

class GuideScaleAnimationListener implements Animation.AnimationListener {
    final GuideActivity activity;
    final ImageView imageView;

    GuideScaleAnimationListener(GuideActivity guideActivity, ImageView srcView) {
        activity = guideActivity;
        imageView = srcView;
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        LogUtil.log("GuideActivity", "showAnimationScaleInAndOut onAnimationEnd srcView:" + imageView);
        imageView.setVisibility(View.GONE);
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
