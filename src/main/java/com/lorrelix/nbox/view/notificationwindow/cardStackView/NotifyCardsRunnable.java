package com.lorrelix.nbox.view.notificationwindow.cardStackView;

class NotifyCardsRunnable implements Runnable {
    final CardStackView view;

    NotifyCardsRunnable(CardStackView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Only posted after initView has checked that cardListener is not null.
        view.cardListener.onDropDownStateChanged();
    }
}
