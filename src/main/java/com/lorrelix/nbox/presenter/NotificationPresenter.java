/*
 * Takes notifications from the listener service, drops unwanted ones and keeps the rest in a
 * NotificationRecordManager, then drives the floating windows. init must run first, on a thread
 * with a Looper. It creates the Handler that every window task is posted to, plus the store and
 * window manager that most methods use without null checks. onNotificationAdded and
 * onNotificationRemoved refresh the notification window or post a SmallWindowTask. Whenever any
 * red envelope is queued, getNotifications, getActiveKeys and getNotificationCount switch to the
 * red envelope map and queue instead of the ordinary ones.
 */
package com.lorrelix.nbox.presenter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.lorrelix.nbox.analytics.Analytics;
import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.manager.NotificationRecordManager;
import com.lorrelix.nbox.notify.NotificationFilter;
import com.lorrelix.nbox.notify.RedEnvelopeHelper;
import com.lorrelix.nbox.presenter.reply.ReplySender;
import com.lorrelix.nbox.service.NLService;
import com.lorrelix.nbox.util.AppContext;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.util.PreferenceUtil;
import com.lorrelix.nbox.view.MagicWindowManager;

import java.util.List;
import java.util.Map;

public class NotificationPresenter {
    /**
     * Created lazily by getInstance without locking.
     */
    private static NotificationPresenter instance = null;
    /**
     * Package-private so the posted window tasks can reach it; null until init.
     */
    MagicWindowManager floatWindow = null;
    private Handler handler = null;
    private NotificationRecordManager notificationStore = null;
    private NLService service;
    /**
     * Only stored and read through setReplyMaskShown and isReplyMaskShown; the mask tasks do not
     * change it.
     */
    private boolean replyMaskShown;

    private NotificationPresenter() {
    }

    public static NotificationPresenter getInstance() {
        if (instance == null) {
            instance = new NotificationPresenter();
        }

        return instance;
    }

    /**
     * Posts the task rather than running it, so the small window is built on the handler's thread
     * whichever thread reported the change.
     */
    private void createSmallWindow() {
        LogUtil.trace("NotificationPresenter", "createSmallWindow");
        handler.post(new SmallWindowTask(this));
    }

    /**
     * Called by SmallWindowTask when no notifications remain.
     */
    final void removeAllWindows() {
        LogUtil.info("NotificationPresenter", "removeAllWindow");
        if (floatWindow != null) {
            floatWindow.removeSmallWindow();
            floatWindow.removeNotificationWindow();
        }
    }

    /**
     * Builds a ReplySender for n and passes key to it unchanged.
     */
    public void sendReply(Context c, String key, NotificationInfo n) {
        ReplySender.create(c, n).send(key);
    }

    /**
     * Checks run in order: filter, ongoing flag, white list, contact filter. A package missing from
     * the white list, or a null white list, drops the notification.
     */
    public void handleNotification(NotificationInfo oNotificationInfo) {
        if (NotificationFilter.shouldFilter(oNotificationInfo)) {
            LogUtil.debug("NotificationPresenter", "isNeedToFilterGroupMsg true");
            return;
        } else if (NotificationFilter.isOngoing(oNotificationInfo.flags)) {
            LogUtil.debug("NotificationPresenter", "isNeedToFilterOnGoingMsg true");
            return;
        }

        List whiteList = WhiteListManager.getInstance().getWhiteList();

        LogUtil.debug("NotificationPresenter", "whiteList: " + whiteList);

        if (whiteList == null || !whiteList.contains(oNotificationInfo.packageName)) {
            LogUtil.debug("NotificationPresenter", "whiteList return");
            return;
        }

        // Marking runs before the contact filter, so a red envelope can pass even when its sender
        // is not an important contact.
        RedEnvelopeHelper.markRedEnvelope(oNotificationInfo);

        // This is the same preference key that deleteContact switches off when an app's last
        // important contact is removed; it defaults to off.
        boolean appFilterOpen = PreferenceUtil.getBoolean(
                AppContext.getInstance().getContext(),
                "ContactsAppFilter_" + oNotificationInfo.packageName, false);

        LogUtil.debug("NotificationPresenter", "appFilterOpen " + "pkg:" +
                "ContactsAppFilter_" + oNotificationInfo.packageName
                + " appFilterOpen:" + appFilterOpen);

        if (appFilterOpen) {
            if (!ImportantContactsPresenter.getInstance().isImportantContact(oNotificationInfo) &&
                    !RedEnvelopeHelper.isRedEnvelopeMarked(oNotificationInfo)) {

                LogUtil.debug("NotificationPresenter", "appFilterOpen return");
                return;
            } else {
                LogUtil.debug("NotificationPresenter", "appFilterOpen not return");
            }
        }

        // Before init the store is null, and the notification is discarded without notice.
        if (notificationStore != null) {
            notificationStore.addNotificationRecord(oNotificationInfo);
        }
    }

    public void init(NLService nlService) {
        // The no-argument Handler binds to the calling thread's Looper, so all posted window tasks
        // run on that thread.
        handler = new Handler();
        replyMaskShown = false;
        service = nlService;
        notificationStore = new NotificationRecordManager();
        notificationStore.init(this, handler);
        floatWindow = new MagicWindowManager(AppContext.getInstance().getContext(), handler);
    }

    /**
     * With the notification window open, it closes once getNotifications is empty and refreshes
     * otherwise. With only the small window open, the posted task either removes all windows or
     * shows the newest remaining item.
     */
    public void onNotificationRemoved(String sKey) {
        LogUtil.trace("NotificationPresenter", "notificationRemovedCallback() id: "
                + Thread.currentThread().getId());
        Map notifications = getNotifications();
        if (floatWindow.isNotificationWindowShown()) {
            if (notifications.size() == 0) {
                floatWindow.removeNotificationWindow();
            } else {
                floatWindow.refreshNotificationWindow();
            }
        } else if (floatWindow.isSmallWindowShown()) {
            createSmallWindow();
        }
    }

    public void setReplyMaskShown(boolean shown) {
        this.replyMaskShown = shown;
    }

    public void createReplyMaskWindow() {
        LogUtil.trace("NotificationPresenter", "createReplyMaskWindow:" + System.currentTimeMillis());
        handler.post(new ShowReplyMaskTask(this));
    }

    /**
     * key must be present in the record map. Below Lollipop the service cancels by package, tag and
     * id. From Lollipop on it cancels by key.
     */
    public void cancelNotification(String key) {
        NotificationInfo info = (NotificationInfo) notificationStore.getRecordMap().get(key);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            service.cancelNotification(info.packageName, info.tag,
                    info.id);
        } else {
            service.cancelNotification(info.key);
        }
    }

    public void removeNotification(NotificationInfo n) {
        if (notificationStore != null) {
            notificationStore.removeNotificationRecord(n);
        }
    }

    public void removeReplyMaskWindow() {
        LogUtil.trace("NotificationPresenter", "removeReplyMaskWindow:" + System.currentTimeMillis());
        handler.post(new HideReplyMaskTask(this));
    }

    public void onNotificationAdded(NotificationInfo notificationInfo) {
        LogUtil.trace("NotificationPresenter", "notificationAddedCallback() thread id: "
                + Thread.currentThread().getId());
        // An open notification window is refreshed in place; otherwise the small window is shown
        // again for the newest entry.
        if (floatWindow.isNotificationWindowShown()) {
            floatWindow.refreshNotificationWindow();
        } else {
            createSmallWindow();
        }

        // Every added notification is counted, and quick-reply ones are also counted under their
        // own event.
        Analytics.logEvent("nbox_received_notification");
        if (notificationInfo.canQuickReply) {
            Analytics.logEvent("quick_reply_notifications");
        }
    }

    public final Map getNotifications() {
        // Red envelope records take precedence. For example, with one red envelope and five
        // ordinary records, only the one-entry red envelope map is returned.
        Map notifications = notificationStore.getRedEnvelopeMap();
        if (notifications != null && notifications.size() > 0) {
            LogUtil.debug("NotificationPresenter", "getNotifications m_oRedEnvelopeNotifications");
        } else {
            LogUtil.debug("NotificationPresenter", "getNotifications m_oMapNotifications");
            notifications = notificationStore.getRecordMap();
        }

        return notifications;
    }

    public Map<String, NotificationInfo> getRedEnvelopeNotifications() {
        return notificationStore.getRedEnvelopeMap();
    }

    /**
     * Uses the same precedence rule as getNotifications, so the key list and the map chosen at the
     * same moment come from the same side.
     */
    public final List getActiveKeys() {
        List redEnvelopeQueue = notificationStore.getRedEnvelopeQueue();
        if (redEnvelopeQueue != null && redEnvelopeQueue.size() > 0) {
            return redEnvelopeQueue;
        } else {
            return notificationStore.getNormalQueue();
        }
    }

    public List getOrdinaryKeys() {
        return notificationStore.getNormalQueue();
    }

    public List getRedEnvelopeKeys() {
        return notificationStore.getRedEnvelopeQueue();
    }

    /**
     * Returns the size of the queue that getActiveKeys would return, or 0 when the ordinary queue
     * is null. SmallWindowTask relies on a non-zero count meaning that queue is non-empty.
     */
    public int getNotificationCount() {
        List redEnvelopeQueue = notificationStore.getRedEnvelopeQueue();
        if (redEnvelopeQueue != null && redEnvelopeQueue.size() > 0) {
            return redEnvelopeQueue.size();
        } else {
            List normalQueue = notificationStore.getNormalQueue();
            return normalQueue == null ? 0 : normalQueue.size();
        }
    }

    /**
     * Walks only the ordinary queue and asks the service to cancel each entry: by package, tag and
     * id below Lollipop, and by key from Lollipop on. Every queued key must have a record in the
     * map.
     */
    public void cancelAllNotifications() {
        Map recordMap = notificationStore.getRecordMap();
        List normalQueue = notificationStore.getNormalQueue();

        for (int i = 0; i < normalQueue.size(); i++) {
            NotificationInfo info = (NotificationInfo) recordMap.get((normalQueue.get(i)));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                service.cancelNotification(info.packageName, info.tag,
                        info.id);
            } else {
                service.cancelNotification(info.key);
            }
        }
    }

    public boolean isReplyMaskShown() {
        return replyMaskShown;
    }
}
