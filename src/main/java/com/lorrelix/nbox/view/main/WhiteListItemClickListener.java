/*
 * Toggles one app in the fragment's whitelist when its switch is tapped. It animates the switch
 * images, updates whiteListPackages, logs an analytics event with the package, and saves through
 * WhiteListManager. It also records that the whitelist has been touched, which hides the tips the
 * next time setupList runs.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;

import com.lorrelix.nbox.analytics.Analytics;
import com.lorrelix.nbox.presenter.WhiteListManager;
import com.lorrelix.nbox.util.PreferenceUtil;

class WhiteListItemClickListener implements View.OnClickListener {
    final WhiteListAdapter adapter;
    final String packageName;
    final AppItemViewHolder holder;

    WhiteListItemClickListener(WhiteListAdapter whiteListAdapter, String packageName, AppItemViewHolder holder) {
        adapter = whiteListAdapter;
        this.packageName = packageName;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while the fragment's animating flag is set.
        if (adapter.fragment.animating) {
            return;
        }
        boolean state = PreferenceUtil.getBoolean(adapter.fragment.getActivity(), "HasAddedWhiteList", false);
        if (!state) {
            PreferenceUtil.putBoolean(adapter.fragment.getActivity(), "HasAddedWhiteList", true);
        }
        // Removal animates from on to off and adding animates from off to on; either way the list
        // ends up matching the image shown after the animation.
        if (adapter.fragment.whiteListPackages.contains(packageName)) {
            adapter.fragment.animateSwitch(holder.switchOn, holder.switchOff);
            adapter.fragment.whiteListPackages.remove(packageName);
            Analytics.logEvent("white_list_app_delete", packageName);
        } else {
            adapter.fragment.whiteListPackages.add(packageName);
            adapter.fragment.animateSwitch(holder.switchOff, holder.switchOn);
            // log event
            Analytics.logEvent("white_list_app_add", packageName);
        }
        // The save runs after every toggle, whichever way it went.
        WhiteListManager.getInstance().saveWhiteList(adapter.fragment.getActivity());
    }
}
