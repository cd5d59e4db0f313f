/*
 * Holds the views of one whitelist row, so WhiteListAdapter finds them once and reuses them
 * through the row's tag.
 */
package com.lorrelix.nbox.view.main;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * viewholder 适配单个item
 */
public class AppItemViewHolder {

    /**
     * app图标
     */
    ImageView appIcon;
    /**
     * App Name
     */
    TextView appName;
    /**
     * switch按钮
     */
    RelativeLayout switchButton;
    ImageView switchOn;
    ImageView switchOff;
}
