/*
 * Confirm button of the first-use filter tips dialog: it toggles the filter using the parent's
 * label and package, then dismisses.
 */
package com.lorrelix.nbox.view.main;

import android.content.DialogInterface;

class TipsConfirmListener implements DialogInterface.OnClickListener {
    final FilterToggleListener parent;

    TipsConfirmListener(FilterToggleListener filterToggleListener) {
        this.parent = filterToggleListener;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        this.parent.adapter.toggleAppFilter(this.parent.titleView, this.parent.packageName);
        dialogInterface.dismiss();
    }
}
