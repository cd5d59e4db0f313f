/*
 * Handler that ImportantContactFragment hands to its adapter: message code 0 shows the fragment's
 * empty-contacts tips, and every other code is ignored.
 */
package com.lorrelix.nbox.view.main;

import android.os.Handler;
import android.os.Message;

class FragmentHandler extends Handler {
    final ImportantContactFragment fragment;

    FragmentHandler(ImportantContactFragment importantContactFragment) {
        this.fragment = importantContactFragment;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // Sent by the adapter when the last contact was deleted
            case 0:
                this.fragment.showEmptyTips();
                return;
            default:
                return;
        }
    }
}
