package com.lorrelix.nbox.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service. The cards ask whether it is on and open its settings; it has no
 * UI steps of its own to perform.
 */
public class MyAccessibilityService extends AccessibilityService {

    /**
     * The secure setting is a colon-separated list of enabled services written as
     * "package/class".
     */
    public static boolean isServiceEnabled(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (flat != null) {
            String name = context.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();
            for (String enabled : flat.split(":")) {
                if (enabled.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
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
