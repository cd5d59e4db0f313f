/*
 * Handles the negative button of the dialog that offers to take an app off the white list: it
 * writes one debug line and leaves the white list unchanged.
 */
package com.lorrelix.nbox.view.main;

import android.content.DialogInterface;

import com.lorrelix.nbox.util.LogUtil;

class AppRemoveCancelListener implements DialogInterface.OnClickListener {
    final ContactDeleteListener parent;

    AppRemoveCancelListener(ContactDeleteListener contactDeleteListener) {
        this.parent = contactDeleteListener;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        LogUtil.debug("ImportantContactAdapter", "AlertDialog setPositiveButton");
    }
}
