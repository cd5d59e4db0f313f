package com.lorrelix.nbox.util;

import android.content.Context;

/**
 * Process-wide holder of the application context, set once from NboxApplication.onCreate.
 */
public class AppContext {
    private static final AppContext instance = new AppContext();
    private Context context;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    public void init(Context c) {
        context = c;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The app's own files directory, or null before init.
     */
    public String getStorageDir() {
        return context == null ? null : context.getFilesDir().getAbsolutePath();
    }
}
