/*
 * Each static level method writes to logcat first and then, through the one shared instance, to
 * the log file. The file is opened in append mode and closed again for every line. File writing is
 * skipped until AppContext has a context.
 */
package com.lorrelix.nbox.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Logs to android.util.Log and appends each line to nbox.log under the storage dir, the file that
 * the feedback mail attaches.
 */
public class LogUtil {
    private static final LogUtil instance = new LogUtil();

    private LogUtil() {
    }

    public static LogUtil getInstance() {
        return instance;
    }

    /**
     * Null before AppContext is initialised.
     */
    public File getLogFile() {
        String dir = AppContext.getInstance().getStorageDir();
        return dir == null ? null : new File(dir, "nbox.log");
    }

    /**
     * Synchronized so that lines from different threads in this process do not interleave. Each
     * line reads as epoch millis, level, tag and message, for example "<millis> I/NLService:
     * onCreate", and a throwable's stack trace follows it.
     */
    private synchronized void append(String level, String tag, String message, Throwable t) {
        File file = getLogFile();
        if (file == null) {
            return;
        }
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            writer.println(System.currentTimeMillis() + " " + level + "/" + tag + ": " + message);
            if (t != null) {
                t.printStackTrace(writer);
            }
        } catch (IOException e) {
            // A write failure goes only to logcat and is not rethrown.
            Log.w("LogUtil", "cannot write " + file, e);
        }
    }

    public static void trace(String tag, String message) {
        Log.v(tag, message);
        instance.append("V", tag, message, null);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
        instance.append("D", tag, message, null);
    }

    public static void log(String tag, String message) {
        // Same level as info, and written to the file with "I".
        info(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
        instance.append("I", tag, message, null);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
        instance.append("E", tag, message, t);
    }
}
