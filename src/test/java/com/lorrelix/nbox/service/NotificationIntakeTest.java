package com.lorrelix.nbox.service;

import static com.lorrelix.nbox.TestApps.app;
import static com.lorrelix.nbox.TestApps.idle;
import static com.lorrelix.nbox.TestApps.install;
import static com.lorrelix.nbox.TestApps.sbn;
import static com.lorrelix.nbox.TestApps.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.service.notification.StatusBarNotification;

import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.view.smallwindow.SmallWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationIntakeTest {

    @Test
    public void postedNotificationIsRecordedAndShowsTheBallAndRemovalTakesItOff() {
        install("com.whatsapp");
        NLService service = Robolectric.setupService(NLService.class);
        StatusBarNotification sbn = sbn("com.whatsapp", 1, "Alice", "hello");

        service.onNotificationPosted(sbn);
        idle();
        assertEquals(1, NotificationPresenter.getInstance().getNotificationCount());
        assertNotNull(window(SmallWindow.class));

        service.onNotificationRemoved(sbn);
        idle();
        assertEquals(0, NotificationPresenter.getInstance().getNotificationCount());
        assertNull(window(SmallWindow.class));
    }
}
