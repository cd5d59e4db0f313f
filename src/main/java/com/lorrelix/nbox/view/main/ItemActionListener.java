package com.lorrelix.nbox.view.main;

import android.view.View;

/**
 * Callback for an action on a list row; position is the row's adapter index.
 */
public interface ItemActionListener {
    void onItemAction(View v, int position);
}
