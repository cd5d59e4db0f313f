/*
 * Passes each touch event on a card to the stack's onCardTouch, if registered, then to the card's
 * handleTouch. The handleTouch result decides whether the event is consumed.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class CardTouchListener implements View.OnTouchListener {
    final AbstractCardView cardView;

    CardTouchListener(AbstractCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("AbstractCardView", "onCardTouch(), event: "+event.getAction());
        if(cardView.eventListener!=null)
            cardView.eventListener.onCardTouch(v, event);
        return cardView.handleTouch(v, event);
    }
}
