/*
 * Shows the apps known to AppDataManager with a whitelist switch for each. setupList reloads app
 * data, orders the packages with whitelisted apps first and hands them to WhiteListAdapter. The
 * adapter and its click listener read and change whiteListPackages and read animating here, and
 * they call animateSwitch to move a row's switch images.
 */
package com.lorrelix.nbox.view.main;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.presenter.AppDataManager;
import com.lorrelix.nbox.presenter.WhiteListManager;
import com.lorrelix.nbox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class WhiteListFragment extends Fragment {

    List whiteListPackages = new ArrayList<>();
    boolean animating = false;

    void setupList(View view) {
        // Load all apps information
        AppDataManager.getInstance().reInit(getActivity());

        // The reload above runs first so the package lists read below reflect current app data.
        whiteListPackages = WhiteListManager.getInstance().getWhiteList();
        List otherPackages = new ArrayList<>();
        List allPackages = AppDataManager.getInstance().getAppPackages();
        List reviewPackages = WhiteListManager.getInstance().getWhiteListPackages();
        // Each group is removed before being inserted at the front, so no package appears twice
        // and the order is whitelist, then review packages, then the rest. All packages A,B,C,D
        // with review C and whitelist D give D,C,A,B.
        otherPackages.addAll(allPackages);
        otherPackages.removeAll(reviewPackages);

        otherPackages.addAll(0, reviewPackages);
        otherPackages.removeAll(whiteListPackages);
        otherPackages.addAll(0, whiteListPackages);

        ListView listView = (ListView) view.findViewById(R.id.pinnedListView);
        listView.setAdapter(new WhiteListAdapter(this, otherPackages));

        TextView tips = (TextView) view.findViewById(R.id.white_list_tips);
        // The tips stay visible until a switch has been toggled once, which sets
        // HasAddedWhiteList; the flag is checked again only when setupList runs.
        boolean state = PreferenceUtil.getBoolean(getActivity(), "HasAddedWhiteList", false);
        if (state)
            tips.setVisibility(View.GONE);
        else
            tips.setVisibility(View.VISIBLE);
    }

    void animateSwitch(final ImageView fromView, final ImageView toView) {

        // Slides fromView sideways by the gap between the two icons, over 100 ms.
        TranslateAnimation animation = new TranslateAnimation(
                0, toView.getLeft() - fromView.getLeft(), 0, 0);
        animation.setDuration(100);
        fromView.startAnimation(animation);
        animation.setAnimationListener(new WhiteListAnimationListener(this, fromView, toView));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whitelist, container, false);
        // The list is rebuilt on every view creation, so returning to the fragment reloads app
        // data and the whitelist.
        setupList(view);
        return view;
    }
}
