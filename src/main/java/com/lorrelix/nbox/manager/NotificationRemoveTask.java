/*
 * Runs on the handler thread to drop one key from recordMap and normalQueue, notifying the
 * presenter only when the key was present.
 */
package com.lorrelix.nbox.manager;

import com.lorrelix.nbox.util.LogUtil;

class NotificationRemoveTask implements Runnable {
	final NotificationRecordManager manager;
	final String key;

	NotificationRemoveTask(NotificationRecordManager manager_, String key_) {
		manager = manager_;
		key = key_;
	}

	@Override
	public void run() {
		// Only the normal collections are checked, so a key held only in redEnvelopeMap is logged
		// as not in map and stays there.
		if (manager.recordMap.containsKey(key)) {
			manager.recordMap.remove(key);
			manager.normalQueue.remove(key);
			manager.controller.onNotificationRemoved(key);
			LogUtil.debug("NotificationRecordManager", "removeNotificationRecord\n unique=" + key + "\n map size="
					+ manager.recordMap.size());
		} else {
			LogUtil.debug("NotificationRecordManager", "removeNotificationRecord not in map");
		}
	}
}
