package com.lorrelix.nbox.notify;

import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.util.LogUtil;

/**
 * 通知过滤
 */
public class NotificationFilter {

	public static boolean hasGroupFlag(final int flags) {
		return (flags & 2) != 0;
	}


	/**
	 * 通知过滤
	 *
	 * @param info
	 * @return true屏蔽，false不屏蔽
	 */
	public static boolean shouldFilter(NotificationInfo info) {
		// Only notifications with bit 0x200 set are ever filtered. For WhatsApp, keepGroupSummary
		// also keeps those.
		boolean filter = true;
		if (info.packageName.equals("com.whatsapp")) {
			if (((info.flags & 0x200) != 0 && !info.keepGroupSummary)) {
				LogUtil.log("NotificationFilter", "whatsapp group msg filter");
			} else {
				filter = false;
			}
		} else {
			if ((info.flags & 0x200) == 0) {
				filter = false;
			}
		}
		return filter;
	}
}
