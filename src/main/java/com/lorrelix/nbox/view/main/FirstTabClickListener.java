/*
 * Forwards a click to MainActivity.selectFirstTab; the clicked view itself is ignored.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    FirstTabClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.selectFirstTab();
    }
}
