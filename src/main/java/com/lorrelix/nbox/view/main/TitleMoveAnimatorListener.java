package com.lorrelix.nbox.view.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Keeps the guide busy while a title or icon moves onto its target.
 */
class TitleMoveAnimatorListener extends AnimatorListenerAdapter {
    final GuideActivity activity;

    TitleMoveAnimatorListener(GuideActivity guideActivity) {
        activity = guideActivity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.busy = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.busy = false;
    }
}
