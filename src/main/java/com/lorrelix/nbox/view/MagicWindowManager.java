/*
 * Owns two overlay windows: a small draggable ball window and a full-screen notification window.
 * Public show, create, remove and refresh calls only post tasks to the handler. Those tasks read
 * and write this manager's package-private fields, so window state changes on the handler's thread
 * in posting order. The ball's position is saved to preferences when the small window is removed
 * and read back when it is recreated. Screen size and status-bar height are measured once, in
 * init.
 */
package com.lorrelix.nbox.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.util.FontUtil;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.util.PreferenceUtil;
import com.lorrelix.nbox.view.notificationwindow.NotificationWindow;
import com.lorrelix.nbox.view.smallwindow.SmallWindow;

import java.lang.reflect.Field;

public class MagicWindowManager {

    /**
     * Zero until init's lookup succeeds, and left at zero if it fails.
     */
    private int statusBarHeight;
    private final String tag = "MagicWindowManager";

    private int screenWidth;
    private int screenHeight;

    /**
     * Set when the small window is built and cleared on removal; isSmallWindowShown reports from
     * it.
     */
    SmallWindow smallWindow = null;
    WindowManager.LayoutParams smallWindowParams = null;
    NotificationWindow notificationWindow;
    WindowManager.LayoutParams notificationParams;
    private WindowManager windowManager;
    /**
     * Used to build windows and read preferences; the tasks skip their work while it is null.
     */
    Context context;

    private Handler handler;

    public MagicWindowManager(Context context, Handler handler) {
        init(context, handler);
    }

    /**
     * Cached after the first non-null lookup; returns null when no context is given and none was
     * cached.
     */
    WindowManager getWindowManager(Context context) {
        if (windowManager == null && context != null) {
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    private void init(Context context, Handler handler) {

        this.handler = handler;
        this.context = context;

        // Reads the hidden framework dimension through reflection; any failure is printed and
        // leaves the height at zero.
        if (statusBarHeight == 0) {
            // 获得状态栏的高度
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object instance = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");

                int resId = (int)field.get(instance);
                statusBarHeight = context.getResources().getDimensionPixelSize(resId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Size comes from the default display at construction; setScreenWidth and setScreenHeight
        // can override it later.
        if (screenWidth == 0 || screenHeight == 0) {
            WindowManager wm = getWindowManager(context);
            if (wm != null) {
                Point outSize = new Point();
                wm.getDefaultDisplay().getSize(outSize);
                screenWidth = outSize.x;
                screenHeight = outSize.y;
            }
        }
    }

    /**
     * Runs on the handler thread through ShowSmallWindowTask; it does nothing if there is no
     * context or the window already exists, so repeated shows keep one window.
     */
    final void createSmallWindow() {
        Log.v(tag, "createSmallWindow() thread id: " + Thread.currentThread().getId());
        if (context == null || smallWindow != null)
            return;
        smallWindow = new SmallWindow(context, this);
        if (smallWindowParams == null)
            smallWindowParams = new WindowManager.LayoutParams();
        // From Android 8 an app's toast windows are refused or timed out, and overlays take their
        // own type, granted through SYSTEM_ALERT_WINDOW.
        smallWindowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        smallWindowParams.format = PixelFormat.RGBA_8888;
        // The ball never takes key focus, lets touches outside it reach windows below, and may be
        // placed past the screen edges.
        smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        smallWindowParams.gravity = Gravity.START | Gravity.TOP;

        smallWindowParams.width = smallWindow.viewWidth;
        smallWindowParams.height = smallWindow.viewHeight;

        // The defaults put a first-time ball on the right edge at mid-height.
        int ballPosX = PreferenceUtil.getInt(context,
                "magicBallPosX", screenWidth);
        int ballPosY = PreferenceUtil.getInt(context,
                "magicBallPosY", screenHeight / 2);

        int x, y;
        // The ball snaps to the nearer side: with screenWidth 1080, a saved x of 700 exceeds 540
        // and picks the right bound plus getDrawIn, while 300 picks the left bound minus
        // getDrawIn.
        x = (ballPosX > getScreenWidth() / 2) ?
                (smallWindow.getMaxLayoutX() + smallWindow.getDrawIn()) :
                (smallWindow.getMinLayoutX() - smallWindow.getDrawIn());

        // Y is clamped into [getMinLayoutY, getMaxLayoutY]; the max is applied first, so the min
        // wins if the bounds cross. Example: a saved 2000 with a max of 1700 becomes 1700.
        y = ballPosY > smallWindow.getMaxLayoutY() ? smallWindow.getMaxLayoutY() : ballPosY;
        y = y < smallWindow.getMinLayoutY() ? smallWindow.getMinLayoutY() : y;

        smallWindowParams.x = x;
        smallWindowParams.y = y;

        smallWindow.setParams(smallWindowParams);

        FontUtil.applyTypefaceToGroup(FontUtil.getHelveticaTypeface(), smallWindow);

        WindowManager wm = getWindowManager(context);
        if (wm != null) {
            wm.addView(smallWindow, smallWindowParams);
        }
    }

    public void removeSmallWindow() {
        LogUtil.info(tag, "removeSmallWindow tid=" + Thread.currentThread().getId());
        // Posted, so removal runs after any show or create task posted earlier to the same
        // handler.
        handler.post(new RemoveSmallWindowTask(this));
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Same keys that createSmallWindow reads back.
     */
    public void saveBallPosition(Context context, int x, int y) {
        PreferenceUtil.putInt(context, "magicBallPosX", x);
        PreferenceUtil.putInt(context, "magicBallPosY", y);
    }

    public void showSmallWindow(final NotificationInfo data) {
        Log.v(tag, "createSmallWindow(Drawable icon)");
        handler.post(new ShowSmallWindowTask(this, data));
    }

    public void setNotificationFocusable(boolean focusable) {
        if (notificationWindow != null) {
            // Each branch flips NOT_FOCUSABLE only when the current state differs from the
            // request, so updateViewLayout runs only on a real change.
            if (focusable && (notificationParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                notificationParams.flags ^= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                WindowManager wm = getWindowManager(context);
                if (wm != null) {
                    wm.updateViewLayout(notificationWindow, notificationParams);
                }
            }
            if (!focusable && (notificationParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                notificationParams.flags ^= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                WindowManager wm = getWindowManager(context);
                if (wm != null) {
                    wm.updateViewLayout(notificationWindow, notificationParams);
                }
            }
        }
    }

    /**
     * Returns the value it was given.
     */
    public int setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
        return screenHeight;
    }

    /**
     * Stored under their own keys; nothing in this manager reads them back.
     */
    public void saveBallSize(Context context, int smallMagicBallWidth, int smallMagicBallHeight) {
        PreferenceUtil.putInt(context,
                "magicBallWidth", smallMagicBallWidth);
        PreferenceUtil.putInt(context,
                "magicBallHeight", smallMagicBallHeight);
    }


    public int getScreenHeight() {
        return screenHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }


    /**
     * Reads the field directly, so a show or remove that is posted but has not yet run is not
     * reflected.
     */
    public boolean isSmallWindowShown() {
        return smallWindow != null;
    }

    public void showPlaneAnimation() {
        if (notificationWindow != null) {
            notificationWindow.showPlaneAnimation();
        }
    }


    public void createNotificationWindow() {
        LogUtil.info(tag, "createNotificationWindow()");
        handler.post(new CreateNotificationWindowTask(this));
    }

    public void removeNotificationWindow() {
        handler.post(new RemoveNotificationWindowTask(this));
    }

    public boolean isNotificationWindowShown() {
        return notificationWindow != null;
    }

    public void refreshNotificationWindow() {
        Log.d(tag, "refreshNotificationWindow()");
        handler.post(new RefreshNotificationWindowTask(this));
    }
}
