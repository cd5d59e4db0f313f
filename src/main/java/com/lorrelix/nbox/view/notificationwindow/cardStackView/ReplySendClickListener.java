/*
 * Sends the quick-reply text for the notification captured when the card was bound. After a send
 * it closes the reply bar, hides the keyboard, clears the reply mask flag and logs an event.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.view.View;
import android.widget.Toast;

import com.lorrelix.nbox.analytics.Analytics;
import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.manager.NotificationInfo;

class ReplySendClickListener implements View.OnClickListener
{
    final NotificationInfo notification;
    final NotificationCardView cardView;

    ReplySendClickListener(NotificationCardView cardView, NotificationInfo notification) { this.cardView = cardView;this.notification = notification; }

    @Override
    public void onClick(View view)
    {
        String msg = cardView.replyText.getText().toString();
        // Only an exactly empty field is refused, with a short toast, and the bar stays open. Text
        // made only of spaces is sent.
        if (msg.equals(""))
        {
            Toast.makeText(cardView.context,"消息不能为空",Toast.LENGTH_SHORT).show();
        }
        else
        {
            NotificationPresenter.getInstance().sendReply(cardView.context, msg, notification);
            NotificationPresenter.getInstance().setReplyMaskShown(false);
            cardView.hideReplyLayout();
            cardView.hideKeyboard();
            Analytics.logEvent("quick_reply_send");
        }
    }
}
