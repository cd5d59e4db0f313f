/*
 * Removes one important contact when the delete control of its row is tapped. It edits the
 * adapter's contactsByApp and appNames directly, deletes the contact through
 * ImportantContactsPresenter and collapses the slid row. It calls notifyDataSetChanged last, so
 * the list redraws from the edited data. When an app's last contact goes, its group is dropped. If
 * that app's filter was on, the filter is cleared and a dialog offers to take the app off the
 * white list.
 */
package com.lorrelix.nbox.view.main;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;

import com.lorrelix.nbox.presenter.ImportantContactsPresenter;
import com.lorrelix.nbox.analytics.Analytics;
import com.lorrelix.nbox.util.AppContext;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.util.PreferenceUtil;

import java.util.List;

class ContactDeleteListener implements View.OnClickListener {
    final ImportantContactAdapter adapter;
    final String contactName;
    final int childIndex;
    final int groupIndex;
    final SlideView itemView;
    final String packageName;

    ContactDeleteListener(ImportantContactAdapter importantContactAdapter, String contactName, String packageName, int childIndex, int groupIndex, SlideView slideView) {
        this.adapter = importantContactAdapter;
        this.contactName = contactName;
        this.packageName = packageName;
        this.childIndex = childIndex;
        this.groupIndex = groupIndex;
        this.itemView = slideView;
    }

    public void onClick(View view) {
        LogUtil.debug("ImportantContactAdapter", "tvDelete:" + this.contactName);
        Analytics.logEvent("important_contact_delete", this.packageName);
        LogUtil.debug("ImportantContactAdapter", "map.get(key).size:" + ((List) this.adapter.contactsByApp.get(this.packageName)).size());
        ((List) this.adapter.contactsByApp.get(this.packageName)).remove(this.childIndex);
        // An emptied list ends the group: the package leaves appNames, while contactsByApp keeps
        // the empty list under that package.
        if (((List) this.adapter.contactsByApp.get(this.packageName)).size() == 0) {
            this.adapter.appNames.remove(this.groupIndex);
            if (PreferenceUtil.getBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + this.packageName, false)) {
                PreferenceUtil.putBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + this.packageName, false);
                // The filter preference is cleared before the dialog shows, so it stays off
                // whichever button is chosen; only AppRemoveConfirmListener changes the white
                // list.
                new AlertDialog.Builder(this.adapter.context).setMessage("是否将该应用从白名单中删除？").setPositiveButton("是", new AppRemoveConfirmListener(this)).setNegativeButton("否", new AppRemoveCancelListener(this)).create().show();
            }
        }
        ImportantContactsPresenter.getInstance().deleteContact(AppContext.getInstance().getContext(), this.packageName, this.contactName);
        if (this.itemView != null) {
            this.itemView.setItemCollapsed(true);
        }
        // Tell the host that no contacts are left
        if (this.adapter.appNames.size() == 0) {
            // Code 0 is the message FragmentHandler turns into the empty-contacts tips.
            Message obtainMessage = this.adapter.handler.obtainMessage();
            obtainMessage.what = 0;
            this.adapter.handler.sendMessage(obtainMessage);
        }
        this.adapter.notifyDataSetChanged();
    }
}
