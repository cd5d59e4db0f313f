/*
 * Estimates the release velocity of a drag and reports it as a fling. Move events fill a five-slot
 * ring buffer, a down event empties it, and an up event derives velocity from the oldest and
 * newest buffered samples. The listener is notified when that speed exceeds 400 dp per second.
 */
package com.lorrelix.nbox.view.smallwindow;

import android.content.Context;
import android.view.MotionEvent;

import com.lorrelix.nbox.util.DensityUtil;

public class FlingDetector {
    private GestureEvent[] samples = new GestureEvent[5];
    private int count;
    private int head;
    private float velocityX;
    private float velocityY;
    private float minFlingSpeed;
    private float flingSpeed;

    private FlingListener listener;

    public FlingDetector(Context context) {
        minFlingSpeed = DensityUtil.dpToPx(context, 400);
    }

    /**
     * Index 0 is the oldest sample. Example: after six moves head is 1 and count is 5, so first is
     * 1-5+1+5 = 2 and indices 0..4 read slots 2, 3, 4, 0, 1.
     */
    private GestureEvent sampleAt(int index) {
        if (index > count) return null;

        int first = head - count + 1;
        if (first < 0) first += samples.length;
        return samples[(first + index) % samples.length];
    }

    private void recordSample(MotionEvent event) {
        head = (head + 1) % samples.length;
        if (samples[head] == null) {
            samples[head] = new GestureEvent();
        }

        samples[head].timeMillis = System.currentTimeMillis();
        samples[head].rawX = event.getRawX();
        samples[head].rawY = event.getRawY();
        samples[head].action = event.getAction();

        count++;
        if (count > samples.length) {
            count = samples.length;
        }
    }

    private void reset() {
        count = 0;
        head = 0;
    }

    private float computeSpeed() {
        return (float)Math.sqrt(velocityX * velocityX + velocityY * velocityY);
    }

    /**
     * Velocity spans the whole buffer, from oldest to newest sample, in pixels per second: 60 px
     * over 40 ms gives 60/40*1000 = 1500. Fewer than two samples or equal timestamps leave both
     * components at zero.
     */
    public void computeVelocity() {
        velocityX = 0;
        velocityY = 0;

        if (count < 2) return;

        GestureEvent lastSample = sampleAt(count - 1);
        GestureEvent firstSample = sampleAt(0);

        float dx = lastSample.rawX - firstSample.rawX;
        float dy = lastSample.rawY - firstSample.rawY;
        float dt = lastSample.timeMillis - firstSample.timeMillis;

        if (lastSample.timeMillis != firstSample.timeMillis) {
            velocityX = dx / dt * 1000f;
            velocityY = dy / dt * 1000f;
        }
    }

    public void setListener(FlingListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when a fling was reported, so the caller can skip its own up handling; a
     * slow release or a missing listener returns false.
     */
    public boolean detectFling(MotionEvent event) {
       switch (event.getAction()) {
           case MotionEvent.ACTION_DOWN: {
               reset();
               break;
           }

           case MotionEvent.ACTION_UP: {
               computeVelocity();
               flingSpeed = computeSpeed();
               if (flingSpeed > minFlingSpeed && listener != null) {
                   listener.onFling(event.getRawX(), event.getRawY(), velocityX, velocityY);
                   return true;
               }
               break;
           }

           case MotionEvent.ACTION_MOVE: {
               recordSample(event);
               break;
           }
       }
        return false;
    }

    public float getFlingSpeed() {
        return flingSpeed;
    }
}
