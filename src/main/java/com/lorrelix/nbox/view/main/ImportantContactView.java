/*
 * RelativeLayout that shows the same grouped contacts list as ImportantContactFragment, with
 * ViewGroupClickListener handling group taps. Unlike the fragment, it sets the empty tips one way
 * or the other on every setup. refresh rebuilds the list by creating a new adapter over rootView.
 */
package com.lorrelix.nbox.view.main;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrelix.nbox.R;

public class ImportantContactView extends RelativeLayout {
    ImportantContactAdapter adapter;
    private Context context;
    private Handler handler;
    private View rootView;

    private void setupList(View view) {
        SlideDeleteExpandableListView expandableListView = (SlideDeleteExpandableListView) view.findViewById(R.id.expandableListView);
        this.adapter = new ImportantContactAdapter(this.context, this.handler);
        expandableListView.setAdapter(this.adapter);
        expandableListView.setGroupIndicator(null);
        for (int i = 0; i < this.adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
        if (this.adapter.getGroupCount() != 0) {
            hideEmptyTips();
        } else {
            showEmptyTips();
        }
        expandableListView.setOnGroupClickListener(new ViewGroupClickListener(this));
    }

    private void showEmptyTips() {
        this.rootView.findViewById(R.id.llNoImportantContactTips).setVisibility(View.VISIBLE);
    }

    private void hideEmptyTips() {
        this.rootView.findViewById(R.id.llNoImportantContactTips).setVisibility(View.INVISIBLE);
    }

    /**
     * Reloads contacts from the presenter by replacing the adapter; group expansion and tips
     * visibility are set again from the new data.
     */
    public void refresh() {
        setupList(this.rootView);
    }

    protected ImportantContactView() {
        super(null);
    }
}
