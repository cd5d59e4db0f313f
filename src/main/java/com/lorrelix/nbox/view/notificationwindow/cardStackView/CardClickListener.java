package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.util.Log;
import android.view.View;

import com.lorrelix.nbox.util.LogUtil;

class CardClickListener implements View.OnClickListener {
    final AbstractCardView cardView;

    CardClickListener(AbstractCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(View v) {
        Log.d("AbstractCardView", "onCardClick");
        // A tap counts only when clicks are enabled and no drag is in progress. It is then
        // reported to the stack as onCardClick.
        if (!cardView.movingX && cardView.getCanClick() && !cardView.movingY) {
            LogUtil.log("AbstractCardView", "onClick view:" + v);
                cardView.handleClick(v);
                if (cardView.eventListener != null)
                    cardView.eventListener.onCardClick(cardView);
        }

    }
}
