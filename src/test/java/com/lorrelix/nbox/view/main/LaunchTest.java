/*
 * Follows the start-up path of the app. MainActivity forwards to GuideActivity on a fresh install,
 * and to OpenPermissionActivity once the guide has been shown but notification access is still
 * off. The guide moves one page per tap up to page four, where its button appears and leads to
 * MainActivity. After that, a new GuideActivity forwards straight to MainActivity. The permission
 * screen opens the notification listener settings and, when it resumes with access on, starts
 * MainActivity and finishes.
 */
package com.lorrelix.nbox.view.main;

import static com.lorrelix.nbox.TestApps.app;
import static com.lorrelix.nbox.TestApps.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.lorrelix.nbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher activity and where it leads: the first-run guide and the notification access
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Writes the secure setting that lists enabled notification listeners, naming this app's
     * NLService as package/class; MainScreensTest uses it too.
     */
    static void enableListener() {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                "com.lorrelix.nbox/com.lorrelix.nbox.service.NLService");
    }

    /**
     * A down and up at (160, 300) on the guide, then 2.5 seconds of simulated time before the
     * caller reads currentPage.
     */
    static void tap(GuideActivity guide) {
        long now = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 300, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 160, 300, 0));
        idleFor(2500);
    }

    @Test
    public void freshInstallLaunchGoesToGuideWithViewsBound() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity finishes itself after forwarding.
        assertTrue(main.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        assertNotNull(guide.guideButton);
        assertNotNull(guide.page4TitleLayout);
        assertNotNull(guide.dotImage4);
    }

    @Test
    public void guideTapsReachPageFourWhoseButtonLeadsToMainOnce() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        controller.windowFocusChanged(true);
        GuideActivity guide = controller.get();
        idleFor(3000);
        // Three seconds after the guide gains focus, its button is still invisible on the first
        // page.
        assertEquals(View.INVISIBLE, guide.guideButton.getVisibility());

        for (int page = 2; page <= 4; page++) {
            tap(guide);
            assertEquals(page, guide.currentPage);
        }
        // A fifth tap stays on page four, the only page where the button is visible.
        tap(guide);
        assertEquals(4, guide.currentPage);
        assertEquals(View.VISIBLE, guide.guideButton.getVisibility());

        guide.guideButton.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A fresh GuideActivity now forwards straight to MainActivity.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutListenerAccessMainLeadsToPermissionScreenUntilAccessIsOn() {
        // Marks the guide as shown, so MainActivity goes to the permission check instead.
        com.lorrelix.nbox.util.NotificationUtil.markGuideShown(app());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenPermissionActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<OpenPermissionActivity> controller =
                Robolectric.buildActivity(OpenPermissionActivity.class, next).setup();
        OpenPermissionActivity permission = controller.get();
        permission.findViewById(R.id.btn_nfAccess).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(permission).getNextStartedActivity().getAction());
        // Opening the settings does not finish the permission screen, so it is still there when
        // the user returns.
        assertTrue(!permission.isFinishing());

        enableListener();
        // The pause and resume stand in for coming back from the settings; with access now on, the
        // screen starts MainActivity and finishes.
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(),
                shadowOf(permission).getNextStartedActivity().getComponent().getClassName());
        assertTrue(permission.isFinishing());
    }
}
