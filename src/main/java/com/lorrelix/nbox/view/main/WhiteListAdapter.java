/*
 * Builds the rows of the notification whitelist screen from package names supplied by
 * WhiteListFragment. Each row shows the app's label and icon from AppDataManager and an on/off
 * switch drawn as two stacked images, only one visible. WhiteListItemClickListener flips the
 * package's membership in the fragment's whiteListPackages and animates between the images.
 */
package com.lorrelix.nbox.view.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.presenter.AppDataManager;
import com.lorrelix.nbox.presenter.AppItem;
import com.lorrelix.nbox.util.FontUtil;

import java.util.List;

class WhiteListAdapter extends BaseAdapter {
    final WhiteListFragment fragment;
    /**
     * Package names in display order, as built by WhiteListFragment.setupList; the row position
     * indexes this list.
     */
    private List apps;

    WhiteListAdapter(WhiteListFragment whiteListFragment, List list) {
        super();
        fragment = whiteListFragment;
        apps = list;
    }

    @Override
    public int getCount() {
        return AppDataManager.getInstance().getAppPackages().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemViewHolder holder;
        // New rows cache their child views in an AppItemViewHolder set as the tag; recycled rows
        // read it back instead of searching their children again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = (RelativeLayout) inflater.inflate(R.layout.notificationwhitelist_item,
                    parent, false);
            holder = new AppItemViewHolder();
            holder.appIcon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            holder.appName = (TextView) convertView.findViewById(R.id.tvAppName);
            holder.switchButton = (RelativeLayout) convertView.findViewById(R.id.switchButton);
            holder.switchOn = (ImageView) convertView.findViewById(R.id.switchOn);
            holder.switchOff = (ImageView) convertView.findViewById(R.id.switchOff);
            convertView.setTag(holder);
        } else {
            holder = (AppItemViewHolder) convertView.getTag();
        }

        String packageName = (String) apps.get(position);
        // appInfo is read for its label and package name with no null check, so every package in
        // apps needs an entry in AppDataManager.
        AppItem appInfo = AppDataManager.getInstance().getAppItem(packageName);

        holder.appName.setText(appInfo.label);
        FontUtil.applyTypefaceToViews(FontUtil.getHelveticaTypeface(), holder.appName);

        holder.appIcon
                .setImageDrawable(AppDataManager.getInstance().getAppIcon(appInfo.packageName));

        // The switch images follow the fragment's current whitelist, so a row redrawn after a
        // toggle shows the new state.
        if (fragment.whiteListPackages.contains(packageName)) {
            holder.switchOn.setVisibility(View.VISIBLE);
            holder.switchOff.setVisibility(View.INVISIBLE);
        } else {
            holder.switchOn.setVisibility(View.INVISIBLE);
            holder.switchOff.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind because a recycled row changes package; it
        // captures this position's package and holder.
        holder.switchButton.setOnClickListener(new WhiteListItemClickListener(this, packageName, holder));

        return convertView;
    }

}
