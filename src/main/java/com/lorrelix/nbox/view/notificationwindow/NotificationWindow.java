/*
 * Builds the floating notification overlay. It inflates the layout, fades in a background, slides
 * the card list in, and handles callbacks from the card stack and the small window. Each way out
 * of the window (the back key, a refresh with nothing left, clear all, the last card deleted, or a
 * destroy request) goes through destroySelf. destroySelf removes the window, then reopens the
 * small window for the first pending red-envelope notification, if there is one. The contact tips
 * share one tips bar and are remembered in preferences so each shows once, and a shared handler
 * hides them after three seconds. A plane animation, then an optional loading spinner, then
 * finishLoading restore the cards, dismiss the top card and record how long this took.
 */
package com.lorrelix.nbox.view.notificationwindow;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.analytics.Analytics;
import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.presenter.ImportantContactsPresenter;
import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.util.DensityUtil;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.util.PreferenceUtil;
import com.lorrelix.nbox.view.MagicWindowManager;
import com.lorrelix.nbox.view.PlaneView;
import com.lorrelix.nbox.view.notificationwindow.cardStackView.CardAdapter;
import com.lorrelix.nbox.view.notificationwindow.cardStackView.CardStackListener;
import com.lorrelix.nbox.view.notificationwindow.cardStackView.CardStackView;
import com.lorrelix.nbox.view.notificationwindow.cardStackView.NotificationCardView;
import com.lorrelix.nbox.view.smallwindow.BallActionListener;

import java.lang.reflect.Field;
import java.util.List;

public class NotificationWindow extends FrameLayout implements CardStackListener, BallActionListener {
	
	/**
	 * Created in the constructor and shared with the card stack and the plane view; showTipText
	 * still checks it for null before posting.
	 */
	Handler handler = null; 
	/**
	 * One instance is reused so removeCallbacks can cancel a pending hide before a new one is
	 * posted.
	 */
	Runnable hideTipsRunnable = new HideTipsRunnable(this);
	private MagicWindowManager mainWindow;
    private View containerLayout;
	private View containerBackground;
	CardStackView cardStackView;
	private View clearButton;
	final Context context;
	
	PlaneView planeView;
	RelativeLayout loadingLayout;
	ImageView loadingImage;
	/**
	 * Set when the plane animation starts; finishLoading subtracts it to get the cost time it
	 * records.
	 */
	long planeStartTime;

	public NotificationWindow(Context context, MagicWindowManager parent) {
		super(context);
		this.context = context;
		// The handler must exist before initViews, which passes it to the card stack.
		this.handler = new Handler();
		initViews(parent);
	}

	private void initViews(MagicWindowManager parent) {
		Log.d("NotificationWindow", "init()");
		mainWindow = parent;
		
		LayoutInflater.from(getContext())
				.inflate(R.layout.float_notification_windows, this);
		containerLayout = findViewById(R.id.containerLayout);
		containerBackground = findViewById(R.id.containerBkg);
		clearButton = findViewById(R.id.notification_clear);
		cardStackView = (CardStackView) findViewById(R.id.notifications);
		// The stack reports deletions, clicks and state changes back to this window as its
		// listener.
		cardStackView.setCardStackListener(this);
		cardStackView.setHandler(handler);
		cardStackView.setAdapter(new CardAdapter(this));
		
		clearButton.setOnClickListener(new ClearButtonListener(this));
		// Once the add tip has been shown, the tips bar starts hidden.
		if(PreferenceUtil.getBoolean(getContext(), "HasShowContactAddTips", false))
			findViewById(R.id.llNotificationTips).setVisibility(View.INVISIBLE);
		
        // The background fades from transparent to 0.8 alpha over 200 ms and keeps that alpha
        // after the animation ends.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 0.8f);
        fadeIn.setDuration(200);
        fadeIn.setFillAfter(true);
        containerBackground.startAnimation(fadeIn);
        
		// The card container slides in from one full width to the right of its place (x from 1 to
		// 0 of its own width) over 200 ms.
		TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		slideIn.setDuration(200);
		fadeIn.setFillAfter(true);
		containerLayout.startAnimation(slideIn);
		
		planeView = (PlaneView) findViewById(R.id.plane_view);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		loadingImage = (ImageView) findViewById(R.id.loadingImage);
	}
	
	/**
	 * Removes this overlay through the window manager. If any red-envelope key is pending, it then
	 * shows the small window with the notification stored under the first key.
	 */
	private void destroySelf() {
		Log.d("NotificationWindow", "destroySelf()");
		mainWindow.removeNotificationWindow();

		List<String> redEnvelopeKeys = NotificationPresenter.getInstance().getRedEnvelopeKeys();
		if (redEnvelopeKeys != null && redEnvelopeKeys.size() > 0) {
			NotificationInfo info = NotificationPresenter.getInstance()
					.getRedEnvelopeNotifications().get(redEnvelopeKeys.get(0));
			mainWindow.showSmallWindow(info);
		}
	}

	/**
	 * Redraws the cards while notifications remain, and closes the window when none are left; does
	 * nothing before the card stack has been found.
	 */
	public void refresh() {
		Log.d("NotificationWindow", " refresh()");
		if (cardStackView != null) {
			if (NotificationPresenter.getInstance().getNotifications().size() > 0) {
				cardStackView.refresh();
			} else {
				destroySelf();
			}
		}

	}
	
	/**
	 * Maps a state code to a tip: 1 for contact added, 2 for the added state on long press, 3 for
	 * contact deleted, 4 for the drop-down hint; other values do nothing. For codes 1 to 3 the
	 * preference is set before the text shows, so each tip appears once and later calls only hide
	 * the bar.
	 */
	void showTipsIfNeeded(int state) {
		Log.d("NotificationWindow", "showTipsIfNeeded(), state: " + state);
		switch (state) {
		case 1:
			if (!PreferenceUtil.getBoolean(context, "HasShowContactAddedTips", false)) {
				PreferenceUtil.putBoolean(context, "HasShowContactAddedTips", true);
				showTipText(R.string.notification_contact_tips_added);
			}
			else {
				hideTips();
			}
			break;
		case 2:
			if (!PreferenceUtil.getBoolean(context, "HasShowContactAddedStateTips", false)) {
				PreferenceUtil.putBoolean(context, "HasShowContactAddedStateTips", true);
				showTipText(R.string.notification_contact_tips_added_state);
			}
			else {
				hideTips();
			}
			break;
		case 3:
			if (!PreferenceUtil.getBoolean(context, "HasShowContactDeletedTips", false)) {
				PreferenceUtil.putBoolean(context, "HasShowContactDeletedTips", true);
				showTipText(R.string.notification_contact_tips_deleted);
			}
			else {
				hideTips();
			}
			break;
		case 4:
			// The drop-down hint shows only after the add tip has been shown and before the
			// drop-down tip has; nothing here sets a preference for it or schedules a hide.
			boolean hasShowImp = PreferenceUtil.getBoolean(context, "HasShowContactAddTips", false);
			boolean hasShowPulldown = PreferenceUtil.getBoolean(context, "HasShownDropDownTips", false);
			if (!hasShowPulldown && hasShowImp) {
				LinearLayout notificationTipsLayout = (LinearLayout) findViewById(R.id.llNotificationTips);
				notificationTipsLayout.setVisibility(View.VISIBLE);
				TextView tvTipsText = (TextView) notificationTipsLayout.findViewById(R.id.tvTipsText);
				tvTipsText.setText(R.string.notification_contact_tips_dropdown);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onImportantIconClick(View card, View iconView) {
		Log.d("NotificationWindow", "onIptIconClick()");
		if(card instanceof NotificationCardView || iconView.getId() == R.id.ivImp){
			NotificationInfo info = ((NotificationCardView)card).getAssociatedNotification();
			if(ImportantContactsPresenter.getInstance().isImportantContact(info)){
				showTipsIfNeeded(1);
			}
			else{
				showTipsIfNeeded(3);
			}
		}
	}

	@Override
	public boolean onCardStackLongClick(View touchCard) {
		Log.d("NotificationWindow", "onCardStackLongClick()");
		if(touchCard instanceof NotificationCardView){ 
			NotificationCardView card = (NotificationCardView)touchCard;
			NotificationInfo info = card.getAssociatedNotification();
			if(card.isInImportanceMode() && ImportantContactsPresenter.getInstance().isImportantContact(info)){
				showTipsIfNeeded(2);
			}
			return true;
		}
		return false;
	}
	
	void hideTips() {
		LinearLayout notificationTipsLayout = (LinearLayout) findViewById(R.id.llNotificationTips);
		notificationTipsLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows the text and restarts the 3-second hide timer. Removing the pending runnable first
	 * means a new tip gets its full three seconds instead of being cut short by an older post.
	 */
	void showTipText(int resId) {
		LinearLayout notificationTipsLayout = (LinearLayout) findViewById(R.id.llNotificationTips);
		notificationTipsLayout.setVisibility(View.VISIBLE);
		TextView tvTipsText = (TextView) notificationTipsLayout.findViewById(R.id.tvTipsText);
		tvTipsText.setText(resId);
		if (handler != null) {
			handler.removeCallbacks(hideTipsRunnable);
			handler.postDelayed(hideTipsRunnable, 3000);
		}
	}

	@Override
	public void onAllCardDeleted() {
		Log.d("NotificationWindow", "onAllCardDeleted()");
		destroySelf();
	}

	@Override
	public void onTopCardDeleted() {
		List<String> ordinaryKeys = NotificationPresenter.getInstance().getOrdinaryKeys();
		if (ordinaryKeys != null && ordinaryKeys.size() >= 1) {
			String key = ordinaryKeys.get(ordinaryKeys.size()-1);
			NotificationPresenter.getInstance().cancelNotification(key);
		}
		Log.d("NotificationWindow", "onTopCardDeleted() id: " + Thread.currentThread().getId());
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogUtil.debug("NotificationWindow", "dispatchKeyEvent event:"+event);
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			destroySelf(); 
			return true;
		}else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onDestroyRequested() {
		destroySelf();
	}

	@Override
	public void onClearAll() {
		Log.d("NotificationWindow", "onClearAll()");
		// Every notification is cancelled before the window is removed, so destroySelf then sees
		// the presenter's lists after the cancel.
		NotificationPresenter.getInstance().cancelAllNotifications();
		destroySelf();
	}

	@Override
	public void onDropDownStateChanged() {
		// A change in drop-down state may reveal the drop-down hint (code 4).
		showTipsIfNeeded(4);
	}
	
	// Reads the hidden system status_bar_height dimen, falling back to 25dp
	int getStatusBarHeight() {
		int statusBarHeight;
		try {
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object instance = dimenClass.newInstance();
			Field field = dimenClass.getField("status_bar_height");
			// The field holds a resource id, which getDimensionPixelSize turns into pixels for the
			// current display.
			int resId = (Integer) field.get(instance);
			statusBarHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			statusBarHeight = DensityUtil.dpToPx(context, 25);
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	
	@Override
	public void collapseToStatusBar() {
		// translationY is measured from the layout top, so the container's top moves to the
		// status-bar height. For example, a top of 300 px and a 75 px bar give -225. The clear
		// button leaves the layout while collapsed.
		int moveHeight = getStatusBarHeight() - containerLayout.getTop();
		containerLayout.animate().setDuration(200).translationY(moveHeight);
		clearButton.setVisibility(View.GONE);
	}
	
	@Override
	public void expandToCenter() {
		int windowHeight = context.getResources().getDisplayMetrics().heightPixels;
		// Centres the container vertically. With a 1920 px screen, a 1000 px container and a top
		// of 300, (1920-1000)/2 = 460, and 460 - 300 gives a translationY of 160.
		int moveHeight = (int) ((float)(windowHeight - containerLayout.getHeight())/2) - containerLayout.getTop();
		containerLayout.animate().setDuration(200).translationY(moveHeight);
		clearButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the cards behind an opaque background, starts the plane view with this window as its
	 * callback, and records planeStartTime.
	 */
	public void showPlaneAnimation(){
		LogUtil.debug("xxx", "showPlaneAnimation");
		containerLayout.setVisibility(View.INVISIBLE);
		containerBackground.setBackgroundColor(0xff121212);
		planeView.setVisibility(View.VISIBLE);
		planeView.init(handler, context, this);
		planeView.start();
		planeStartTime = System.currentTimeMillis();
	}
	
	@Override
	public void onAction(){
		planeView.setVisibility(View.GONE);
		if(PreferenceUtil.getBoolean(context, "IsAccessibilityWalking", false))
			startLoadingAnimation();
		else
			finishLoading();
	}
	
	void startLoadingAnimation() {
		loadingLayout.setVisibility(View.VISIBLE);
		// One full turn about the image centre in 500 ms; LoadingAnimationListener restarts it
		// each time it ends.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(500);
		loadingImage.startAnimation(rotateAnimation);
		// The start time is taken here, so the listener's 5-second limit counts from the first
		// turn.
		long startTime = System.currentTimeMillis();
		rotateAnimation.setAnimationListener(new LoadingAnimationListener(this, startTime, rotateAnimation));
	}

	/**
	 * Shows the cards again over a partly transparent background (alpha cc instead of ff) and
	 * dismisses the top card. It also records the time since showPlaneAnimation, cast to int
	 * milliseconds.
	 */
	void finishLoading() {
		containerLayout.setVisibility(View.VISIBLE);
		containerBackground.setBackgroundColor(0xcc121212);
		cardStackView.dismissTop();
		long accessibilityCostTime = System.currentTimeMillis() - planeStartTime;
		LogUtil.debug("NotificationWindow", "accessibilityCostTime:" + (int)accessibilityCostTime);
		Analytics.recordEvent("accessibility_cost_time", (int)accessibilityCostTime);
	}
}
