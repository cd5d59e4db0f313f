/*
 * Feeds an expandable list with important contacts grouped by app. Each group is a package in
 * appNames, and its children are the contact names stored under that package in contactsByApp. The
 * constructor loads every contact from ImportantContactsPresenter, then deletes the contacts of
 * packages that are no longer installed. Group rows show the app label and a label for the
 * per-package ContactsAppFilter_ preference. Child rows show a contact icon, grayed when the
 * package is off the white list, and carry a delete listener. That listener edits both collections
 * and uses the handler to report that no group remains.
 */
package com.lorrelix.nbox.view.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.presenter.AppDataManager;
import com.lorrelix.nbox.presenter.ImportantContactsPresenter;
import com.lorrelix.nbox.presenter.WhiteListManager;
import com.lorrelix.nbox.manager.ImportantContact;
import com.lorrelix.nbox.analytics.Analytics;
import com.lorrelix.nbox.util.AppContext;
import com.lorrelix.nbox.util.FontUtil;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ImportantContactAdapter extends BaseExpandableListAdapter {
    /**
     * Group order: one entry per package, in the order its first contact appears in the
     * presenter's list; an index here is a group position.
     */
    List appNames = new ArrayList();
    Context context;
    final Handler handler;
    /**
     * Maps a package name to its contact names in presenter order; every package in appNames has a
     * list here, and the child methods rely on that.
     */
    Map contactsByApp = new HashMap();

    public ImportantContactAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        loadImportantContacts(context);
        // Runs after loading because it walks the groups that loading filled; a pruned package
        // leaves appNames but keeps its map entry.
        pruneRemovedApps();
    }

    /**
     * Draws the bitmap onto a new bitmap of the same size through a color matrix with saturation
     * 0, which gives a gray copy and leaves the source unchanged. RGB_565 has no alpha channel, so
     * the copy keeps no transparency. A null input gives null.
     */
    private Bitmap toGrayBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        if (grayBitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(grayBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return grayBitmap;
    }

    // Drops the contacts of apps that are no longer installed
    private void pruneRemovedApps() {
        List installedPackages = AppDataManager.getInstance().getAppPackages();
        // Walks backwards so that remove(index) never shifts an index the loop has still to visit.
        for (int index = this.appNames.size() - 1; index >= 0; index--) {
            if (!installedPackages.contains(this.appNames.get(index))) {
                String packageName = (String) this.appNames.get(index);
                // Turns the app's filter off, then deletes each of its contacts through the
                // presenter and logs one important_contact_delete event per contact.
                PreferenceUtil.putBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + packageName, false);
                LogUtil.debug("ImportantContactAdapter", "deleteContactAppRemoved pkg:" + packageName);
                List contacts = (List) this.contactsByApp.get(packageName);
                for (int i = 0; i < contacts.size(); i++) {
                    LogUtil.debug("ImportantContactAdapter", "deleteContactAppRemoved contact:" + ((String) contacts.get(i)));
                    ImportantContactsPresenter.getInstance().deleteContact(this.context, packageName, (String) contacts.get(i));
                    Analytics.logEvent("important_contact_delete", packageName);
                }
                this.appNames.remove(index);
            }
        }
    }

    /**
     * Groups the presenter's flat list by package: the first contact of a package appends the
     * package to appNames with a new one-name list, and later contacts are appended to that list.
     * Example: (a,x), (b,y), (a,z) gives appNames [a, b], with a holding [x, z] and b holding [y].
     */
    private void loadImportantContacts(Context context) {
        ArrayList contacts = ImportantContactsPresenter.getInstance().getContacts(context);
        for (int i = 0; i < contacts.size(); i++) {
            LogUtil.debug("ImportantContactAdapter", "importantContacts " + i + " pkg:" + ((ImportantContact) contacts.get(i)).packageName + " name:" + ((ImportantContact) contacts.get(i)).contactName);
        }
        for (int i = 0; i < contacts.size(); i++) {
            String packageName = ((ImportantContact) contacts.get(i)).packageName;
            String contactName = ((ImportantContact) contacts.get(i)).contactName;
            if (this.appNames.contains(packageName)) {
                ((List) this.contactsByApp.get(packageName)).add(contactName);
            } else {
                this.appNames.add(packageName);
                List names = new ArrayList();
                names.add(contactName);
                this.contactsByApp.put(packageName, names);
            }
        }
    }

    /**
     * Flips the package's ContactsAppFilter_ preference and sets the label for the new value. When
     * it is on, the label reads that only important-contact messages are notified; when it is off,
     * that all messages are. Both versions end in a blue switch marker.
     */
    final void toggleAppFilter(TextView textView, String packageName) {
        LogUtil.debug("ImportantContactAdapter", "appFilterOpen:ContactsAppFilter_" + packageName);
        boolean filterOpen = PreferenceUtil.getBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + packageName, false);
        LogUtil.debug("ImportantContactAdapter", "appFilterOpen before:" + filterOpen);
        PreferenceUtil.putBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + packageName, !filterOpen);
        if (!filterOpen) {
            textView.setText(Html.fromHtml("仅提示其重要联系人消息<font color=\"#48acfa\">[切换]</font>"));
        } else {
            textView.setText(Html.fromHtml("提示所有消息<font color=\"#48acfa\">[切换]</font>"));
        }
    }

    /**
     * Returns a grayscale copy. newDrawable builds a second drawable from the same constant state,
     * and mutate keeps the color filter from reaching other drawables that share that state. A
     * null input gives null.
     */
    protected Drawable toGrayDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable newDrawable = drawable.getConstantState().newDrawable();
        newDrawable.mutate();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        newDrawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        return newDrawable;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return ((List) this.contactsByApp.get(this.appNames.get(groupPosition))).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Reuses the passed row as a SlideView or inflates contacts_children_item, then fills in the
     * name and icon. The presenter's large icon for this contact is preferred, with the app icon
     * as fallback, and either is grayed when the package is off the white list. A new
     * ContactDeleteListener carrying the current positions is attached on every bind.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        SlideView slideView = (SlideView) view;
        if (view == null) {
            slideView = (SlideView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contacts_children_item, null);
        }
        TextView textView = (TextView) slideView.findViewById(R.id.tvContactName);
        String packageName = (String) this.appNames.get(groupPosition);
        String contactName = (String) ((List) this.contactsByApp.get(this.appNames.get(groupPosition))).get(childPosition);
        textView.setText(contactName);
        FontUtil.applyTypefaceToViews(FontUtil.getHelveticaTypeface(), textView);
        ImageView imageView = (ImageView) slideView.findViewById(R.id.ivContactIcon);
        Bitmap largeIcon = ImportantContactsPresenter.getInstance().getLargeIcon(packageName, contactName);
        List whiteList = WhiteListManager.getInstance().getWhiteList();
        if (!whiteList.contains(packageName)) {
            LogUtil.debug("ImportantContactAdapter", "not in whiteList, be gray bitmap");
            // toGrayBitmap returns null for a null icon, so the app-icon fallback below still
            // runs.
            largeIcon = toGrayBitmap(largeIcon);
        }
        if (largeIcon != null) {
            imageView.setImageBitmap(largeIcon);
        } else {
            Drawable appIcon = AppDataManager.getInstance().getAppIcon(packageName);
            if (!whiteList.contains(packageName)) {
                LogUtil.debug("ImportantContactAdapter", "not in whiteList, be gray drawable");
                appIcon = toGrayDrawable(appIcon);
            }
            imageView = (ImageView) slideView.findViewById(R.id.ivContactIcon);
            // With neither a contact bitmap nor an app icon, the image view is left untouched.
            if (appIcon != null) {
                imageView.setImageDrawable(appIcon);
            }
        }
        slideView.findViewById(R.id.flDelete).setOnClickListener(new ContactDeleteListener(this, contactName, packageName, childPosition, groupPosition, slideView));
        return slideView;
    }

    public int getChildrenCount(int groupPosition) {
        return ((List) this.contactsByApp.get(this.appNames.get(groupPosition))).size();
    }

    public Object getGroup(int groupPosition) {
        return this.appNames.get(groupPosition);
    }

    public int getGroupCount() {
        return this.appNames.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Shows the app label from AppDataManager and the filter text for the stored preference; a new
     * FilterToggleListener bound to this label and package is set on every bind.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contacts_parent_item, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.tvAppName);
        String packageName = (String) this.appNames.get(groupPosition);
        textView.setText(AppDataManager.getInstance().getAppItem(packageName).label);
        FontUtil.applyTypefaceToViews(FontUtil.getHelveticaTypeface(), textView);
        TextView filterLabel = (TextView) view.findViewById(R.id.ivOpenClose);
        if (PreferenceUtil.getBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + packageName, false)) {
            filterLabel.setText(Html.fromHtml("仅提示其重要联系人消息<font color=\"#48acfa\">[切换]</font>"));
        } else {
            filterLabel.setText(Html.fromHtml("提示所有消息<font color=\"#48acfa\">[切换]</font>"));
        }
        filterLabel.setOnClickListener(new FilterToggleListener(this, filterLabel, packageName));
        return view;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
