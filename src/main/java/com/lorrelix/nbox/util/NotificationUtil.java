/*
 * Helpers for reading asset text, tracking a one-time guide flag in preferences, and checking or
 * opening the system setting that enables this app's notification listener.
 * isNotificationListenerEnabled looks for NLService in the secure setting, and
 * openNotificationListenerSettings sends the user to the screen where it can be turned on.
 */
package com.lorrelix.nbox.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lorrelix.nbox.service.NLService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class NotificationUtil {

    public static String readAssetText(Context context, String fileName) {
        InputStream is;
        byte[] buffer;
        try {
            is = context.getAssets().open(fileName);
            // The whole asset is read into one buffer sized by available(), then decoded as UTF-8.
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException becomes an unchecked exception carrying only the message.
            throw new RuntimeException(e.getMessage());
        }
        return new String(buffer, StandardCharsets.UTF_8);
    }

    public static boolean hasShownGuide(Context context) {
        // Shares its key with markGuideShown; a missing key reads as false.
        return PreferenceUtil.getBoolean(context,
                "HasShownGuideFragment", false);
    }

    public static void markGuideShown(Context context) {
        PreferenceUtil.putBoolean(context,
                "HasShownGuideFragment", true);
    }

    public static boolean isNotificationListenerEnabled(
            Context context) {
        return isServiceEnabled(context, "enabled_notification_listeners", NLService.class);
    }

    /**
     * The secure setting is a colon-separated list of enabled components written as
     * "package/class". A null value means none is enabled.
     */
    public static boolean isServiceEnabled(Context context, String setting, Class<?> service) {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(), setting);
        if (flat != null) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Example: package com.lorrelix.nbox with NLService gives
                // com.lorrelix.nbox/com.lorrelix.nbox.service.NLService; case is ignored in the
                // comparison.
                if (names[i].equalsIgnoreCase(pkgName + "/" + service.getCanonicalName())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void openNotificationListenerSettings(Context context ) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // NEW_TASK lets a non-Activity context start the screen; NO_HISTORY keeps the settings
        // screen out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
