// Stand-in for the manager of an analytics SDK that can't be had here: it only holds the log callback.
package com.tencent.analysis.stat;

public class AnalysisManager {
    private static LogCallback logCallback;

    public static LogCallback getLogCallback() {
        return logCallback;
    }

    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }
}
