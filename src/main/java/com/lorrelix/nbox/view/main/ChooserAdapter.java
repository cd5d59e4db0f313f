/*
 * Feeds a list of ResolveInfo entries to the share dialog's grid, one cell per target app with its
 * label and icon. ShareChooser builds the list and this adapter in showChooser.
 * ChooserItemClickListener later calls removeItem and addItem to replace the 'more' placeholder
 * with the remaining apps, then calls notifyDataSetChanged so the grid redraws.
 */
package com.lorrelix.nbox.view.main;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.util.FontUtil;

import java.util.List;

class ChooserAdapter extends BaseAdapter {
    final ShareChooser owner;
    private PackageManager packageManager = null;
    private LayoutInflater inflater = null;
    /**
     * Raw list of ResolveInfo; it is the list object passed to the constructor, so removeItem and
     * addItem change it in place.
     */
    private List items = null;

    ChooserAdapter(ShareChooser shareChooser, PackageManager packageManager,
                   LayoutInflater inflater, List items) {
        super();
        owner = shareChooser;
        this.packageManager = packageManager;
        this.inflater = inflater;
        this.items = items;
    }

    private View createView(ViewGroup parent) {

        return inflater.inflate(R.layout.custom_chooser_item, parent, false);
    }

    private void bindView(int position, View row) {
        TextView label = (TextView) row.findViewById(R.id.textView1);
        ImageView icon = (ImageView) row.findViewById(R.id.imageView1);
        ResolveInfo resolveInfo = (ResolveInfo) items.get(position);
        ActivityInfo info = resolveInfo.activityInfo;
        // An entry whose activityInfo is null is the 'more' placeholder made in
        // ShareChooser.showChooser; it gets no label or icon from the package manager, only the
        // typeface.
        if (info != null) {
            label.setText(resolveInfo.loadLabel(packageManager));
            icon.setImageDrawable(resolveInfo.loadIcon(packageManager));
        }
        label.setTypeface(FontUtil.getHelveticaTypeface());
    }

    /**
     * 去除最后的moreItem
     *
     * @param position moreItem的位置
     */
    public void removeItem(int position) {
        // Later items shift down by one; the grid shows the change only after
        // notifyDataSetChanged.
        items.remove(position);
    }

    /**
     * 添加剩余的item
     *
     * @param item 剩余的item
     */
    public void addItem(ResolveInfo item) {
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the cell's place rather than the app
        // once items are removed or added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound rather than inflated again; bindView sets its label and icon
        // for the new position.
        View row = convertView;
        if (row == null) {
            row = createView(parent);
        }
        bindView(position, row);
        return row;
    }
}
