package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.view.View;

/**
 * Callbacks from the card stack to the window that holds it.
 */
public interface CardStackListener {
    void expandToCenter();
    void onTopCardDeleted();
    void onAllCardDeleted();
    boolean onCardStackLongClick(View card);
    void onDropDownStateChanged();
    void onDestroyRequested();
    void onImportantIconClick(View card, View iconView);
    void onClearAll();
    void collapseToStatusBar();
}
