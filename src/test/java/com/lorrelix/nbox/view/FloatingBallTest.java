/*
 * Tests the floating ball window, SmallWindow: which icon it shows, how it settles at a screen
 * edge after a drag, and that a ball created after the last one was removed appears at the saved
 * edge and height. It also checks that a red envelope on top makes the ball show the red_envelope
 * drawable. Clicking the ball then opens that notification and empties the red-envelope keys.
 */
package com.lorrelix.nbox.view;

import static com.lorrelix.nbox.TestApps.app;
import static com.lorrelix.nbox.TestApps.idle;
import static com.lorrelix.nbox.TestApps.idleFor;
import static com.lorrelix.nbox.TestApps.install;
import static com.lorrelix.nbox.TestApps.sbn;
import static com.lorrelix.nbox.TestApps.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.presenter.AppDataManager;
import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.service.NLService;
import com.lorrelix.nbox.view.smallwindow.SmallWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {

    /**
     * Takes screen coordinates and shifts the event by the ball's layout position. For example,
     * for a ball at x 500 and y 300, the raw point (510, 310) reaches the view at (10, 10).
     */
    static void touch(SmallWindow ball, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        // window-local coordinates, with the raw ones kept
        e.offsetLocation(-ball.getParams().x, -ball.getParams().y);
        ball.dispatchTouchEvent(e);
        e.recycle();
    }

    private static ImageView icon(SmallWindow ball) {
        return ball.findViewById(R.id.icon);
    }

    @Test
    public void ballShowsTheNewestIconSettlesAtAnEdgeAndKeepsItsPosition() {
        install("com.whatsapp");
        NLService service = Robolectric.setupService(NLService.class);
        StatusBarNotification first = sbn("com.whatsapp", 1, "Alice", "hello");
        service.onNotificationPosted(first);
        idle();
        SmallWindow ball = window(SmallWindow.class);
        // assertSame on the bitmaps means the ball shows the very bitmap AppDataManager holds for
        // com.whatsapp.
        assertSame(((BitmapDrawable) AppDataManager.getInstance().getAppIcon("com.whatsapp")).getBitmap(),
                ((BitmapDrawable) icon(ball).getDrawable()).getBitmap());
        // A new ball starts at the right: its x is getMaxLayoutX() plus getDrawIn().
        assertEquals(ball.getMaxLayoutX() + ball.getDrawIn(), ball.getParams().x);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ball.getParams().type);

        int x = ball.getParams().x;
        int y = ball.getParams().y;
        // The drag starts 10 pixels inside the ball and ends at screen x 60 at the same height.
        // Three seconds after release, x has become getMinLayoutX() minus getDrawIn().
        touch(ball, MotionEvent.ACTION_DOWN, x + 10, y + 10);
        touch(ball, MotionEvent.ACTION_MOVE, 60, y + 10);
        touch(ball, MotionEvent.ACTION_UP, 60, y + 10);
        idleFor(3000);
        assertEquals(ball.getMinLayoutX() - ball.getDrawIn(), ball.getParams().x);
        int settledY = ball.getParams().y;

        // Removing the only notification drops the ball, and the next post builds a new
        // SmallWindow. That new ball must start on the left edge at the y where the old one
        // settled.
        service.onNotificationRemoved(first);
        idle();
        service.onNotificationPosted(sbn("com.whatsapp", 2, "Bob", "again"));
        idle();
        SmallWindow next = window(SmallWindow.class);
        assertNotEquals(ball, next);
        assertEquals(next.getMinLayoutX() - next.getDrawIn(), next.getParams().x);
        assertEquals(settledY, next.getParams().y);
    }

    @Test
    public void redEnvelopeOnTopIsOpenedByTheBallAndTakenOff() {
        install("com.tencent.mm");
        NLService service = Robolectric.setupService(NLService.class);
        // Dave's plain message is posted first, so Erin's red envelope, posted after it, is on
        // top.
        service.onNotificationPosted(sbn("com.tencent.mm", 1, "Dave", "hi"));
        service.onNotificationPosted(sbn("com.tencent.mm", 2, "Erin", "[微信红包]恭喜发财"));
        idle();
        SmallWindow ball = window(SmallWindow.class);
        // getCreatedFromResId on the drawable's shadow tells which resource the icon was loaded
        // from.
        assertEquals(R.drawable.red_envelope, shadowOf(icon(ball).getDrawable()).getCreatedFromResId());

        // The click starts Erin's notification (action open.Erin) and empties the red-envelope
        // keys, so the replacement ball shows a different icon.
        ball.performClick();
        idle();
        assertEquals("open.Erin", shadowOf(app()).getNextStartedActivity().getAction());
        assertEquals(0, NotificationPresenter.getInstance().getRedEnvelopeKeys().size());
        SmallWindow next = window(SmallWindow.class);
        assertNotEquals(R.drawable.red_envelope, shadowOf(icon(next).getDrawable()).getCreatedFromResId());
    }
}
