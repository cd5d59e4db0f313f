/*
 * Group click listener of the fragment's list: it logs the position and id and returns true, which
 * marks the click handled, so a tap never collapses or expands a group.
 */
package com.lorrelix.nbox.view.main;

import android.view.View;
import android.widget.ExpandableListView;

import com.lorrelix.nbox.util.LogUtil;

class FragmentGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ImportantContactFragment fragment;

    FragmentGroupClickListener(ImportantContactFragment importantContactFragment) {
        this.fragment = importantContactFragment;
    }

    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        LogUtil.debug("ImportantContact", "onGroupClick groupPosition:" + groupPosition + " id:" + id);
        return true;
    }
}
