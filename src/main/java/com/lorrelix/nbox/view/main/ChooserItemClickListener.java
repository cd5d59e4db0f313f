/*
 * Handles a tap on a share dialog cell. A tap on the 'more' placeholder expands the grid in place
 * with the remaining apps. A tap on a real app closes the dialog, sends the intent explicitly to
 * that app, and moves its package to the front of the stored share order through ShareSortHelper.
 */
package com.lorrelix.nbox.view.main;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

class ChooserItemClickListener implements AdapterView.OnItemClickListener {

    final ShareChooser chooser;
    final ChooserAdapter adapter;
    final Dialog dialog;
    final Intent intent;

    ChooserItemClickListener(ShareChooser chooser, ChooserAdapter adapter, Dialog dialog, Intent intent) {
        this.chooser = chooser;
        this.adapter = adapter;
        this.dialog = dialog;
        this.intent = intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo resolveInfo = (ResolveInfo) adapter.getItem(position);
        ActivityInfo info = resolveInfo.activityInfo;
        if (info == null) {
            // The placeholder is removed first so the appended apps land right after the first
            // five; chooser.resolvedActivities must hold the full list that showChooser split, as
            // sendFeedback sets it. With 8 apps the grid goes from 5 apps plus 'more' to all 8.
            adapter.removeItem(position);
            // 前五个已显示，补上其余的应用
            for (int i = 5; i < chooser.resolvedActivities.size(); i++) {
                adapter.addItem((ResolveInfo) chooser.resolvedActivities.get(i));
            }
            ViewGroup.LayoutParams params = chooser.gridView.getLayoutParams();
            // 三行的高度，超过九个时多留出空间
            if (chooser.resolvedActivities.size() > 9) {
                // 303 is the 285 dp three-row height plus 18 dp; for example 12 apps give 303 dp
                // and 8 apps give 285 dp.
                params.height = chooser.dpToPx(303);
            } else {
                params.height = chooser.dpToPx(285);
            }
            adapter.notifyDataSetChanged();

        } else {
            dialog.cancel();
            ComponentName cn = new ComponentName(
                    info.applicationInfo.packageName, info.name);
            intent.setComponent(cn);
            // When the intent carries this extra, the request code is read (0 as the fallback) and
            // removed before launch, and the result goes back through chooser.fragment.
            if (!intent.hasExtra("customer_extra_request_code")) {
                chooser.context.startActivity(intent);
            } else {
                int reqCode = intent.getIntExtra(
                        "customer_extra_request_code", 0);
                intent.removeExtra("customer_extra_request_code");
                chooser.fragment.startActivityForResult(intent, reqCode);
            }
            new ShareSortHelper(chooser).promoteSharePackage(info.packageName);
        }

    }
}
