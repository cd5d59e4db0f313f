/*
 * Main screen with two tabs, each shown as a fragment in listViewContainer, with an indicator
 * image under the selected tab. Each onResume logs an app-start event and then routes: to
 * GuideActivity if the guide flag is unset, to OpenPermissionActivity if notification-listener
 * access is off, and otherwise it builds the tabs. The tab click listeners call selectFirstTab and
 * selectSecondTab, which slide the indicator and swap the fragment. switching blocks selection
 * while it is true; in this file it is only ever reset to false.
 */
package com.lorrelix.nbox.view.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.analytics.Analytics;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.util.NotificationUtil;

public class MainActivity extends Activity {
    /**
     * Lives as long as the activity, so setupTabs on a later resume restores the same tab and
     * fragment.
     */
    private boolean firstTabSelected = true;
    ImageView tab1Bottom;
    ImageView tab2Bottom;
    boolean switching = false;
    int tabClicks;

    /**
     * replace removes whatever fragment the container holds, so each call leaves one fresh
     * WhiteListFragment.
     */
    void showFirstTab() {
        WhiteListFragment frag = new WhiteListFragment();
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.listViewContainer, frag)
                .commit();
    }
    /**
     * Moves the old indicator by the difference between the two left edges over 100 ms; for
     * example, tabs at 0 and 360 give offsetX 360. Both views go to ViewSwapAnimationListener,
     * which is notified of the animation's progress.
     */
    void slideIndicator(final View from, final View to) {
        int offsetX = to.getLeft() - from.getLeft();
        Animation slide = new TranslateAnimation(0, offsetX, 0, 0);
        slide.setDuration(100);
        from.startAnimation(slide);
        slide.setAnimationListener(new ViewSwapAnimationListener(this, from, to));
    }
    void showSecondTab() {
        ImportantContactFragment frag = new ImportantContactFragment();
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.listViewContainer, frag)
                .commit();
    }

    /**
     * Runs on every resume that reaches the main screen, so it looks up the views again, attaches
     * new listeners and commits the current tab's fragment again.
     */
    void setupTabs() {
        tabClicks = 0;
        ImageView logoImage = (ImageView) findViewById(R.id.ivLogo);
        logoImage.setOnClickListener(new HiddenMenuClickListener(this));
        ImageView tab1List = (ImageView) findViewById(R.id.tab1_icon);
        ImageView tab2List = (ImageView) findViewById(R.id.tab2_icon);
        tab1Bottom = (ImageView) findViewById(R.id.tab1_bottom);
        tab2Bottom = (ImageView) findViewById(R.id.tab2_bottom);
        switching = false;
        if(firstTabSelected) {
            tab1Bottom.setVisibility(View.VISIBLE);
            tab2Bottom.setVisibility(View.INVISIBLE);
            showFirstTab();
        } else {
            tab1Bottom.setVisibility(View.INVISIBLE);
            tab2Bottom.setVisibility(View.VISIBLE);
            showSecondTab();
        }

        tab1List.setOnClickListener(new FirstTabClickListener(this));
        tab2List.setOnClickListener(new SecondTabClickListener(this));
    }

    /**
     * Does nothing if tab 1 is already selected or switching is true. The flag flips before the
     * slide starts, so a repeat tap during the 100 ms animation is refused by the firstTabSelected
     * check.
     */
    public void selectFirstTab() {
        if(!switching && !firstTabSelected) {
            firstTabSelected = true;
            slideIndicator(tab2Bottom, tab1Bottom);
            showFirstTab();
        }
    }

    public void selectSecondTab() {
        if(!switching && firstTabSelected) {
            firstTabSelected = false;
            slideIndicator(tab1Bottom, tab2Bottom);
            showSecondTab();
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        LogUtil.log("MainActivity", "onCreate Enter");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onDestroy() {
		LogUtil.log("MainActivity", "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		LogUtil.log("MainActivity", "onResume");
		super.onResume();
        Analytics.logEvent("nbox_appStart");
        // Both checks finish this activity after starting the other one, so it is not left
        // underneath in the back stack.
        if (!NotificationUtil.hasShownGuide(this)) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            if (!NotificationUtil.isNotificationListenerEnabled(this)) {
                LogUtil.log("MainActivity", "IsNotificationAccessOn false");
                startActivity(new Intent(this, OpenPermissionActivity.class));
                finish();
            } else {
                setupTabs();
            }
        }
	}
}
