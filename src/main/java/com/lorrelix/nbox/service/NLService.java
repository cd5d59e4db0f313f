/*
 * Turns each posted status bar notification into a NotificationInfo and hands it to
 * NotificationPresenter, and hands over a key-only NotificationInfo for each removal. onCreate
 * prepares the sound player, the WeChat registration and the presenter, and the service lifecycle
 * runs it before any notification callback. Whether a card can be replied to or swiped down is
 * decided here from the notification's actions, its package and the white list.
 */
package com.lorrelix.nbox.service;

import android.app.Notification;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.notify.SoundPlayer;
import com.lorrelix.nbox.notify.WeChatSender;
import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.presenter.WhiteListManager;
import com.lorrelix.nbox.util.LogUtil;

/**
 * Takes the posted and removed notifications into NotificationPresenter. The app list, the white
 * list and the important contacts are already loaded by NboxApplication.
 */
public class NLService extends NotificationListenerService {

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.info("NLService", "onCreate");
		SoundPlayer.init(this);
		WeChatSender.getInstance().registerApp(this);
		NotificationPresenter.getInstance().init(this);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Notification n = sbn.getNotification();
		Bundle extras = n.extras;
		NotificationInfo info = new NotificationInfo();
		info.key = sbn.getKey();
		info.packageName = sbn.getPackageName();
		info.tag = sbn.getTag();
		info.id = sbn.getId();
		info.flags = n.flags;
		info.contentIntent = n.contentIntent;
		CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
		CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
		// A missing title stays null, while missing text becomes the empty string, which keeps
		// content non-null.
		info.title = title == null ? null : title.toString();
		info.content = text == null ? "" : text.toString();
		Icon largeIcon = n.getLargeIcon();
		Drawable large = largeIcon == null ? null : largeIcon.loadDrawable(this);
		// Only a bitmap-backed large icon is kept; any other drawable, or no icon at all, leaves
		// largeIcon null.
		if (large instanceof BitmapDrawable) {
			info.largeIcon = ((BitmapDrawable) large).getBitmap();
		}
		if (n.actions != null) {
			// If several actions take remote input, the last one in the array becomes replyAction.
			for (Notification.Action action : n.actions) {
				if (action.getRemoteInputs() != null && action.getRemoteInputs().length > 0) {
					info.replyAction = action;
					info.canQuickReply = true;
				}
			}
		}
		// ReplySender delivers through the reply action, or to WeChat through its SDK.
		info.canReply = info.canQuickReply || "com.tencent.mm".equals(info.packageName);
		// Example: a white-listed package that is not WeChat and has no reply action gets canReply
		// false but canSwipeDown true.
		info.canSwipeDown = info.canReply
				|| WhiteListManager.getInstance().getWhiteListPackages().contains(info.packageName);
		NotificationPresenter.getInstance().handleNotification(info);
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		NotificationInfo info = new NotificationInfo();
		// Only the key is filled; every other field keeps its default.
		info.key = sbn.getKey();
		NotificationPresenter.getInstance().removeNotification(info);
	}
}
