package com.tencent.analysis.util;

import android.util.Log;

import com.tencent.analysis.stat.AnalysisManager;
import com.tencent.analysis.stat.LogCallback;

/**
 * Writes to android.util.Log under one tag and passes the same text to AnalysisManager's log
 * callback, if one is set. Level compares against Log priorities (debug 3 to error 6), so the
 * default 2 lets everything through.
 */
public final class AnalysisLogger {

    private boolean enabled;
    private int level;
    private String tag;

    public AnalysisLogger() {
        enabled = true;
        level = 2;
        tag = "default";
    }

    /**
     * A null tag is kept as null.
     */
    public AnalysisLogger(String s) {
        enabled = true;
        level = 2;
        tag = "default";
        tag = s;
    }

    // "[thread(id): file:line]" of the first frame outside Thread and this class, or null
    private String callerLocation() {
        StackTraceElement stackTrace[] = Thread.currentThread().getStackTrace();
        String s = null;
        if (stackTrace != null) {
            int i = stackTrace.length;
            int j = 0;
            do {
                s = null;
                if (j >= i) {
                    break;
                }
                StackTraceElement element = stackTrace[j];
                // Skips native frames, Thread.getStackTrace itself and this logger's own frames,
                // so the location names the code that called the logger.
                if (!element.isNativeMethod() && !element.getClassName().equals(Thread.class.getName()) && !element.getClassName().equals(getClass().getName())) {
                    StringBuilder builder = (new StringBuilder("[")).append(Thread.currentThread().getName()).append("(");
                    long l = Thread.currentThread().getId();
                    s = builder.append(l).append("): ").append(element.getFileName()).append(":").append(element.getLineNumber()).append("]").toString();
                    break;
                }
                j++;
            } while (true);
        }
        return s;
    }

    public final void logInfo(Object obj) {
        if (level <= 4) {
            String s = callerLocation();
            String s1;
            // Without a location a null obj throws here. With a location, append prints "null"
            // instead.
            if (s == null)
                s1 = obj.toString();
            else
                s1 = (new StringBuilder()).append(s).append(" - ").append(obj).toString();
            Log.i(tag, s1);
            LogCallback callback = AnalysisManager.getLogCallback();
            if (callback != null)
                callback.onInfo(s1);
        }
    }

    public final void logException(Throwable throwable) {
        if (level <= 6) {
            // No caller location and an empty message; the stack trace comes from the throwable.
            Log.e(tag, "", throwable);
            LogCallback callback = AnalysisManager.getLogCallback();
            if (callback != null)
                callback.onException(throwable);
        }
    }

    /**
     * Only the IfEnabled variants check this flag. The plain log methods always log when the level
     * allows.
     */
    public final void setEnabled(boolean flag) {
        enabled = flag;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void logInfoIfEnabled(Object obj) {
        if (isEnabled())
            logInfo(obj);
    }

    public final void logExceptionIfEnabled(Throwable throwable) {
        if (isEnabled())
            logException(throwable);
    }

    public final void logWarning(Object obj) {
        if (level <= 5) {
            String s = callerLocation();
            String s1;
            if (s == null)
                s1 = obj.toString();
            else
                s1 = (new StringBuilder()).append(s).append(" - ").append(obj).toString();
            Log.w(tag, s1);
            LogCallback callback = AnalysisManager.getLogCallback();
            if (callback != null)
                callback.onWarning(s1);
        }
    }

    public final void logWarningIfEnabled(Object obj) {
        if (isEnabled())
            logWarning(obj);
    }

    public final void logError(Object obj) {
        if (level <= 6) {
            String s = callerLocation();
            String s1;
            if (s == null)
                s1 = obj.toString();
            else
                s1 = (new StringBuilder()).append(s).append(" - ").append(obj).toString();
            Log.e(tag, s1);
            LogCallback callback = AnalysisManager.getLogCallback();
            if (callback != null)
                callback.onError(s1);
        }
    }

    public final void logErrorIfEnabled(Object obj) {
        if (isEnabled())
            logError(obj);
    }

    public final void logDebug(Object obj) {
        if (level <= 3) {
            String s = callerLocation();
            String s1;
            if (s == null)
                s1 = obj.toString();
            else
                s1 = (new StringBuilder()).append(s).append(" - ").append(obj).toString();
            Log.d(tag, s1);
            LogCallback callback = AnalysisManager.getLogCallback();
            if (callback != null)
                callback.onDebug(s1);
        }
    }

    public final void logDebugIfEnabled(Object obj) {
        if (isEnabled())
            logDebug(obj);
    }

}
