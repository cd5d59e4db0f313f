/*
 * Forwards a click to MainActivity.selectSecondTab, the counterpart of FirstTabClickListener; the
 * clicked view is ignored.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;

/**
 * 按钮事件处理类
 */
class SecondTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    SecondTabClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.selectSecondTab();
    }
}
