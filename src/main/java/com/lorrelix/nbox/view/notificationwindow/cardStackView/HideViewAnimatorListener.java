package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.view.View;

import com.lorrelix.nbox.third.animation.SimpleAnimatorListener;

/**
 * Hides the view only at the end of the shrink, so it stays visible while the circle closes.
 */
class HideViewAnimatorListener extends SimpleAnimatorListener
{
    final NotificationCardView cardView;
    final View view;

    HideViewAnimatorListener(NotificationCardView cardView, View view)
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
