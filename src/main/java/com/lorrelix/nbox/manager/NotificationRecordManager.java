/*
 * Holds the notification records shared with NotificationPostTask and NotificationRemoveTask.
 * Adding and removing only post those tasks to the handler passed to init, so every change to the
 * maps and queues happens on that handler's thread, in posting order. init must run first, because
 * it creates the collections, stores the presenter the tasks call back and supplies the handler.
 * Without a handler, posts are silently skipped.
 */
package com.lorrelix.nbox.manager;

import android.os.Handler;

import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.timer.TimerManager;
import com.lorrelix.nbox.util.AppContext;
import com.lorrelix.nbox.util.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NotificationRecordManager {
	NotificationPresenter controller;

	final private String tag = "NotificationRecordManager";

	/**
	 * Each map is keyed by notification key, and the queue beside it keeps those keys in the order
	 * NotificationPostTask arranges.
	 */
	HashMap recordMap;
	LinkedList normalQueue;
	HashMap redEnvelopeMap;
	LinkedList redEnvelopeQueue;
	
	private Handler handler = null;

	public NotificationRecordManager() {
	}

	/**
	 * The getters return the live collections, not copies, and return null before init.
	 */
	public final Map getRecordMap() {
		return recordMap;
	}
	
	public final Map getRedEnvelopeMap() {
		return redEnvelopeMap;
	}

	public final List getNormalQueue() {
		return normalQueue;
	}

	public final List getRedEnvelopeQueue() {
		return redEnvelopeQueue;
	}

	public void init(NotificationPresenter notificationController, Handler handler) {
		LogUtil.debug(tag, "init()");
		controller = notificationController;
		this.handler = handler;

		recordMap = new HashMap();
		normalQueue = new LinkedList();
		redEnvelopeMap = new HashMap();
		redEnvelopeQueue = new LinkedList();

		// Also starts the shared timer through TimerManager with the application context.
		TimerManager.getInstance().startTimer(AppContext.getInstance().getContext(), 4);
	}

	public void addNotificationRecord(NotificationInfo notification) {
		
		LogUtil.debug(tag, "addNotificationRecord Enter tid=" + Thread.currentThread().getId());
		
		if (handler != null) {
			handler.post(new NotificationPostTask(this, notification));
		}
		
		// The logged map size is read before the posted task runs, so it may not count this
		// notification yet.
		LogUtil.debug(tag, "onNotificationPosted\n unique=" + notification.key + "\n tittle="
				+ notification.title + "\n content=" + notification.content + "\n map size=" + recordMap.size());
	}

	public void removeNotificationRecord(NotificationInfo notification) {

		LogUtil.debug(tag, "removeNotificationRecord Enter tid=" + Thread.currentThread().getId());

		// recordMap is non-null only after init, so removals requested before init are dropped.
		if (recordMap != null) {
			if (handler != null) {
				handler.post(new NotificationRemoveTask(this, notification.key));
			}
		}
	}
}
