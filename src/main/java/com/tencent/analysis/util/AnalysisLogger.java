/*
 * Logs at four levels, each gated by comparing the fixed level against that call's Log priority. A
 * passing call prefixes the caller's thread and source position, writes the line under the tag,
 * and forwards the same line to the callback. The IfEnabled variants check the enabled flag first,
 * and the plain methods ignore that flag. No method shown changes level, so it keeps its
 * constructor value. logException differs: it sends the throwable with an empty message and no
 * caller location.
 */
package com.tencent.analysis.util;

import android.util.Log;

import com.tencent.analysis.stat.AnalysisManager;
import com.tencent.analysis.stat.LogCallback;

/**
 * Writes to android.util.Log under one tag and passes the same text to AnalysisManager's log
 * callback, if one is set. Level compares against Log priorities (DEBUG to ERROR), so the
 * default VERBOSE lets everything through.
 */
public final class AnalysisLogger {

    /**
     * Read only by isEnabled, so it gates just the IfEnabled methods.
     */
    private boolean enabled;
    /**
     * Minimum priority logged: a call passes when level is at or below its own priority, so a
     * lower value logs more.
     */
    private int level;
    private String tag;

    public AnalysisLogger() {
        enabled = true;
        level = Log.VERBOSE;
        tag = "default";
    }

    /**
     * Runs the default constructor first, so enabled and level get their defaults and only the tag
     * is replaced.
     */
    public AnalysisLogger(String tag) {
        this();
        this.tag = tag;
    }

    // "[thread(id): file:line]" of the first frame outside Thread and this class, or null
    private String callerLocation() {
        // The top of the trace holds native frames, Thread.getStackTrace frames and then this
        // class's own frames; the loop skips all of those to reach the caller.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String location = null;
        if (stackTrace != null) {
            int index = 0;
            do {
                location = null;
                // Running off the end leaves location null, and the log methods then use the bare
                // message.
                if (index >= stackTrace.length) {
                    break;
                }
                StackTraceElement element = stackTrace[index];
                if (!element.isNativeMethod() && !element.getClassName().equals(Thread.class.getName()) && !element.getClassName().equals(getClass().getName())) {
                    location = "[" + Thread.currentThread().getName() + "(" + Thread.currentThread().getId()
                            + "): " + element.getFileName() + ":" + element.getLineNumber() + "]";
                    break;
                }
                index++;
            } while (true);
        }
        return location;
    }

    public final void logInfo(Object message) {
        if (level <= Log.INFO) {
            String location = callerLocation();
            String line;
            // Without a location a null message throws here. With a location, concatenation prints
            // "null" instead.
            if (location == null)
                line = message.toString();
            else
                line = location + " - " + message;
            Log.i(tag, line);
            LogCallback callback = AnalysisManager.getLogCallback();
            if (callback != null)
                callback.onInfo(line);
        }
    }

    public final void logException(Throwable throwable) {
        if (level <= Log.ERROR) {
            // Log.e prints the throwable's stack trace; the message is empty and no caller
            // location is computed.
            Log.e(tag, "", throwable);
            LogCallback callback = AnalysisManager.getLogCallback();
            if (callback != null)
                callback.onException(throwable);
        }
    }

    public final void setEnabled(boolean flag) {
        enabled = flag;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void logInfoIfEnabled(Object message) {
        // Checks only enabled; the level test still happens inside logInfo.
        if (isEnabled())
            logInfo(message);
    }

    public final void logExceptionIfEnabled(Throwable throwable) {
        if (isEnabled())
            logException(throwable);
    }

    public final void logWarning(Object message) {
        if (level <= Log.WARN) {
            String location = callerLocation();
            String line;
            if (location == null)
                line = message.toString();
            else
                line = location + " - " + message;
            Log.w(tag, line);
            LogCallback callback = AnalysisManager.getLogCallback();
            if (callback != null)
                callback.onWarning(line);
        }
    }

    public final void logWarningIfEnabled(Object message) {
        if (isEnabled())
            logWarning(message);
    }

    public final void logError(Object message) {
        if (level <= Log.ERROR) {
            String location = callerLocation();
            String line;
            if (location == null)
                line = message.toString();
            else
                line = location + " - " + message;
            Log.e(tag, line);
            LogCallback callback = AnalysisManager.getLogCallback();
            if (callback != null)
                callback.onError(line);
        }
    }

    public final void logErrorIfEnabled(Object message) {
        if (isEnabled())
            logError(message);
    }

    public final void logDebug(Object message) {
        if (level <= Log.DEBUG) {
            String location = callerLocation();
            String line;
            if (location == null)
                line = message.toString();
            else
                line = location + " - " + message;
            Log.d(tag, line);
            LogCallback callback = AnalysisManager.getLogCallback();
            if (callback != null)
                callback.onDebug(line);
        }
    }

    public final void logDebugIfEnabled(Object message) {
        if (isEnabled())
            logDebug(message);
    }

}
