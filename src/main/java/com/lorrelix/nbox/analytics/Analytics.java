package com.lorrelix.nbox.analytics;

import com.tencent.analysis.util.AnalysisLogger;

/**
 * App events. No analytics server is kept: each event goes to the analysis logger, which shows it
 * in the log and hands it to AnalysisManager's log callback.
 */
public class Analytics {
    private static final AnalysisLogger logger = new AnalysisLogger("Analytics");

    public static void logEvent(String event) {
        logger.logInfo("event " + event);
    }

    public static void logEvent(String event, String label) {
        logger.logInfo("event " + event + " label " + label);
    }

    public static void recordEvent(String event, int value) {
        logger.logInfo("event " + event + " value " + value);
    }
}
