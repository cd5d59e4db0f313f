/*
 * Receives a fling's raw release position and its velocity in pixels per second.
 */
package com.lorrelix.nbox.view.smallwindow;

public interface FlingListener {
    public void onFling(float x, float y, float vx, float vy);
}
