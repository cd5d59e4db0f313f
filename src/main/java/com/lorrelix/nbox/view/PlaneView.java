package com.lorrelix.nbox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.view.smallwindow.BallActionListener;

/**
 * The paper plane shown while a reply is sent. start() decodes the frames off the main thread
 * through LoadBitmapsTask; once they are loaded the frames are drawn in turn, and after the last
 * the listener's onAction() is called.
 */
public class PlaneView extends View implements Runnable {

    static final String[] frameNames = {"plane_1", "plane_2", "plane_3", "plane_4"};
    static final int[] frameResIds = {R.drawable.plane_1, R.drawable.plane_2, R.drawable.plane_3,
            R.drawable.plane_4};
    private static final int FRAME_MILLIS = 60;

    final Bitmap[] frameBitmaps = new Bitmap[frameNames.length];
    volatile boolean framesLoaded;
    Handler loadHandler;
    private BallActionListener listener;
    private int frame;

    public PlaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Handler handler, Context context, BallActionListener listener) {
        this.loadHandler = handler;
        this.listener = listener;
    }

    public void start() {
        frame = 0;
        if (!framesLoaded) {
            new Thread(new LoadBitmapsTask(this), "PlaneView").start();
        }
        loadHandler.postDelayed(this, FRAME_MILLIS);
    }

    /**
     * One frame step on loadHandler's thread. Waits while the frames load; after the last frame it
     * hands over to the listener.
     */
    @Override
    public void run() {
        if (framesLoaded) {
            frame++;
            if (frame >= frameBitmaps.length) {
                listener.onAction();
                return;
            }
            invalidate();
        }
        loadHandler.postDelayed(this, FRAME_MILLIS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (framesLoaded && frame < frameBitmaps.length && frameBitmaps[frame] != null) {
            Bitmap bitmap = frameBitmaps[frame];
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f,
                    (getHeight() - bitmap.getHeight()) / 2f, null);
        }
    }
}
