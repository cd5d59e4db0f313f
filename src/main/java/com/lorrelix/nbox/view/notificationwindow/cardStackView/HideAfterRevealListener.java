package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.view.View;

import com.lorrelix.nbox.third.animation.SimpleAnimatorListener;

/**
 * Sets the overlay GONE once the collapse toward the important icon has finished.
 */
class HideAfterRevealListener extends SimpleAnimatorListener
{
    final NotificationCardView cardView;
    final View view;

    HideAfterRevealListener(NotificationCardView cardView, View view)
    {
        this.cardView = cardView;
        this.view = view;
    }

    @Override
    public void onAnimationEnd()
    {
        view.setVisibility(View.GONE);
        super.onAnimationEnd();
    }
}
