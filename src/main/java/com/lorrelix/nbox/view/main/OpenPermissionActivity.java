/*
 * Prompts the user to grant notification access: a circle image pulses, and a button gets a click
 * listener. Each resume checks whether the notification listener is enabled and, if it is, opens
 * MainActivity and finishes, so coming back with access granted moves on.
 */
package com.lorrelix.nbox.view.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.util.NotificationUtil;

public class OpenPermissionActivity extends Activity {

    void setupPermissionAnimation() {
        ImageView permissionIcon = (ImageView) findViewById(R.id.permission_image);
        ((TextView) findViewById(R.id.btn_nfAccess)).setOnClickListener(new PermissionButtonClickListener(this));
        ImageView circleView = (ImageView) findViewById(R.id.permission_circle);
        // Scales from 1 to 1.2 about the centre over 800 ms. Repeat count 3 with REVERSE makes
        // four passes (grow, shrink, grow, shrink), which ends at normal size after 3200 ms.
        ScaleAnimation animation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(3);
        circleView.startAnimation(animation);
        animation.setAnimationListener(new PermissionIconAnimationListener(this, permissionIcon));
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationaccess);
        setupPermissionAnimation();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so if access is already on, the activity forwards at
        // once.
        if(NotificationUtil.isNotificationListenerEnabled(getApplicationContext())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
