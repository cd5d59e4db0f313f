/*
 * Leaves the guide for MainActivity on click, but only when GuideActivity.busy is false, so a
 * click during a guide animation does nothing.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;

import com.lorrelix.nbox.util.LogUtil;

class GuideNextClickListener implements View.OnClickListener {

    final GuideActivity activity;

    GuideNextClickListener(GuideActivity guideActivity) {
        activity = guideActivity;
    }


    @Override
    public void onClick(View v) {
        if (!activity.busy) {
            LogUtil.log("GuideActivity", "onClick ACTION_UP goToMainActivity");
            activity.goToMainActivity();
        }
    }
}
