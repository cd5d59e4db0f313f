/*
 * Group click listener for ImportantContactView: it logs the position and id and returns true,
 * which marks the click handled, so taps never collapse the groups the view expanded.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;
import android.widget.ExpandableListView;

import com.lorrelix.nbox.util.LogUtil;

class ViewGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ImportantContactView view;

    ViewGroupClickListener(ImportantContactView importantContactView) {
        this.view = importantContactView;
    }

    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        LogUtil.debug("ImportantContactView", "onGroupClick groupPosition:" + groupPosition + " id:" + id);
        return true;
    }
}
