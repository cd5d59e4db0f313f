/*
 * Runs on the handler thread to file one posted notification into its manager's shared
 * collections. It first plays at most one sound, with red-envelope taking precedence over
 * important-contact. Red envelopes then go into redEnvelopeMap and the tail of redEnvelopeQueue.
 * Others go into recordMap and normalQueue. Finally the presenter is told through
 * onNotificationAdded.
 */
package com.lorrelix.nbox.manager;

import com.lorrelix.nbox.notify.RedEnvelopeHelper;
import com.lorrelix.nbox.notify.SoundPlayer;
import com.lorrelix.nbox.presenter.ImportantContactsPresenter;
import com.lorrelix.nbox.util.LogUtil;

class NotificationPostTask implements Runnable {
	final NotificationRecordManager manager;
	final NotificationInfo notification;

	NotificationPostTask(NotificationRecordManager manager_, NotificationInfo notification_) {
		manager = manager_;
		notification = notification_;
	}

	@Override
	public void run() {

		if (RedEnvelopeHelper.isRedEnvelopeMarked(notification)) {
			LogUtil.debug("NotificationRecordManager", "playRedEnvelopeSound");
			SoundPlayer.playRedEnvelopeSound();
		} else if (ImportantContactsPresenter.getInstance().isImportantContact(notification)) {
			LogUtil.debug("NotificationRecordManager", "playImportantContactSound");
			SoundPlayer.playImportantContactSound();
		}

		if (RedEnvelopeHelper.isRedEnvelopeMarked(notification)) {
			LogUtil.debug("NotificationRecordManager", "isRedEnvelop true");

			manager.redEnvelopeMap.put(notification.key, notification);
			// Removing before adding moves a repeated key to the tail instead of queuing it twice.
			manager.redEnvelopeQueue.remove(notification.key);
			manager.redEnvelopeQueue.add(notification.key);
		} else {
			if (!manager.controller.isReplyMaskShown()) {
				LogUtil.debug("NotificationRecordManager", "isRedEnvelop false, isReplying false");

				manager.recordMap.put(notification.key, notification);
				manager.normalQueue.remove(notification.key);
				manager.normalQueue.add(notification.key);
			} else {
				LogUtil.debug("NotificationRecordManager", "isReplying true");

				manager.recordMap.put(notification.key, notification);
				manager.normalQueue.remove(notification.key);
				// insert before the last entry of the queue
				int size = manager.normalQueue.size() - 1;
				if (size < 0) {
					size = 0;
				}
				manager.normalQueue.add(size, notification.key);
			}
		}
		manager.controller.onNotificationAdded(notification);
	}
}
