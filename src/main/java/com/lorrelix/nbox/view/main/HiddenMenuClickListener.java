/*
 * Counts taps in the activity's tabClicks field. On the sixth tap the count is reset to zero
 * before the feedback is sent, so the feedback fires again on every sixth tap.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;

class HiddenMenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    HiddenMenuClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    // More than five clicks open the hidden feedback entry
    public void onClick(View view) {
        this.activity.tabClicks = this.activity.tabClicks + 1;
        if (this.activity.tabClicks > 5) {
            this.activity.tabClicks = 0;
            new ShareChooser(this.activity).sendFeedback(FeedbackType.AR);
        }
    }
}
