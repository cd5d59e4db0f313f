/*
 * Floating ball overlay that the host places through the WindowManager; the user can tap, drag or
 * fling it. Each touch event goes first to FlingDetector, and a fling reaches onFling, which picks
 * flingToEdge or settleToEdge; those set end values on two Rebound springs whose updates move the
 * window through setPosition. Otherwise the window follows the finger, and a short release becomes
 * a click that opens the newest notification or the notification window. When both springs rest
 * with no finger down, the window is resized, snapped to a side and dimmed. setParams must come
 * before setData or any touch, since both write to the layout params.
 */
package com.lorrelix.nbox.view.smallwindow;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.lorrelix.nbox.R;
import com.lorrelix.nbox.presenter.AppDataManager;
import com.lorrelix.nbox.presenter.ImportantContactsPresenter;
import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.analytics.Analytics;
import com.lorrelix.nbox.notify.RedEnvelopeHelper;
import com.lorrelix.nbox.util.DensityUtil;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.view.MagicWindowManager;

import java.util.List;
import java.util.Map;

public class SmallWindow extends FrameLayout implements View.OnClickListener, SpringListener, FlingListener {
    private WindowManager windowManager;

    private WindowManager.LayoutParams params;
    Point screenSize = new Point();

    /**
     * True while a finger is down; it blocks the rest-time snap in onSpringAtRest and, together
     * with flinging, the rotation check in onLayout.
     */
    private boolean touching = false;
    private ViewGroup.LayoutParams contentLayoutParams = new ViewGroup.LayoutParams(0, 0);
    private View animationView = null;
    /**
     * Bounds for the window's top-left corner, set by computeBounds; the minimums are zero or
     * negative, so the window can hang past the left and top screen edges.
     */
    private int maxLayoutX;
    private int maxLayoutY;

    // 1: 通知模式
    private int state;
    MagicWindowManager host = null;

    /**
     * Raw finger position during a move, raw position at touch down, and the touch position inside
     * this view at down; raw y has the status bar height removed.
     */
    private PointF currentPoint = new PointF();
    private PointF touchDownRaw = new PointF();
    private PointF touchDownLocal = new PointF();
    /**
     * Set when a fling starts and cleared only once both springs rest with no finger down.
     */
    private boolean flinging = false;

    private SpringSystem springSystem;
    private Spring springX;
    private Spring springY;
    private int width;
    private int height;
    public int viewWidth;
    public int viewHeight;
    private int minLayoutX;
    private int minLayoutY;
    private FlingDetector gestureDetector;

    private int dragStartX;
    private int dragStartY;
    private int targetX;
    private float targetY;
    /**
     * 1500 dp in pixels, read as pixels per second; onFling scales slower flings up to this speed.
     */
    private float velocityThreshold;
    /**
     * 37 dp in pixels; computeBounds compares it with the measured view to derive the window
     * padding.
     */
    private final int margin;

    public SmallWindow(Context context, MagicWindowManager host)
    {
        super(context);
        Log.d("MagicSmallWindow", "MagicSmallWindow()");
        margin = DensityUtil.dpToPx(context, 37);
        velocityThreshold = DensityUtil.dpToPxF(context, 1500.0F);
        this.host = host;
        LayoutInflater.from(getContext()).inflate(R.layout.float_window_small, this);

        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        ball = (SmallBall)findViewById(R.id.ball);

        computeBounds();

        setAnimationView(ball);
        setOnClickListener(this);
        springSystem = SpringSystem.create();
        springX = springSystem.createSpring();
        springY = springSystem.createSpring();
        // Lets a spring settle within one pixel of its target, the smallest step setPosition shows
        // since it truncates to int.
        springX.setRestDisplacementThreshold(1.0);
        springY.setRestDisplacementThreshold(1.0);

        springX.addListener(this);
        springY.addListener(this);
        gestureDetector = new FlingDetector(context);
        gestureDetector.setListener(this);
        state = 1;

        // Posted to this thread's looper, so the slide-in starts only after the constructor and
        // the current message finish.
        new Handler().post(new ShowBallTask(this));
    }

    /**
     * Measures the view with no constraints, then derives padding and bounds. Horizontal padding
     * is drawIn plus whatever the margin exceeds the view width by, floored at zero; vertical
     * padding is that excess alone. Example with 1 dp = 1 px and a 30 px view: marginX = 8 + 7 =
     * 15 and marginY = 7, so the window is 60 by 44, x runs -15 .. screenWidth - 45 and y runs -7
     * .. screenHeight - 37 - statusBar.
     */
    private void computeBounds() {
        // 根据测量出的尺寸计算窗口可放置的边界
        measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        int requiredMarginX = margin - viewWidth;
        int requiredMarginY = margin - viewHeight;
        int marginX = getDrawIn() + requiredMarginX;
        int marginY = requiredMarginY;

        if (marginX < 0) {
            marginX = 0;
        }
        if (marginY < 0) {
            marginY = 0;
        }

        maxLayoutX = host.getScreenWidth() - viewWidth - marginX;
        maxLayoutY = host.getScreenHeight() - viewHeight - host.getStatusBarHeight() - marginY;
        minLayoutX = -marginX;
        minLayoutY = -marginY;
        width = viewWidth + marginX * 2;
        height = viewHeight + marginY * 2;
    }

    /**
     * A failed send, such as a cancelled PendingIntent, is only printed, so onClick still goes on
     * to remove the notification.
     */
    private void sendIntent(PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setAnimationView(View view) {
        animationView = view;
    }

    /**
     * 根据新的尺寸改变窗口大小
     */
    private void updateWindowLayout() {
        // Besides resizing, this re-runs computeBounds and snaps x to the side of the screen half
        // the window is in, drawIn beyond the bounds: minLayoutX - drawIn or maxLayoutX + drawIn.
        // y is left as it is.
        Log.d("MagicSmallWindow", "updateDrawInState()");
        computeBounds();

        params.width = width;
        params.height = height;

        if (params.x > host.getScreenWidth() / 2) {
            // 吸附到右侧
            params.x = maxLayoutX + getDrawIn();
        } else {
            params.x = minLayoutX - getDrawIn();
        }

        try {
            windowManager.updateViewLayout(this, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each axis is checked separately and strictly, so a move of 10 dp or more on either axis
     * already counts as a drag.
     */
    private boolean isWithinTapSlop(float downX, float downY, float upX, float upY) {
        final int slop = DensityUtil.dpToPx(getContext(), 10);
        float dx = Math.abs(downX - upX);
        float dy = Math.abs(downY - upY);
        return dx < slop && dy < slop;
    }

    private void openNotificationShade() {
        LogUtil.info("MagicSmallWindow", "openNotifications");
        host.removeSmallWindow();
        host.createNotificationWindow();
    }

    private void updateAnimationViewSize() {
        int itemWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int itemHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        getAnimationView().measure(itemWidthSpec, itemHeightSpec);

        int width = getAnimationView().getMeasuredWidth();
        int height = getAnimationView().getMeasuredHeight();

        if (contentLayoutParams == null) {
            contentLayoutParams = new LayoutParams(width, height);
        } else {
            contentLayoutParams.width = width;
            contentLayoutParams.height = height;
        }

        host.saveBallSize(getContext(), width, height);
    }

    /**
     * Restores full opacity and cancels any running animation first, so the dim always starts from
     * 1.0, even mid-fade.
     */
    private void dimBall() {
        Log.d("MagicSmallWindow", "dimBAll()");

        ball.setAlpha(1.0f);
        ball.clearAnimation();
        ball.startAnimation(createDimAnimation());
    }

    /**
     * Stays opaque for 5 s, then fades to 30% over 1 s with a decelerating curve; fillAfter holds
     * 30% until a touch clears the animation.
     */
    private Animation createDimAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setStartOffset(5000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        return alphaAnimation;
    }

    private View getAnimationView() {
        return animationView;
    }

    /**
     * Aims at the side the horizontal velocity points to, with zero counting as left, and extends
     * the fling line to that x, plus 0.04 s of vertical velocity. Example: start (0, 500), targetX
     * 1000, v = (1000, 500): expectedMoveY = 1000*500/1000 + 20 = 520, so targetY = 1020 before
     * clamping.
     */
    void flingToEdge(float vx, float vy) {
        dragStartX = params.x;
        dragStartY = params.y;

        if (vx > 0) {
            // 往右 fling
            targetX = maxLayoutX + getDrawIn();
        } else {
            targetX = minLayoutX - getDrawIn();
        }

        float fixedFlingY = vy * 0.04f;
        float expectedMoveY = (targetX - dragStartX) * vy / vx + fixedFlingY;
        targetY = dragStartY + expectedMoveY;
        float originTargetY = targetY;
        targetY = targetY < minLayoutY ? minLayoutY : targetY;
        targetY = targetY > maxLayoutY ? maxLayoutY : targetY;

        // 被边界截掉的距离
        float mightHitEdge = originTargetY - targetY;

        // quickly fling to left or right edge

        springX.setCurrentValue(dragStartX, false);
        springY.setCurrentValue(dragStartY, false);

        // X overshoot clamping is on when the clamp removed less than a third of the expected
        // vertical move. With maxLayoutY 900 in the example, 120 < 173 turns it on; a path cut
        // harder lets x bounce past its end.
        boolean mightFlingToYAxis = Float.compare(Math.abs(mightHitEdge), Math.abs(expectedMoveY) / 3) < 0;

        springX.setOvershootClampingEnabled(mightFlingToYAxis).setVelocity(vx);
        springY.setOvershootClampingEnabled(true).setVelocity(vy);

        springX.setEndValue(targetX);
        springY.setEndValue(targetY);
    }

    /**
     * Called by the detector on a fast release. Speeds below velocityThreshold are scaled up to
     * exactly that speed, keeping direction: at 600 px/s with a threshold of 1500, (480, 360)
     * becomes (1200, 900). The detector reports only speeds above 400 dp/s, so the divisor is not
     * zero.
     */
    @Override
    public void onFling(final float x, final float y, float velocityX, float velocityY) {
        // 快速 fling
        flinging = true;
        // touching is cleared here because the fling consumes the up event, so the up branch of
        // onTouchEvent does not run.
        touching = false;

        // 速度低于阈值时按比例放大
        float currentFlingSpeed = gestureDetector.getFlingSpeed();
        float flingX;
        float flingY;
        if (currentFlingSpeed < velocityThreshold) {
            float speedRatio = velocityThreshold / currentFlingSpeed;
            flingX = speedRatio * velocityX;
            flingY = speedRatio * velocityY;
        } else {
            flingX = velocityX;
            flingY = velocityY;
        }

        // 靠近边缘、且不是朝另一侧甩动时，纵向为主的 fling 停靠到最近的边缘
        boolean shouldSettleToEdge = ((x > host.getScreenWidth() * 3/4) && velocityX <= 0) ||
                (x < host.getScreenWidth() / 4 && velocityX >= 0);

        // In an outer quarter of the screen (x beyond 810 or below 270 on a 1080 px screen), with
        // vx zero or pointing away from that edge, a mostly vertical fling (|vy| over 3|vx|)
        // settles to the nearer side. Any other fling goes to the side vx points at. The unscaled
        // velocities decide this.
        if (Float.compare(Math.abs(velocityY), Math.abs(3 * velocityX)) > 0 && shouldSettleToEdge) {
            settleToEdge(flingX, flingY);
        } else {
            flingToEdge(flingX, flingY);
        }
    }

    public void setPosition(int x, int y) {
        params.x = x;
        params.y = y;

        try {
            windowManager.updateViewLayout(this, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the point first touched inside the view under the finger, then clamps to the bounds.
     * Example: finger at (500, 300), touched at (20, 15) in the view, puts the window at (480,
     * 285).
     */
    public void dragTo(PointF currentPoint, PointF touchDownLocal) {
        int viewLeft = (int) (currentPoint.x - touchDownLocal.x);
        int viewTop = (int) (currentPoint.y - touchDownLocal.y);

        if (viewLeft < minLayoutX) {
            viewLeft = minLayoutX;
        }
        if (viewTop < minLayoutY) {
            viewTop = minLayoutY;
        }

        viewLeft = viewLeft > maxLayoutX ? maxLayoutX : viewLeft;
        viewTop = viewTop > maxLayoutY ? maxLayoutY : viewTop;

        setPosition(viewLeft, viewTop);
    }

    /**
     * Raw y is shifted up by the status bar height to match the window's y range, whose maximum
     * computeBounds also reduces by that height.
     */
    void recordRawPoint(MotionEvent event, PointF point) {
        if (point != null && event != null) {
            point.x = event.getRawX();
            point.y = event.getRawY() - host.getStatusBarHeight();
        }
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // An update from either spring moves the window to both current values, truncated to whole
        // pixels.
        setPosition((int)springX.getCurrentValue(), (int)springY.getCurrentValue());
    }

    /**
     * Snaps to the side of the screen half the window is in and moves y by 0.14 s of vertical
     * velocity, clamped; neither spring clamps overshoot, so the ball can bounce. Example: vy =
     * 2000 px/s moves the target 280 px down, while a drag release passes zero and only x moves.
     */
    void settleToEdge(float velocityX, float velocityY) {
        dragStartX = params.x;
        dragStartY = params.y;

        if (params.x > host.getScreenWidth() / 2) {
            // 吸附到右侧
            targetX = maxLayoutX + getDrawIn();
        } else {
            targetX = minLayoutX - getDrawIn();
        }

        float fixedFlingY = velocityY * 0.14f;
        targetY = dragStartY + fixedFlingY;
        targetY = targetY < minLayoutY ? minLayoutY : targetY;
        targetY = targetY > maxLayoutY ? maxLayoutY : targetY;

        springX.setCurrentValue(dragStartX, false);
        springY.setCurrentValue(dragStartY, false);

        springX.setOvershootClampingEnabled(false).setVelocity(velocityX);
        springY.setOvershootClampingEnabled(false).setVelocity(velocityY);

        springX.setEndValue(targetX);
        springY.setEndValue(targetY);
    }

    void recordLocalPoint(MotionEvent event, PointF point) {
        if ((point != null) && (event != null)) {
            point.x = event.getX();
            point.y = event.getY();
        }
    }

    /**
     * Runs only when no finger is down and both springs are at rest. A drag that interrupts the
     * animation is therefore not snapped away.
     */
    @Override
    public void onSpringAtRest(Spring spring) {
        // 停靠到边缘
        if (!touching && springX.isAtRest() && springY.isAtRest()) {
            // Clearing flinging here re-enables the rotation check in onLayout.
            flinging = false;
            updateWindowLayout();
            dimBall();
        }
    }

    @Override
    public void onSpringActivate(Spring spring) {

    }

    @Override
    public void onSpringEndStateChange(Spring spring) {

    }

    /**
     * 8 dp in pixels, recomputed on each call; a resting window sits this far beyond the drag
     * bounds.
     */
    public int getDrawIn() {
        return DensityUtil.dpToPx(getContext(), 8);
    }

    public int getMaxLayoutX() {
        return maxLayoutX;
    }

    public int getMaxLayoutY() {
        return maxLayoutY;
    }

    public int getMinLayoutX() {
        return minLayoutX;
    }

    public int getMinLayoutY() {
        return minLayoutY;
    }

    public WindowManager.LayoutParams getParams() {
        return params;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("MagicSmallWindow", "onAttachedToWindow()");
    }

    /**
     * Runs through performClick after a tap. With notifications pending, it takes the last active
     * key as the newest. A red-envelope notification is opened through its PendingIntent and
     * removed, and the ball is replaced by one for the next last key, if any. Any other
     * notification opens the notification window; with none pending, both windows are removed.
     */
    @Override
    public void onClick(View view) {
        Log.d("MagicSmallWindow", "onClick() tid=" + Thread.currentThread().getId());
        Analytics.logEvent("small_ball_click");

        // 有消息且在通知模式
        int count = NotificationPresenter.getInstance().getNotificationCount();
        LogUtil.debug("MagicSmallWindow", "mMode c=" + count);
        // state is only ever assigned 1 in this class, so in practice the count decides this
        // branch.
        if (count > 0 && state == 1) {
            List<String> activeKeys = NotificationPresenter.getInstance().getActiveKeys();
            Map<String, NotificationInfo> notifications = NotificationPresenter.getInstance().getNotifications();

            if (activeKeys != null && activeKeys.size() > 0) {
                String lastKey = activeKeys.get(activeKeys.size() - 1);
                NotificationInfo notificationInfo = notifications.get(lastKey);
                LogUtil.debug("MagicSmallWindow", "top notification pkg::" + notificationInfo.packageName + " content:" + notificationInfo.content);
                if( RedEnvelopeHelper.isRedEnvelopeMarked(notificationInfo) ){
                    LogUtil.debug("MagicSmallWindow", "openNotificationIntent");
                    sendIntent(notificationInfo.contentIntent);
                    if (notifications.containsKey(lastKey)) {
                        notifications.remove(lastKey);
                        activeKeys.remove(lastKey);
                        host.removeSmallWindow();
                        // 刷新悬浮球状态
                        List<String> remainingKeys = NotificationPresenter.getInstance().getActiveKeys();
                        Map<String, NotificationInfo> remainingNotifications = NotificationPresenter.getInstance().getNotifications();
                        if (remainingKeys != null && remainingKeys.size() > 0) {
                            String newestKey = remainingKeys.get(remainingKeys.size() - 1);
                            NotificationInfo newestNotification = remainingNotifications.get(newestKey);
                            if(host != null){
                                host.showSmallWindow(newestNotification);
                            }
                        }
                    }
                }else{
                    LogUtil.debug("MagicSmallWindow", "openNotifications");
                    openNotificationShade();
                }
            }
        } else {
            host.removeSmallWindow();
            host.removeNotificationWindow();
        }
    }

    /**
     * Removes the spring system's listeners and destroys both springs, so no spring callback
     * reaches this view after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (springSystem != null) {
            springSystem.removeAllListeners();
        }

        if (springX != null) {
            springX.destroy();
        }

        if (springY != null) {
            springY.destroy();
        }
    }

    /**
     * While idle, compares the display size with the host's stored size to catch a change such as
     * a rotation. On a change, x moves to 0 or to the new width by the half it was in, the host
     * stores the new size and the params are pushed. Bounds are not recomputed here; they update
     * at the next updateWindowLayout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.d("MagicSmallWindow", "onLayout()");

        if (!flinging && !touching) {
            // 看看屏幕是否发生旋转，旋转的话需要更新一下窗口位置
            WindowManager wm = (WindowManager)(getContext().getSystemService(Context.WINDOW_SERVICE));

            if (wm != null) {
                Display disp = wm.getDefaultDisplay();
                disp.getSize(screenSize);
                if (screenSize.x != host.getScreenWidth() || screenSize.y != host.getScreenHeight()) {
                    if (params.x > host.getScreenWidth() / 2) {
                        // 吸附到右侧
                        params.x = screenSize.x;
                    } else {
                        params.x = 0;
                    }

                    host.setScreenHeight(screenSize.y);
                    host.setScreenWidth(screenSize.x);
                    // 该方法定位到 ViewRoot 设置 LayoutParam
                    windowManager.updateViewLayout(this, params);
                }
            }
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The detector sees every event first, including down and move. When it reports a fling on up,
     * the switch is skipped and the spring animation takes over. Up within the tap slop becomes a
     * click; otherwise the window settles to the nearer side. Returns true unless performClick
     * returns false.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandled = true;

        boolean handledFling = gestureDetector.detectFling(event);

        // 未识别为 fling 时处理点击与拖动
        if (!handledFling) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Set before the springs are stopped, so no rest callback snaps the window
                    // while the finger is down.
                    touching = true;

                    ball.setAlpha(1.0f);
                    ball.clearAnimation();
                    ball.invalidate();

                    recordLocalPoint(event, touchDownLocal);
                    recordRawPoint(event, touchDownRaw);
                    // The clamp in dragTo applies here too, so a window sitting beyond the drag
                    // bounds can be pulled back inside on touch.
                    dragTo(touchDownRaw, touchDownLocal);
                    springX.setAtRest();
                    springY.setAtRest();
                    break;
                case MotionEvent.ACTION_UP:
                    touching = false;
                    recordRawPoint(event, currentPoint);
                    recordLocalPoint(event, touchDownLocal);
                    if (isWithinTapSlop(touchDownRaw.x, touchDownRaw.y, currentPoint.x, currentPoint.y)) {
                        Log.d("MagicSmallWindow", "call performClick()");
                        updateAnimationViewSize();
                        isHandled = performClick();
                    } else {
                        settleToEdge(0, 0);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 拖动
                    recordRawPoint(event, currentPoint);
                    dragTo(currentPoint, touchDownLocal);
                    break;
            }
        }
        return isHandled;
    }

    /**
     * Picks the icon in priority order: the package's app icon, replaced by the large icon for an
     * important contact, replaced by the red-envelope drawable when marked. Then it returns to
     * notification mode, resizes and snaps the window, and starts the delayed dim.
     */
    public void setData(NotificationInfo notificationInfo) {
        Log.d("MagicSmallWindow", "setData");
        Drawable drawable = AppDataManager.getInstance().getAppIcon(notificationInfo.packageName);
        LogUtil.debug("MagicSmallWindow", "test notification content:" + notificationInfo.content );
        if(ImportantContactsPresenter.getInstance().isImportantContact(notificationInfo)
                && notificationInfo.largeIcon != null){
            drawable = new BitmapDrawable(notificationInfo.largeIcon);
        }

        if( RedEnvelopeHelper.isRedEnvelopeMarked(notificationInfo) ){
            LogUtil.debug("MagicSmallWindow", "test notification isRedEnvelop true" );
            drawable = getContext().getResources().getDrawable(R.drawable.red_envelope);
        }else{
            LogUtil.debug("MagicSmallWindow", "test notification isRedEnvelop false" );
        }
        state = 1;
        ball.setIcon(drawable);

        updateWindowLayout();
        dimBall();
    }

    /**
     * The same object is then edited in place by setPosition, updateWindowLayout and onLayout.
     */
    public void setParams(WindowManager.LayoutParams layoutParams) {
        params = layoutParams;
    }

    /**
     * Package-visible so ShowBallTask can animate it; found in the inflated layout in the
     * constructor.
     */
    SmallBall ball;
}
