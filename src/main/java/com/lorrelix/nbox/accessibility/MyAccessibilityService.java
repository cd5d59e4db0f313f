package com.lorrelix.nbox.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.lorrelix.nbox.util.NotificationUtil;

/**
 * The app's accessibility service. The cards ask whether it is on and open its settings; it has no
 * UI steps of its own to perform.
 */
public class MyAccessibilityService extends AccessibilityService {

    public static boolean isServiceEnabled(Context context) {
        return NotificationUtil.isServiceEnabled(context, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                MyAccessibilityService.class);
    }

    public static void openServiceSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
