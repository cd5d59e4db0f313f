/*
 * Each time one spin of the loading image ends, decides whether to spin again or to take down the
 * loading overlay and hand back to the window.
 */
package com.lorrelix.nbox.view.notificationwindow;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.lorrelix.nbox.util.PreferenceUtil;

// Keeps the loading spinner turning while accessibility walking runs, for at most 5 seconds
class LoadingAnimationListener implements Animation.AnimationListener {
	
	final NotificationWindow window;
	final long startTime;
	final RotateAnimation rotateAnimation;
	LoadingAnimationListener (NotificationWindow window, long startTime, RotateAnimation rotateAnimation) {
		this.window = window;
		this.startTime = startTime;
		this.rotateAnimation = rotateAnimation;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// The flag is read again at every turn, so the spinner stops at the end of the first turn
		// after the preference becomes false.
		boolean isWalking = PreferenceUtil.getBoolean(window.context, "IsAccessibilityWalking", false);
		long animationTime = System.currentTimeMillis() - startTime;
		// Example: with startTime at 0, a turn ending at 4800 ms restarts the same animation
		// object, but one ending at 5100 ms goes to finishLoading even if walking is still true.
		if(isWalking && animationTime < 5000L) {
			window.loadingImage.startAnimation(rotateAnimation);
		} else {
			window.loadingImage.clearAnimation();
        	window.loadingLayout.setVisibility(View.INVISIBLE);
        	window.finishLoading();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

}
