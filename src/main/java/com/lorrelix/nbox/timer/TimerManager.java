package com.lorrelix.nbox.timer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.format.DateUtils;

/**
 * Process-wide timer that reads the installed apps and the white list again every few hours, on a
 * thread of its own. A second start replaces the first.
 */
public class TimerManager {
	private static final TimerManager instance = new TimerManager();
	private HandlerThread thread;
	Handler handler;

	private TimerManager() {
	}

	public static TimerManager getInstance() {
		return instance;
	}

	public synchronized void startTimer(Context context, int hours) {
		if (thread != null) {
			thread.quit();
		}
		thread = new HandlerThread("TimerManager");
		thread.start();
		handler = new Handler(thread.getLooper());
		RefreshAppsTask task = new RefreshAppsTask(context, handler, hours * DateUtils.HOUR_IN_MILLIS);
		handler.postDelayed(task, task.periodMillis);
	}
}
