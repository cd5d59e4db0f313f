/*
 * When run, asks GuideActivity to animate from page4TitleLayout to finalTitleLayout, passing 600
 * and 0 to animateMoveToView.
 */
package com.lorrelix.nbox.view.main;

class GuideFinalTitleRunnable implements Runnable {
    final GuideActivity activity;

    GuideFinalTitleRunnable(GuideActivity guideActivity) {
        activity = guideActivity;
    }

    @Override
    public void run() {
        activity.animateMoveToView(activity.page4TitleLayout, activity.finalTitleLayout, 600, 0);
    }
}
