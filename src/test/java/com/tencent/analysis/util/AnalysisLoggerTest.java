/*
 * Checks that AnalysisLogger passes each log level to the LogCallback held statically by
 * AnalysisManager. Before each test a recording callback is registered, which adds a level letter
 * to each message in lines and stores thrown values in exception. After each test the callback is
 * cleared. The tests then assert on the recorded order and format.
 */
package com.tencent.analysis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrelix.nbox.view.main.MainActivity;
import com.tencent.analysis.stat.AnalysisManager;
import com.tencent.analysis.stat.LogCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalysisLoggerTest {
    /**
     * Entries arrive in call order, each prefixed "D ", "I ", "W " or "E ", so one list checks
     * both level and sequence.
     */
    final List<String> lines = new ArrayList<>();
    Throwable exception;

    @Before
    public void setCallback() {
        AnalysisManager.setLogCallback(new LogCallback() {
            public void onDebug(String m) { lines.add("D " + m); }
            public void onInfo(String m) { lines.add("I " + m); }
            public void onWarning(String m) { lines.add("W " + m); }
            public void onError(String m) { lines.add("E " + m); }
            public void onException(Throwable t) { exception = t; }
        });
    }

    @After
    public void clearCallback() {
        // The callback is a static field, so without clearing it this test's recorder would keep
        // collecting other tests' logs.
        AnalysisManager.setLogCallback(null);
    }

    @Test
    public void eachLevelReachesTheCallbackWithTheCallersPlace() {
        AnalysisLogger logger = new AnalysisLogger("test");
        logger.logDebug("d");
        logger.logInfo("i");
        logger.logWarning("w");
        logger.logError("e");
        RuntimeException failure = new RuntimeException("x");
        logger.logException(failure);

        // Four, not five: logException goes to onException, which sets exception instead of adding
        // a line.
        assertEquals(4, lines.size());
        String[] levels = {"D", "I", "W", "E"};
        for (int i = 0; i < 4; i++) {
            String line = lines.get(i);
            // For logDebug("d") the line must read "D [<thread>(…AnalysisLoggerTest.java:…] - d",
            // showing where the call was made.
            assertTrue(line, line.startsWith(levels[i] + " [" + Thread.currentThread().getName() + "("));
            assertTrue(line, line.contains("AnalysisLoggerTest.java:"));
            assertTrue(line, line.endsWith("] - " + levels[i].toLowerCase()));
        }
        assertSame(failure, exception);
    }

    @Test
    public void disabledLoggerSkipsOnlyTheIfEnabledCalls() {
        AnalysisLogger logger = new AnalysisLogger();
        logger.setEnabled(false);
        logger.logDebugIfEnabled("a");
        logger.logInfoIfEnabled("b");
        logger.logWarningIfEnabled("c");
        logger.logErrorIfEnabled("d");
        logger.logExceptionIfEnabled(new RuntimeException());
        assertTrue(lines.isEmpty());

        logger.logInfo("plain");
        logger.setEnabled(true);
        logger.logInfoIfEnabled("again");
        // One line from plain logInfo, which ignores the disabled flag, and one from
        // logInfoIfEnabled after re-enabling.
        assertEquals(2, lines.size());
    }

    @Test
    public void anAppEventReachesTheLogCallback() {
        Robolectric.setupActivity(MainActivity.class);
        // Passing lines as the message shows everything recorded if no info line ends with the
        // app-start event.
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("I ") && l.endsWith("event nbox_appStart")));
    }
}
