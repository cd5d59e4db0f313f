/*
 * CardStackView implements these for the top card; the card's touch, click and long-click listener
 * objects call them.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.view.MotionEvent;
import android.view.View;

/**
 * Callbacks from a card to its stack.
 */
public interface CardEventListener {

    void onCardTouch(View v, MotionEvent event);
    void onCardClick(View view);
    void onImportantIconClick(View card, View iconView);
    boolean onCardLongClick(View view);
}
