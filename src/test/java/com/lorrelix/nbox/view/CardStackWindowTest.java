/*
 * Covers opening and closing the card window that the floating ball opens. Before each test, two
 * com.whatsapp notifications, Alice and then Bob, are posted to NLService and added as active on
 * its shadow. This lets the window's cancels be checked through getActiveNotifications. The tests
 * cover the newest card on top, swiping a card away to cancel it, clear-all, tapping the ball
 * after every notification is gone, and the back key.
 */
package com.lorrelix.nbox.view;

import static com.lorrelix.nbox.TestApps.idle;
import static com.lorrelix.nbox.TestApps.idleFor;
import static com.lorrelix.nbox.TestApps.install;
import static com.lorrelix.nbox.TestApps.sbn;
import static com.lorrelix.nbox.TestApps.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.service.NLService;
import com.lorrelix.nbox.view.notificationwindow.NotificationWindow;
import com.lorrelix.nbox.view.notificationwindow.cardStackView.CardStackView;
import com.lorrelix.nbox.view.notificationwindow.cardStackView.NotificationCardView;
import com.lorrelix.nbox.view.smallwindow.SmallWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardStackWindowTest {
    NLService service;
    StatusBarNotification alice;
    StatusBarNotification bob;

    @Before
    public void postTwo() {
        install("com.whatsapp");
        service = Robolectric.setupService(NLService.class);
        alice = sbn("com.whatsapp", 1, "Alice", "first");
        bob = sbn("com.whatsapp", 2, "Bob", "second");
        for (StatusBarNotification sbn : new StatusBarNotification[] {alice, bob}) {
            shadowOf(service).addActiveNotification(sbn);
            service.onNotificationPosted(sbn);
        }
        idle();
    }

    private NotificationWindow openCards() {
        window(SmallWindow.class).performClick();
        idle();
        return window(NotificationWindow.class);
    }

    /**
     * Sends one MotionEvent in view-local coordinates through dispatchTouchEvent, with down and
     * event times both now, and recycles it afterwards. CardActionsTest reuses it.
     */
    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void ballClickOpensNewestOnTopAndSwipeCancelsIt() {
        NotificationWindow window = openCards();
        // The card window is an overlay of type TYPE_APPLICATION_OVERLAY, not an activity.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        CardStackView stack = window.findViewById(R.id.notifications);
        NotificationCardView top = (NotificationCardView) stack.getChildAt(0);
        // Bob was posted last, so his card is on top.
        assertEquals("Bob", top.getAssociatedNotification().title);

        // A 200-pixel drag to the right swipes the card away, and after one second only Alice is
        // still active.
        touch(top, MotionEvent.ACTION_DOWN, 100, 50);
        touch(top, MotionEvent.ACTION_MOVE, 300, 50);
        touch(top, MotionEvent.ACTION_UP, 300, 50);
        idleFor(1000);

        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(alice.getKey(), service.getActiveNotifications()[0].getKey());
    }

    @Test
    public void clearAllCancelsAllAndCloses() {
        NotificationWindow window = openCards();
        window.findViewById(R.id.notification_clear).performClick();
        // After two seconds both notifications are cancelled and the window has been removed.
        idleFor(2000);
        assertEquals(0, service.getActiveNotifications().length);
        assertNull(window(NotificationWindow.class));
    }

    @Test
    public void ballTappedAsTheLastNotificationsGoOpensNoEmptyWindow() {
        // Both are removed without idle(), so the ball window still exists to be clicked. The
        // click must not open a window with no cards, and once queued work runs, both windows are
        // gone.
        service.onNotificationRemoved(alice);
        service.onNotificationRemoved(bob);
        window(SmallWindow.class).performClick();
        idle();
        assertNull(window(NotificationWindow.class));
        assertNull(window(SmallWindow.class));
    }

    @Test
    public void backClosesTheWindow() {
        NotificationWindow window = openCards();
        assertNotNull(window);
        // A back-key ACTION_DOWN dispatched to the window is enough to close it.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(window(NotificationWindow.class));
    }
}
