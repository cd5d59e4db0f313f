/*
 * Decodes every animation frame of a PlaneView from resources and marks the frames loaded. It then
 * posts an InvalidateTask to the view's loadHandler so a redraw follows.
 */
package com.lorrelix.nbox.view;

import android.graphics.BitmapFactory;

import com.lorrelix.nbox.util.LogUtil;

class LoadBitmapsTask implements Runnable {

    final PlaneView planeView;
    LoadBitmapsTask(PlaneView planeView) {
        this.planeView = planeView;
    }

    @Override
    public void run() {
        LogUtil.debug("xxx", "loading start:" + System.currentTimeMillis());
        // frameNames sets the count; frameResIds and frameBitmaps must be at least as long.
        for (int i = 0; i < PlaneView.frameNames.length; i++) {
            planeView.frameBitmaps[i] = BitmapFactory.decodeResource(
                    planeView.getResources(), PlaneView.frameResIds[i]);
        }
        // Set only after every frame has been decoded.
        planeView.framesLoaded = true;
        LogUtil.debug("xxx", "loading end:" + System.currentTimeMillis());

        // With no loadHandler, frames still load but no redraw is requested.
        if (planeView.loadHandler != null) {
            planeView.loadHandler.post(new InvalidateTask(this));
        }
    }
}
