// Stand-in for the log callback of an analytics SDK that can't be had here: only what AnalysisLogger calls.
package com.tencent.analysis.stat;

public interface LogCallback {
    void onDebug(String message);

    void onInfo(String message);

    void onWarning(String message);

    void onError(String message);

    void onException(Throwable throwable);
}
