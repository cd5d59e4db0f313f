/*
 * A single no-argument callback, called when an action happens.
 */
package com.lorrelix.nbox.view.smallwindow;

public abstract interface BallActionListener {
    public abstract void onAction();
}
