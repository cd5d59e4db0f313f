package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.view.MotionEvent;
import android.view.View;

/**
 * Callbacks from a card to its stack. onCardSwipeEnd reports taps.
 */
public interface CardEventListener {

    void onCardTouch(View v, MotionEvent event);
    void onCardSwipeEnd(View view);
    void onImportantIconClick(View card, View iconView);
    boolean onCardLongClick(View view);
}
