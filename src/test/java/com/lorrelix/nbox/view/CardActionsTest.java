/*
 * Exercises what the top card of the notification window does. Each test posts notifications
 * through NLService, taps the ball to open the window, and drives the top NotificationCardView
 * with clicks and synthetic touches. A long press followed by a click on ivImp toggles an
 * important contact. A downward drag opens a reply box when the notification carries a RemoteInput
 * action, and an accessibility prompt otherwise. Sending a reply fires that action's PendingIntent
 * with the typed text. Swipes and the send flight are animated, so the tests advance time with
 * idleFor before reading the results.
 */
package com.lorrelix.nbox.view;

import static com.lorrelix.nbox.TestApps.app;
import static com.lorrelix.nbox.TestApps.builder;
import static com.lorrelix.nbox.TestApps.idle;
import static com.lorrelix.nbox.TestApps.idleFor;
import static com.lorrelix.nbox.TestApps.install;
import static com.lorrelix.nbox.TestApps.sbn;
import static com.lorrelix.nbox.TestApps.window;
import static com.lorrelix.nbox.view.CardStackWindowTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.presenter.ImportantContactsPresenter;
import com.lorrelix.nbox.service.NLService;
import com.lorrelix.nbox.view.notificationwindow.NotificationWindow;
import com.lorrelix.nbox.view.notificationwindow.cardStackView.CardStackView;
import com.lorrelix.nbox.view.notificationwindow.cardStackView.NotificationCardView;
import com.lorrelix.nbox.view.smallwindow.SmallWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * What the top card does: mark an important contact, quick reply and the accessibility prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {
    /**
     * Set by postAndOpen so that tests can later remove notifications and count the active ones.
     */
    NLService service;

    /**
     * Installs com.whatsapp, starts the service and posts each notification in order, then taps
     * the ball and returns the first child of the card stack, which is the top card. Each sbn is
     * also added as active on the service shadow, so a cancel shows up in getActiveNotifications.
     */
    private NotificationCardView postAndOpen(StatusBarNotification... sbns) {
        install("com.whatsapp");
        service = Robolectric.setupService(NLService.class);
        for (StatusBarNotification sbn : sbns) {
            shadowOf(service).addActiveNotification(sbn);
            service.onNotificationPosted(sbn);
        }
        idle();
        window(SmallWindow.class).performClick();
        idle();
        CardStackView stack = window(NotificationWindow.class).findViewById(R.id.notifications);
        return (NotificationCardView) stack.getChildAt(0);
    }

    /**
     * Drags the card 350 pixels straight down, with y going from 50 to 400 at x 100. As the tests
     * assert, this shows the reply area, or the accessibility prompt for a card without a reply
     * action.
     */
    private static void pullDown(NotificationCardView card) {
        touch(card, MotionEvent.ACTION_DOWN, 100, 50);
        touch(card, MotionEvent.ACTION_MOVE, 100, 400);
        touch(card, MotionEvent.ACTION_UP, 100, 400);
        idle();
    }

    @Test
    public void longPressThenImportantIconSavesTheContactAndAgainRemovesIt() {
        // A 4x4 large icon gives the contact a picture that is saved to the large-icon directory.
        Bitmap face = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        NotificationCardView card = postAndOpen(sbn("com.whatsapp", 1,
                builder("Alice", "hi").setLargeIcon(face).build()));
        NotificationInfo info = card.getAssociatedNotification();
        ImportantContactsPresenter contacts = ImportantContactsPresenter.getInstance();
        // The path is computed before any action, so the test can check both that the file appears
        // and that it is deleted.
        File icon = new File(contacts.getLargeIconDir(), contacts.getLargeIconKey(info));

        // The long press puts the card into importance mode, where the ivImp icon can be clicked.
        card.performLongClick();
        assertTrue(card.isInImportanceMode());
        card.findViewById(R.id.ivImp).performClick();
        // After one second the contact and its picture are saved and the overlay has closed.
        idleFor(1000);
        assertTrue(contacts.isImportantContact(info));
        assertTrue(icon.exists());
        assertFalse(card.isInImportanceMode());
        assertEquals(View.GONE, card.findViewById(R.id.setContactLayout).getVisibility());

        // A second long press and click undo it: the contact and the picture file are removed
        // without any wait.
        card.performLongClick();
        card.findViewById(R.id.ivImp).performClick();
        assertFalse(contacts.isImportantContact(info));
        assertFalse(icon.exists());

        // the overlay is closed, and the card takes a tap again
        touch(card, MotionEvent.ACTION_DOWN, 100, 50);
        touch(card, MotionEvent.ACTION_UP, 100, 50);
        idle();
        // An activity started with action open.Alice shows that the tap reached this card's
        // notification and not the closed overlay.
        assertEquals("open.Alice", shadowOf(app()).getNextStartedActivity().getAction());
    }

    /**
     * The action carries a RemoteInput keyed reply_text and a broadcast PendingIntent for
     * reply.action. FLAG_MUTABLE lets the reply text be filled into the intent when it is sent.
     */
    private static StatusBarNotification replyableSbn(int id, String title) {
        RemoteInput input = new RemoteInput.Builder("reply_text").setLabel("Reply").build();
        PendingIntent reply = PendingIntent.getBroadcast(app(), 1, new Intent("reply.action"),
                PendingIntent.FLAG_MUTABLE);
        Notification.Action action = new Notification.Action.Builder(null, "Reply", reply)
                .addRemoteInput(input).build();
        return sbn("com.whatsapp", id, builder(title, "coming?").addAction(action).build());
    }

    private static NotificationCardView replyable(CardActionsTest test) {
        return test.postAndOpen(replyableSbn(1, "Alice"));
    }

    @Test
    public void refreshWhileReplyingKeepsTheRepliedCardOnTopAndRefillsTheStack() {
        StatusBarNotification alice = sbn("com.whatsapp", 1, "Alice", "1");
        // Four cards with the newest on top: Dave, who can be replied to, is first, then Carol,
        // Bob and Alice.
        NotificationCardView top = postAndOpen(alice, sbn("com.whatsapp", 2, "Bob", "2"),
                sbn("com.whatsapp", 3, "Carol", "3"), replyableSbn(4, "Dave"));
        pullDown(top);
        assertEquals(View.VISIBLE, top.findViewById(R.id.replyLayout).getVisibility());

        // Removing Alice, the oldest, refreshes the stack while the top card is in reply mode.
        service.onNotificationRemoved(alice);
        idle();
        CardStackView stack = window(NotificationWindow.class).findViewById(R.id.notifications);
        // Three cards remain. The same top card object stays first, and the rest refill newest
        // first: Carol, then Bob.
        assertEquals(3, stack.getChildCount());
        assertEquals(top, stack.getChildAt(0));
        assertEquals("Carol", ((NotificationCardView) stack.getChildAt(1)).getAssociatedNotification().title);
        assertEquals("Bob", ((NotificationCardView) stack.getChildAt(2)).getAssociatedNotification().title);
    }

    @Test
    public void quickReplySendsTheTextThroughTheReplyActionAndDismissesTheCard() throws Exception {
        NotificationCardView card = replyable(this);
        pullDown(card);
        assertEquals(View.VISIBLE, card.findViewById(R.id.replyLayout).getVisibility());

        ((EditText) card.findViewById(R.id.replyText)).setText("on my way");
        // The send goes out as a broadcast of the reply PendingIntent, and the last broadcast
        // intent holds the text under reply_text.
        card.findViewById(R.id.sendButton).performClick();
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent fired = sent.get(sent.size() - 1);
        assertEquals("reply.action", fired.getAction());
        assertEquals("on my way", RemoteInput.getResultsFromIntent(fired).getCharSequence("reply_text").toString());

        // the plane flies, then the card is dismissed and its notification cancelled
        for (int i = 0; i < 200 && service.getActiveNotifications().length > 0; i++) {
            idleFor(100);
            Thread.sleep(5);
        }
        assertEquals(0, service.getActiveNotifications().length);
        idle();
        // Once its only card is dismissed, the card window closes.
        assertNull(window(NotificationWindow.class));
    }

    @Test
    public void emptyReplyShowsAToastAndSendsNothing() {
        NotificationCardView card = replyable(this);
        pullDown(card);
        // The count is taken after the pull-down, so a broadcast from the send click would raise
        // it.
        int before = shadowOf(app()).getBroadcastIntents().size();
        card.findViewById(R.id.sendButton).performClick();
        // An empty reply yields this exact toast text and no broadcast.
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, shadowOf(app()).getBroadcastIntents().size());
    }

    @Test
    public void cardThatCannotReplyShowsTheAccessPromptWhichOpensAccessibilitySettings() {
        // A plain notification has no reply action, so the pull-down shows openAccessLayout
        // instead of replyLayout.
        NotificationCardView card = postAndOpen(sbn("com.whatsapp", 1, "Alice", "no reply action"));
        pullDown(card);
        assertEquals(View.VISIBLE, card.findViewById(R.id.openAccessLayout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.replyLayout).getVisibility());

        // A tap while the prompt is showing starts the accessibility settings instead of opening
        // the notification.
        touch(card, MotionEvent.ACTION_DOWN, 100, 50);
        touch(card, MotionEvent.ACTION_UP, 100, 50);
        idle();
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
    }

    @Test
    public void cardReboundAfterTheAccessPromptShowsItsOwnNotification() {
        StatusBarNotification alice = sbn("com.whatsapp", 1, "Alice", "first");
        StatusBarNotification bob = sbn("com.whatsapp", 2, "Bob", "second");
        NotificationCardView top = postAndOpen(alice, bob);
        pullDown(top);
        assertEquals(View.VISIBLE, top.findViewById(R.id.openAccessLayout).getVisibility());

        // Bob, on top, shows the prompt; a rightward swipe dismisses his card, and removing his
        // notification rebinds the top card to Alice.
        touch(top, MotionEvent.ACTION_DOWN, 100, 50);
        touch(top, MotionEvent.ACTION_MOVE, 300, 50);
        touch(top, MotionEvent.ACTION_UP, 300, 50);
        idleFor(1000);
        service.onNotificationRemoved(bob);
        idle();

        CardStackView stack = window(NotificationWindow.class).findViewById(R.id.notifications);
        NotificationCardView next = (NotificationCardView) stack.getChildAt(0);
        assertEquals("Alice", next.getAssociatedNotification().title);
        // The rebound card shows Alice's normal layout, not the prompt left over from Bob.
        assertEquals(View.GONE, next.findViewById(R.id.openAccessLayout).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.normalLayout).getVisibility());

        touch(next, MotionEvent.ACTION_DOWN, 100, 50);
        touch(next, MotionEvent.ACTION_UP, 100, 50);
        idle();
        // The tap opens Alice's notification, so no prompt state carried over.
        assertEquals("open.Alice", shadowOf(app()).getNextStartedActivity().getAction());
    }
}
