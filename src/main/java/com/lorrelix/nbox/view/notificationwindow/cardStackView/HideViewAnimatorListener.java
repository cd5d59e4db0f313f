/*
 * Sets the view to GONE when its animation ends, so a shrinking circular reveal leaves the view
 * out of layout and out of touch handling instead of still visible.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewAnimatorListener extends AnimatorListenerAdapter
{
    final NotificationCardView cardView;
    final View view;

    HideViewAnimatorListener(NotificationCardView cardView, View view)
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
