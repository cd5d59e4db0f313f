package com.lorrelix.nbox.util;

import java.util.UUID;

/**
 * The id of this installation: made on first use and kept in the preferences.
 */
public class AppIdentity {

    public static synchronized String getAppId() {
        String id = PreferenceUtil.getString(AppContext.getInstance().getContext(), "AppId", "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            PreferenceUtil.putString(AppContext.getInstance().getContext(), "AppId", id);
        }
        return id;
    }
}
