package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Sets the overlay GONE once the collapse toward the important icon has finished.
 */
class HideAfterRevealListener extends AnimatorListenerAdapter
{
    final NotificationCardView cardView;
    final View view;

    HideAfterRevealListener(NotificationCardView cardView, View view)
    {
        this.cardView = cardView;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        view.setVisibility(View.GONE);
        super.onAnimationEnd(animation);
    }
}
