/*
 * Handles taps on a group's filter label. The first tap ever sets the
 * ImportantContactTipsHasShowed preference and shows a tips dialog that cannot be dismissed by
 * touching outside; only its confirm button toggles the filter, through TipsConfirmListener. Every
 * later tap toggles the filter at once through the adapter's toggleAppFilter.
 */
package com.lorrelix.nbox.view.main;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.util.AppContext;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.util.PreferenceUtil;

class FilterToggleListener implements View.OnClickListener {
    final ImportantContactAdapter adapter;
    final String packageName;
    final TextView titleView;

    FilterToggleListener(ImportantContactAdapter importantContactAdapter, TextView textView, String packageName) {
        this.adapter = importantContactAdapter;
        this.titleView = textView;
        this.packageName = packageName;
    }

    public void onClick(View view) {
        Log.d("ImportantContactAdapter", "diag showed: " + PreferenceUtil.getBoolean(this.adapter.context, "ImportantContactTipsHasShowed", false));
        // The flag is written before the dialog is shown, so a cancelled dialog still counts as
        // seen and the next tap toggles directly.
        if (PreferenceUtil.getBoolean(this.adapter.context, "ImportantContactTipsHasShowed", false)) {
            this.adapter.toggleAppFilter(this.titleView, this.packageName);
        } else {
            // First use: explain the filter before toggling it
            PreferenceUtil.putBoolean(this.adapter.context, "ImportantContactTipsHasShowed", true);
            AlertDialog create = new AlertDialog.Builder(this.adapter.context).setMessage(this.adapter.context.getString(R.string.important_tips_diag_body)).setPositiveButton(this.adapter.context.getString(R.string.important_tips_diag_ok), new TipsConfirmListener(this)).setNegativeButton(this.adapter.context.getString(R.string.important_tips_diag_cancel), new TipsCancelListener(this)).create();
            create.setCanceledOnTouchOutside(false);
            create.show();
        }
        // While the tips dialog is open this still logs the old value, because the toggle waits
        // for the confirm button.
        LogUtil.debug("ImportantContactAdapter", "appFilterOpen after:" + PreferenceUtil.getBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + this.packageName, false));
    }
}
