package com.lorrelix.nbox.view.main;

import android.view.View;

/**
 * Callback for an action on a list row; state is SlideView's COLLAPSED, SWIPING or EXPANDED.
 */
public interface ItemActionListener {
    void onItemAction(View v, int state);
}
