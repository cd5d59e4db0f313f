/*
 * Requests a redraw of the PlaneView that a LoadBitmapsTask has filled with frames.
 */
package com.lorrelix.nbox.view;

class InvalidateTask implements Runnable  {

    final LoadBitmapsTask loadTask;
    InvalidateTask(LoadBitmapsTask task) {
        loadTask = task;
    }

    @Override
    public void run() {
        loadTask.planeView.invalidate();
    }
}
