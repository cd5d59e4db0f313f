/*
 * Sends one typed reply and keeps the reply mask window up while it goes. send() fills the remote
 * inputs of the notification's reply action with the text and fires the action's pending intent.
 * Without such an action it falls back to WeChatSender, but only for the WeChat package, and
 * otherwise sends nothing. The mask is created first and removed once the attempt returns.
 */
package com.lorrelix.nbox.presenter.reply;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.notify.WeChatSender;
import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.util.LogUtil;

/**
 * Delivers a typed reply for one notification behind the reply mask: through the notification's
 * reply action when it has one, else to WeChat through its SDK.
 */
public class ReplySender {
    private final Context context;
    private final NotificationInfo notification;

    private ReplySender(Context context, NotificationInfo notification) {
        this.context = context;
        this.notification = notification;
    }

    public static ReplySender create(Context context, NotificationInfo notification) {
        return new ReplySender(context, notification);
    }

    public void send(String text) {
        NotificationPresenter.getInstance().createReplyMaskWindow();
        Notification.Action action = notification.replyAction;
        if (action != null) {
            RemoteInput[] inputs = action.getRemoteInputs();
            Bundle results = new Bundle();
            // Each result key gets the same text, so an action with several inputs receives the
            // reply in all of them.
            for (RemoteInput input : inputs) {
                results.putCharSequence(input.getResultKey(), text);
            }
            Intent fillIn = new Intent();
            RemoteInput.addResultsToIntent(inputs, fillIn, results);
            try {
                // The fill-in intent carries the results into the pending intent. A cancelled
                // intent is only logged, and the mask is still removed below.
                action.actionIntent.send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                LogUtil.error("ReplySender", "reply action cancelled", e);
            }
        } else if ("com.tencent.mm".equals(notification.packageName)) {
            WeChatSender.getInstance().sendText(text);
        }
        NotificationPresenter.getInstance().removeReplyMaskWindow();
    }
}
