/*
 * One touch sample's raw position, wall-clock time and action, reused by FlingDetector's ring
 * buffer.
 */
package com.lorrelix.nbox.view.smallwindow;

import android.util.Log;

public class GestureEvent {
    public float rawX;
    public float rawY;
    public long timeMillis;
    public int action;

    public GestureEvent() {
        Log.d("MyGestureDetector", "GestureEvent()");
    }
}
