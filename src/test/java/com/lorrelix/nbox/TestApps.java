/*
 * Robolectric helpers for tests. They install fake packages into the shadow package manager, build
 * notifications and their StatusBarNotification wrappers, drive the main looper and find attached
 * windows through the shadow window manager. Installing ends with AppDataManager.reInit, so the
 * app's lists match the fake packages before a test posts notifications built by builder() and
 * wrapped by sbn().
 */
package com.lorrelix.nbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.WindowManager;

import com.lorrelix.nbox.presenter.AppDataManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * Test helpers: installed apps, posted notifications, the main looper and the floating windows.
 */
public final class TestApps {
    private TestApps() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs user apps with a bitmap icon, then reads the app list and the white list again as
     * the app's refresh does.
     */
    public static void install(String... packages) {
        for (String pkg : packages) {
            installPackage(pkg);
            shadowOf(app().getPackageManager()).setUnbadgedApplicationIcon(pkg,
                    new BitmapDrawable(app().getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        }
        // reInit runs once, after every package is in, not once per package.
        AppDataManager.getInstance().reInit(app());
    }

    /**
     * Installs a user app with the icon that the host gives by default, as most real apps have.
     */
    public static void installWithDefaultIcon(String pkg) {
        installPackage(pkg);
        AppDataManager.getInstance().reInit(app());
    }

    private static void installPackage(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Every fake app shares this one signature and uid 10100, the same uid that sbn() gives.
        info.signatures = new Signature[] {new Signature("0a0b")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = 10100;
        // The label is the text after the last dot, so "com.tencent.mm" gives "mm". A name with no
        // dot keeps the whole name, since lastIndexOf returns -1.
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    public static Notification.Builder builder(String title, String text) {
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // Creating a channel with an id that already exists updates it, so builder() can be called
        // many times.
        nm.createNotificationChannel(new NotificationChannel("test", "test", NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(app(), "test")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(app(), 0,
                        new Intent("open." + title), PendingIntent.FLAG_IMMUTABLE));
    }

    public static StatusBarNotification sbn(String pkg, int id, Notification n) {
        // The tag is null and the post time is now. The key is built from the user, package, id,
        // tag and uid.
        return new StatusBarNotification(pkg, pkg, id, null, 10100, 0, n, Process.myUserHandle(),
                null, System.currentTimeMillis());
    }

    public static StatusBarNotification sbn(String pkg, int id, String title, String text) {
        return sbn(pkg, id, builder(title, text).build());
    }

    public static void idle() {
        // Runs every task already due on the main looper without moving the clock; idleFor also
        // advances the clock so that delayed posts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The attached window of the given type, or null.
     */
    public static <T extends View> T window(Class<T> type) {
        WindowManager wm = (WindowManager) app().getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // Views that were added but are no longer attached are skipped; the first match in the
            // window manager's list is returned.
            if (type.isInstance(v) && v.isAttachedToWindow()) {
                return type.cast(v);
            }
        }
        return null;
    }
}
