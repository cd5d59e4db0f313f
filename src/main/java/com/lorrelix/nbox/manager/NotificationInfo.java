package com.lorrelix.nbox.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * One posted notification as NLService reads it. Fields are public and set directly.
 */
public class NotificationInfo {
	public String key;
	public String packageName;
	public String tag;
	public int id;
	public int flags;
	public String title;
	// never null
	public String content = "";
	public PendingIntent contentIntent;
	public Bitmap largeIcon;
	public boolean keepGroupSummary;
	public boolean redEnvelope;
	// an action of the notification carries a RemoteInput: replyAction
	public boolean canQuickReply;
	public Notification.Action replyAction;
	public boolean canReply;
	public boolean replyEnabled;
	public boolean canSwipeDown;
}
