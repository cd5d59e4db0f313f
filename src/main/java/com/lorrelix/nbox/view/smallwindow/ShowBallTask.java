/*
 * Slides the window's ball in from one ball-width to its right back to its laid-out position over
 * 200 ms. SmallWindow posts it from its constructor, so it runs later.
 */
package com.lorrelix.nbox.view.smallwindow;

import android.view.animation.TranslateAnimation;

class ShowBallTask implements Runnable {
    final SmallWindow window;
    ShowBallTask(SmallWindow smallWindow) {
        this.window = smallWindow;
    }

    @Override
    public void run() {
        TranslateAnimation slideIn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        slideIn.setDuration(200);

        this.window.ball.startAnimation(slideIn);
    }
}
