package com.lorrelix.nbox.notify;

import android.app.Notification;

import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.util.LogUtil;

/**
 * 通知过滤
 */
public class NotificationFilter {

	public static boolean isOngoing(final int flags) {
		return (flags & Notification.FLAG_ONGOING_EVENT) != 0;
	}


	/**
	 * 通知过滤
	 *
	 * @param info
	 * @return true屏蔽，false不屏蔽
	 */
	public static boolean shouldFilter(NotificationInfo info) {
		// Only group summaries (FLAG_GROUP_SUMMARY) are ever filtered. For WhatsApp,
		// keepGroupSummary also keeps those.
		boolean filter = true;
		if (info.packageName.equals("com.whatsapp")) {
			if (((info.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && !info.keepGroupSummary)) {
				LogUtil.log("NotificationFilter", "whatsapp group msg filter");
			} else {
				filter = false;
			}
		} else {
			if ((info.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
				filter = false;
			}
		}
		return filter;
	}
}
