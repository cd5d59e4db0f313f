/*
 * Runs after a downward drag reaches the stack's bottom. A replyable notification opens the reply
 * layout, records HasShownDropDownTips in preferences and collapses the window through the stack
 * listener. Other notifications show the access layout.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.view.View;

import com.lorrelix.nbox.util.PreferenceUtil;

class DropDownTipRunnable implements Runnable {
    final View card;
    final CardStackView stackView;

    DropDownTipRunnable(CardStackView cardStackView, View card) {
        this.stackView = cardStackView;
        this.card = card;
    }

    @Override
    public void run() {
        if(((NotificationCardView) card).getAssociatedNotification().canReply) {
            ((NotificationCardView) card).showReplyLayout();
            PreferenceUtil.putBoolean(stackView.getContext(), "HasShownDropDownTips", true);
            stackView.cardListener.collapseToStatusBar();
        } else
            ((NotificationCardView) card).showAccessLayout();
    }
}
