/*
 * Cancel button of the first-use filter tips dialog: it only dismisses the dialog, so the filter
 * stays as it was.
 */
package com.lorrelix.nbox.view.main;

import android.content.DialogInterface;

class TipsCancelListener implements DialogInterface.OnClickListener {
    final FilterToggleListener parent;

    TipsCancelListener(FilterToggleListener filterToggleListener) {
        this.parent = filterToggleListener;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
