/*
 * Posts StatusBarNotification objects to NLService and removes them again, then reads what the
 * shared NotificationPresenter singleton holds: counts, stored NotificationInfo fields, and the
 * active, ordinary and red-envelope key lists. Each post or removal is followed by idle() before
 * any assertion. The tests cover the filtering of ongoing notifications, group summaries, packages
 * off the white list, and contacts that are not marked important when a per-app filter is on. They
 * also check the sound played for important contacts and for red envelopes, and that the floating
 * ball window comes and goes with the notifications.
 */
package com.lorrelix.nbox.service;

import static com.lorrelix.nbox.TestApps.app;
import static com.lorrelix.nbox.TestApps.builder;
import static com.lorrelix.nbox.TestApps.idle;
import static com.lorrelix.nbox.TestApps.install;
import static com.lorrelix.nbox.TestApps.installWithDefaultIcon;
import static com.lorrelix.nbox.TestApps.sbn;
import static com.lorrelix.nbox.TestApps.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AdaptiveIconDrawable;
import android.media.SoundPool;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ImageView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.notify.SoundPlayer;
import com.lorrelix.nbox.presenter.ImportantContactsPresenter;
import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.util.PreferenceUtil;
import com.lorrelix.nbox.view.smallwindow.SmallWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationIntakeTest {
    /**
     * The service feeds this singleton, so the tests read its state directly.
     */
    private final NotificationPresenter presenter = NotificationPresenter.getInstance();

    @Test
    public void postedNotificationIsRecordedAndShowsTheBallAndRemovalTakesItOff() {
        // The package is installed with the default icon, so the ball shows the default app icon,
        // as the assertion below expects.
        installWithDefaultIcon("com.whatsapp");
        NLService service = Robolectric.setupService(NLService.class);
        StatusBarNotification sbn = sbn("com.whatsapp", 1, "Alice", "hello");

        service.onNotificationPosted(sbn);
        idle();
        assertEquals(1, presenter.getNotificationCount());
        // Notifications are keyed by StatusBarNotification.getKey(), so the same sbn object
        // removes this one further down.
        NotificationInfo info = (NotificationInfo) presenter.getNotifications().get(sbn.getKey());
        assertEquals("hello", info.content);
        assertTrue(info.canSwipeDown);
        // the host's default app icon is not a bitmap, and the ball shows it as it is
        ImageView icon = window(SmallWindow.class).findViewById(R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(icon.getDrawable() instanceof AdaptiveIconDrawable);

        service.onNotificationRemoved(sbn);
        idle();
        assertEquals(0, presenter.getNotificationCount());
        // With no notification left, the ball window is gone.
        assertNull(window(SmallWindow.class));
    }

    @Test
    public void ongoingGroupSummariesAndAppsOffTheWhiteListAreDropped() {
        install("com.whatsapp", "com.example.chat");
        NLService service = Robolectric.setupService(NLService.class);

        // Each of the three posts is dropped for a different reason: the ongoing flag, the
        // group-summary flag, and a package that is installed but not white-listed, while
        // com.whatsapp is accepted without any setup.
        service.onNotificationPosted(sbn("com.whatsapp", 1, builder("A", "ongoing").setOngoing(true).build()));
        service.onNotificationPosted(sbn("com.whatsapp", 2,
                builder("B", "summary").setGroup("g").setGroupSummary(true).build()));
        service.onNotificationPosted(sbn("com.example.chat", 3, "C", "not white-listed"));
        idle();
        assertEquals(0, presenter.getNotificationCount());

        // WhatsApp keeps a group summary that is marked to be kept; other apps never do.
        NotificationInfo kept = new NotificationInfo();
        kept.key = "kept";
        kept.packageName = "com.whatsapp";
        // 0x200 is the value of Notification.FLAG_GROUP_SUMMARY, so both infos look like group
        // summaries.
        kept.flags = 0x200;
        kept.keepGroupSummary = true;
        // Calling the presenter directly lets the test set keepGroupSummary by hand instead of
        // relying on how the service fills it.
        presenter.handleNotification(kept);
        NotificationInfo other = new NotificationInfo();
        other.key = "other";
        other.packageName = "com.tencent.mm";
        other.flags = 0x200;
        other.keepGroupSummary = true;
        presenter.handleNotification(other);
        idle();
        // Only kept is stored; the com.tencent.mm summary is dropped although its flags are the
        // same.
        assertEquals(1, presenter.getNotificationCount());
        assertTrue(presenter.getNotifications().containsKey("kept"));
    }

    @Test
    public void contactFilterPassesOnlyImportantContactsAndRedEnvelopesWithTheirSounds() {
        install("com.whatsapp", "com.tencent.mm");
        // The ContactsAppFilter_ preference with a package name appended turns the
        // important-contact filter on for that package; both apps have it on here.
        PreferenceUtil.putBoolean(app(), "ContactsAppFilter_com.whatsapp", true);
        PreferenceUtil.putBoolean(app(), "ContactsAppFilter_com.tencent.mm", true);
        ImportantContactsPresenter.getInstance().addContact(app(), "com.whatsapp", "Alice");
        NLService service = Robolectric.setupService(NLService.class);
        // The SoundPool is read from SoundPlayer's static field so that its Robolectric shadow can
        // report which raw resources were played.
        SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool");

        // Bob is not an important contact, so with the filter on nothing is stored and no sound
        // plays.
        service.onNotificationPosted(sbn("com.whatsapp", 1, "Bob", "not important"));
        idle();
        assertEquals(0, presenter.getNotificationCount());
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.important_contact));

        service.onNotificationPosted(sbn("com.whatsapp", 2, "Alice", "important"));
        idle();
        assertEquals(1, presenter.getNotificationCount());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.important_contact));

        // Carol is no contact of com.tencent.mm, yet the red-envelope text passes the filter,
        // lands in the red-envelope keys and plays its own sound.
        service.onNotificationPosted(sbn("com.tencent.mm", 3, "Carol", "[微信红包]恭喜发财"));
        idle();
        assertEquals(1, presenter.getRedEnvelopeKeys().size());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.redenvelope));
    }

    @Test
    public void redEnvelopeIsMarkedAndTakesPrecedence() {
        install("com.tencent.mm");
        NLService service = Robolectric.setupService(NLService.class);
        StatusBarNotification normal = sbn("com.tencent.mm", 1, "Dave", "hi");
        StatusBarNotification red = sbn("com.tencent.mm", 2, "Erin", "[微信红包]恭喜发财");
        // The ordinary message goes first, so the red envelope wins although it arrives later.
        service.onNotificationPosted(normal);
        service.onNotificationPosted(red);
        idle();

        // The red envelope takes the only active slot and is the one stored notification, while
        // the earlier key moves to the ordinary list.
        assertEquals(1, presenter.getActiveKeys().size());
        assertEquals(red.getKey(), presenter.getActiveKeys().get(0));
        Map notifications = presenter.getNotifications();
        assertEquals(1, notifications.size());
        assertTrue(((NotificationInfo) notifications.get(red.getKey())).redEnvelope);
        assertEquals(normal.getKey(), presenter.getOrdinaryKeys().get(0));
    }
}
