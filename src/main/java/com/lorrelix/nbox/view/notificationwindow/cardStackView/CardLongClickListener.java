/*
 * Acts on a long press only when no drag is in progress. It marks the card as long-clicked, which
 * makes CardStackView ignore later ACTION_MOVE events, then reports to the stack. The returned
 * value is the card's own handleLongClick result.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.util.Log;
import android.view.View;

class CardLongClickListener implements View.OnLongClickListener {
    final AbstractCardView cardView;

    CardLongClickListener(AbstractCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public boolean onLongClick(View v) {
        Log.i("AbstractCardView", "onCardLongClick");
        boolean handled = false;
        if (!cardView.movingX && !cardView.movingY) {
            cardView.setIsLongClick(true);
            handled = cardView.handleLongClick(v);

            if (cardView.eventListener != null)
                cardView.eventListener.onCardLongClick(cardView);
        } else {
            Log.d("AbstractCardView", "isMoving()");
        }
        return handled;
    }
}
