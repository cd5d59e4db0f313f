/*
 * Tests the two tabs of MainActivity and the logo's hidden mail entry. Before each test, the guide
 * is marked shown and listener access is enabled, so MainActivity stays on its own screen. The
 * first tab lists installed apps with white-listed ones first, and its switches rewrite
 * notificationwhitelist.xml in the app's files. The second tab groups important contacts by
 * package, with a filter toggle per package and a delete button per contact. Further tests check
 * the contact picture view after reattachment and a zero-size measure, a touch after scrolling,
 * and that six taps on the logo send a feedback mail, either straight to a single mail app or
 * through a chooser.
 */
package com.lorrelix.nbox.view.main;

import static com.lorrelix.nbox.TestApps.app;
import static com.lorrelix.nbox.TestApps.idle;
import static com.lorrelix.nbox.TestApps.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.presenter.ImportantContactsPresenter;
import com.lorrelix.nbox.presenter.WhiteListManager;
import com.lorrelix.nbox.util.NotificationUtil;
import com.lorrelix.nbox.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The two tabs of MainActivity and the hidden feedback entry on its logo.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Before
    public void pastGuideAndPermission() {
        NotificationUtil.markGuideShown(app());
        LaunchTest.enableListener();
    }

    /**
     * The \\A delimiter matches only at the start of input, so Scanner returns the whole file as
     * one token; an empty file would make next() throw.
     */
    private static String savedWhiteList() throws Exception {
        try (InputStream in = app().openFileInput("notificationwhitelist.xml")) {
            return new Scanner(in).useDelimiter("\\A").next();
        }
    }

    /**
     * Finds the row whose tvAppName text equals label by building each item fresh with a null
     * convertView, and fails the test if none matches.
     */
    private static View row(ListAdapter adapter, ListView list, String label) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.tvAppName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void whiteListTabListsWhiteListedFirstAndSwitchesSaveTheFile() throws Exception {
        install("com.example.chat", "com.whatsapp");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        ListView list = main.findViewById(R.id.pinnedListView);
        ListAdapter adapter = list.getAdapter();
        View first = adapter.getView(0, null, list);
        // The first row is whatsapp, shown switched on, ahead of chat although it was installed
        // second.
        assertEquals("whatsapp", ((TextView) first.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.switchOn).getVisibility());

        // Switching chat on writes an app="com.example.chat" entry to the file. Switching whatsapp
        // off removes its package from the file and sets the HasAddedWhiteList flag.
        row(adapter, list, "chat").findViewById(R.id.switchButton).performClick();
        assertTrue(savedWhiteList().contains("app=\"com.example.chat\""));
        first.findViewById(R.id.switchButton).performClick();
        assertFalse(savedWhiteList().contains("com.whatsapp"));
        assertTrue(PreferenceUtil.getBoolean(app(), "HasAddedWhiteList", false));
    }

    @Test
    public void contactsTabGroupsByAppTogglesTheFilterAndAsksAboutTheWhiteList() throws Exception {
        install("com.whatsapp", "com.tencent.mm");
        ImportantContactsPresenter contacts = ImportantContactsPresenter.getInstance();
        // Three contacts under two packages: Alice and Carol under com.whatsapp, Bob under
        // com.tencent.mm.
        contacts.addContact(app(), "com.whatsapp", "Alice");
        contacts.addContact(app(), "com.tencent.mm", "Bob");
        contacts.addContact(app(), "com.whatsapp", "Carol");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab2_icon).performClick();
        idle();

        ExpandableListView list = main.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("com.whatsapp", adapter.getGroup(0));
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("Carol", adapter.getChild(0, 1));

        // first click: the tips dialog, and its OK flips the filter
        TextView filter = adapter.getGroupView(0, true, null, list).findViewById(R.id.ivOpenClose);
        filter.performClick();
        // Until OK is pressed, the filter stays off.
        assertFalse(PreferenceUtil.getBoolean(app(), "ContactsAppFilter_com.whatsapp", false));
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PreferenceUtil.getBoolean(app(), "ContactsAppFilter_com.whatsapp", false));
        // later clicks flip it at once
        filter.performClick();
        assertFalse(PreferenceUtil.getBoolean(app(), "ContactsAppFilter_com.whatsapp", false));
        filter.performClick();
        assertTrue(PreferenceUtil.getBoolean(app(), "ContactsAppFilter_com.whatsapp", false));

        // Deleting Alice opens no new dialog, since the latest is still the tips one. Child 0 is
        // then Carol, the last com.whatsapp contact, and deleting her raises a new dialog.
        adapter.getChildView(0, 0, false, null, list).findViewById(R.id.flDelete).performClick();
        assertEquals(tips, ShadowAlertDialog.getLatestAlertDialog());
        adapter.getChildView(0, 0, false, null, list).findViewById(R.id.flDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask != tips && ask.isShowing());
        // Only Bob is left among the stored contacts.
        assertEquals(1, contacts.getContacts(app()).size());
        // OK takes com.whatsapp off the white list, both in memory and in the file, and turns its
        // contact filter off.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(WhiteListManager.getInstance().getWhiteList().contains("com.whatsapp"));
        assertFalse(savedWhiteList().contains("com.whatsapp"));
        assertFalse(PreferenceUtil.getBoolean(app(), "ContactsAppFilter_com.whatsapp", false));
    }

    /**
     * Installs com.whatsapp, adds each name as its contact, opens the contacts tab, and lays the
     * list out at 480 by 400 pixels so that rows exist with real positions.
     */
    private static ExpandableListView contactsTab(String... names) {
        install("com.whatsapp");
        for (String name : names) {
            ImportantContactsPresenter.getInstance().addContact(app(), "com.whatsapp", name);
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab2_icon).performClick();
        idle();
        ExpandableListView list = main.findViewById(R.id.expandableListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        return list;
    }

    /**
     * Native graphics lets draw render for real. The picture view is removed and added back at
     * index 0, then drawn on a 100x100 bitmap; the drawing must not throw, and an exact 0 by 0
     * measure must give width 0.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactPictureDrawsAfterItsRowIsReattachedAndMeasuresAtZeroSize() {
        View icon = contactsTab("Alice").findViewById(R.id.ivContactIcon);
        ViewGroup parent = (ViewGroup) icon.getParent();
        parent.removeView(icon);
        parent.addView(icon, 0);
        icon.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        int zero = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        icon.measure(zero, zero);
        assertEquals(0, icon.getMeasuredWidth());
    }

    /**
     * Calls onTouchEvent directly with a lone ACTION_DOWN at x 100 and sends no matching UP.
     */
    private static void touchDown(View v, int y) {
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void touchingARowAfterTheActiveRowScrolledOffDoesNotCrash() {
        String[] names = new String[20];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Contact" + i;
        }
        ExpandableListView list = contactsTab(names);
        // Touches the second visible row, scrolls 800 pixels so that row is gone, then touches the
        // row now second; the test passes if nothing throws.
        touchDown(list, list.getChildAt(1).getTop() + 5);
        list.scrollListBy(800);
        assertTrue(list.getFirstVisiblePosition() > 1);
        touchDown(list, list.getChildAt(1).getTop() + 5);
    }

    /**
     * Registers an activity pkg.Compose that handles ACTION_SENDTO with the mailto scheme and the
     * default category; any failure of the shadow call fails the test.
     */
    private static void addMailApp(String pkg) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Compose");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        try {
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(cn, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void clickLogo(MainActivity main, int times) {
        for (int i = 0; i < times; i++) {
            main.findViewById(R.id.ivLogo).performClick();
        }
    }

    @Test
    public void sixLogoClicksMailTheOnlyMailAppDirectly() {
        addMailApp("com.example.mail");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Clears activities started during setup, so only the logo clicks are seen.
        shadowOf(main).clearNextStartedActivities();
        // Five clicks start nothing, and the sixth sends the mail.
        clickLogo(main, 5);
        assertNull(shadowOf(main).getNextStartedActivity());
        clickLogo(main, 1);
        Intent mail = shadowOf(main).getNextStartedActivity();
        // With one mail app, the ACTION_SEND intent targets that package directly, and its text
        // contains App Id:.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.example.mail", mail.getComponent().getPackageName());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Id:"));
    }

    @Test
    public void manyMailAppsShowTheChooserAndTheChoiceLeadsTheShareOrder() {
        for (int i = 1; i <= 8; i++) {
            addMailApp("com.example.mail" + i);
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        clickLogo(main, 6);
        // With eight mail apps, the chooser grid first shows six entries.
        Dialog chooser = ShadowDialog.getLatestDialog();
        GridView grid = chooser.findViewById(R.id.gridView1);
        assertEquals(6, grid.getAdapter().getCount());

        // Clicking position 5 grows the grid to all eight entries and keeps the dialog open.
        grid.performItemClick(null, 5, 5);
        assertEquals(8, grid.getAdapter().getCount());
        assertTrue(chooser.isShowing());

        // Picking position 7 closes the chooser and starts that app, whose package then heads the
        // ShareSortList preference, followed by a semicolon.
        grid.performItemClick(null, 7, 7);
        assertFalse(chooser.isShowing());
        String chosen = shadowOf(main).getNextStartedActivity().getComponent().getPackageName();
        assertTrue(PreferenceUtil.getString(app(), "ShareSortList", "").startsWith(chosen + ";"));
    }
}
