/*
 * Fragment that shows important contacts in a SlideDeleteExpandableListView. onCreateView inflates
 * the layout and stores rootView, then builds a fresh adapter with the fragment's FragmentHandler,
 * expands every group and hides the empty tips if any group exists. When deletes empty the list,
 * the adapter sends code 0 through the handler, and showEmptyTips makes the tips visible again.
 */
package com.lorrelix.nbox.view.main;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrelix.nbox.R;

import java.util.List;
import java.util.Map;

public class ImportantContactFragment extends Fragment {
    ImportantContactAdapter adapter;
    private List cachedContacts = null;
    private Map cachedContactsByApp = null;
    private Handler handler = new FragmentHandler(this);
    private View rootView;

    /**
     * Called through the handler when the last contact is deleted.
     */
    final void showEmptyTips() {
        // Needs rootView, which onCreateView sets before any contact row can exist.
        this.rootView.findViewById(R.id.llNoImportantContactTips).setVisibility(View.VISIBLE);
    }

    private void setupList(View view) {
        SlideDeleteExpandableListView expandableListView = (SlideDeleteExpandableListView) view.findViewById(R.id.expandableListView);
        this.adapter = new ImportantContactAdapter(getActivity(), this.handler);
        expandableListView.setAdapter(this.adapter);
        expandableListView.setGroupIndicator(null);
        for (int i = 0; i < this.adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
        // With no groups the tips keep the visibility the layout gives them.
        if (this.adapter.getGroupCount() != 0) {
            hideEmptyTips();
        }
        expandableListView.setOnGroupClickListener(new FragmentGroupClickListener(this));
    }

    private void hideEmptyTips() {
        // INVISIBLE keeps the layout space of the tips.
        this.rootView.findViewById(R.id.llNoImportantContactTips).setVisibility(View.INVISIBLE);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ImportantContact", "onCreateView()");
        this.rootView = inflater.inflate(R.layout.fragment_importantcontact, container, false);
        setupList(this.rootView);
        return this.rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that a queued code 0 is not handled after the fragment is
        // destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }
}
