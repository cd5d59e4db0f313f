/*
 * Waits for the icon's animation to finish and then swaps the icon to the permission_opened
 * drawable, so the opened state appears only after the animation. Start and repeat need no action.
 */
package com.lorrelix.nbox.view.main;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.lorrelix.nbox.R;

/**
 * 开启权限界面中，关闭图标与开启图标间切换时的相关动画事件处理类
 */
class PermissionIconAnimationListener implements Animation.AnimationListener {
    final OpenPermissionActivity activity;
    final ImageView iconView;

    PermissionIconAnimationListener(OpenPermissionActivity activity, ImageView iconView) {
        this.activity = activity;
        this.iconView = iconView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        iconView.setImageResource(R.drawable.permission_opened);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
