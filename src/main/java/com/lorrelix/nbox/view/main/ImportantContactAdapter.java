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

/**
 * Groups important contacts by package for an expandable list. appNames fixes the group order, and
 * contactsByApp maps each package to its contact names. Every package in appNames must have a list
 * in the map, because the child lookups read it without a null check.
 */
class ImportantContactAdapter extends BaseExpandableListAdapter {
    List appNames = new ArrayList();
    Context context;
    final Handler handler;
    Map contactsByApp = new HashMap();

    public ImportantContactAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Loading must come first, since pruneRemovedApps only walks the appNames that loading
        // fills.
        loadImportantContacts(context);
        pruneRemovedApps();
    }

    /**
     * Returns null for null input. The RGB_565 copy has no alpha channel, so transparent parts of
     * the source do not stay transparent.
     */
    private Bitmap toGrayBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        if (bitmap2 == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return bitmap2;
    }

    // Drops the contacts of apps that are no longer installed
    private void pruneRemovedApps() {
        List installedPackages = AppDataManager.getInstance().getAppPackages();
        // Walks backwards so that remove(size) never shifts an index the loop has still to visit.
        for (int size = this.appNames.size() - 1; size >= 0; size--) {
            if (!installedPackages.contains(this.appNames.get(size))) {
                String str = (String) this.appNames.get(size);
                // Resets the filter flag so a reinstalled app starts with the filter off.
                PreferenceUtil.putBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + str, false);
                LogUtil.debug("ImportantContactAdapter", "deleteContactAppRemoved pkg:" + str);
                List list = (List) this.contactsByApp.get(str);
                // Each contact is deleted through the presenter and logged once. The emptied
                // package keeps its entry in contactsByApp.
                for (int i = 0; i < list.size(); i++) {
                    LogUtil.debug("ImportantContactAdapter", "deleteContactAppRemoved contact:" + ((String) list.get(i)));
                    ImportantContactsPresenter.getInstance().deleteContact(this.context, str, (String) list.get(i));
                    Analytics.logEvent("important_contact_delete", str);
                }
                this.appNames.remove(size);
            }
        }
    }

    /**
     * Groups contacts by package in first-seen order and keeps the presenter's order within a
     * group. For example, (a,x),(b,y),(a,z) gives appNames [a,b], a→[x,z] and b→[y].
     */
    private void loadImportantContacts(Context context) {
        String str;
        ArrayList contacts = ImportantContactsPresenter.getInstance().getContacts(context);
        for (int i = 0; i < contacts.size(); i++) {
            LogUtil.debug("ImportantContactAdapter", "importantContacts " + i + " pkg:" + ((ImportantContact) contacts.get(i)).packageName + " name:" + ((ImportantContact) contacts.get(i)).contactName);
        }
        for (int i2 = 0; i2 < contacts.size(); i2++) {
            str = ((ImportantContact) contacts.get(i2)).packageName;
            String str2 = ((ImportantContact) contacts.get(i2)).contactName;
            if (this.appNames.contains(str)) {
                ((List) this.contactsByApp.get(str)).add(str2);
            } else {
                this.appNames.add(str);
                List arrayList = new ArrayList();
                arrayList.add(str2);
                this.contactsByApp.put(str, arrayList);
            }
        }
    }

    /**
     * Flips the stored flag. The label then shows the new state: a flag that was false becomes
     * true, which shows the important-contacts-only label.
     */
    final void toggleAppFilter(TextView textView, String str) {
        LogUtil.debug("ImportantContactAdapter", "appFilterOpen:ContactsAppFilter_" + str);
        boolean filterOpen = PreferenceUtil.getBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + str, false);
        LogUtil.debug("ImportantContactAdapter", "appFilterOpen before:" + filterOpen);
        PreferenceUtil.putBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + str, !filterOpen);
        if (!filterOpen) {
            textView.setText(Html.fromHtml("仅提示其重要联系人消息<font color=\"#48acfa\">[切换]</font>"));
        } else {
            textView.setText(Html.fromHtml("提示所有消息<font color=\"#48acfa\">[切换]</font>"));
        }
    }

    /**
     * Returns null for null input. mutate() gives the copy its own state, so the gray filter does
     * not spread to other drawables that share the source's state.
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

    public Object getChild(int i, int i2) {
        return ((List) this.contactsByApp.get(this.appNames.get(i))).get(i2);
    }

    public long getChildId(int i, int i2) {
        return (long) i2;
    }

    public View getChildView(int i, int i2, boolean z, View view, ViewGroup viewGroup) {
        SlideView slideView = (SlideView) view;
        if (view == null) {
            slideView = (SlideView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contacts_children_item, null);
        }
        TextView textView = (TextView) slideView.findViewById(R.id.tvContactName);
        String str = (String) this.appNames.get(i);
        String str2 = (String) ((List) this.contactsByApp.get(this.appNames.get(i))).get(i2);
        textView.setText(str2);
        FontUtil.applyTypefaceToViews(FontUtil.getHelveticaTypeface(), textView);
        ImageView imageView = (ImageView) slideView.findViewById(R.id.ivContactIcon);
        // Non-whitelisted apps get a gray icon. If there is no contact icon, or graying gives
        // null, the app icon is used, grayed by the same rule.
        Bitmap largeIcon = ImportantContactsPresenter.getInstance().getLargeIcon(str, str2);
        List whiteList = WhiteListManager.getInstance().getWhiteList();
        if (!whiteList.contains(str)) {
            LogUtil.debug("ImportantContactAdapter", "not in whiteList, be gray bitmap");
            largeIcon = toGrayBitmap(largeIcon);
        }
        if (largeIcon != null) {
            imageView.setImageBitmap(largeIcon);
        } else {
            Drawable appIcon = AppDataManager.getInstance().getAppIcon(str);
            if (!whiteList.contains(str)) {
                LogUtil.debug("ImportantContactAdapter", "not in whiteList, be gray drawable");
                appIcon = toGrayDrawable(appIcon);
            }
            imageView = (ImageView) slideView.findViewById(R.id.ivContactIcon);
            if (appIcon != null) {
                imageView.setImageDrawable(appIcon);
            }
        }
        // The listener keeps the positions from this bind. They stay valid only until the next
        // data change, which rebinds the row.
        slideView.findViewById(R.id.flDelete).setOnClickListener(new ContactDeleteListener(this, str2, str, i2, i, slideView));
        return slideView;
    }

    public int getChildrenCount(int i) {
        return ((List) this.contactsByApp.get(this.appNames.get(i))).size();
    }

    public Object getGroup(int i) {
        return this.appNames.get(i);
    }

    public int getGroupCount() {
        return this.appNames.size();
    }

    public long getGroupId(int i) {
        return (long) i;
    }

    public View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contacts_parent_item, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.tvAppName);
        String str = (String) this.appNames.get(i);
        // Packages here have passed pruneRemovedApps, so each one was in the installed list when
        // the adapter was built.
        textView.setText(AppDataManager.getInstance().getAppItem(str).label);
        FontUtil.applyTypefaceToViews(FontUtil.getHelveticaTypeface(), textView);
        TextView textView2 = (TextView) view.findViewById(R.id.ivOpenClose);
        // A package with no stored flag counts as off and shows the all-messages label.
        if (PreferenceUtil.getBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + str, false)) {
            textView2.setText(Html.fromHtml("仅提示其重要联系人消息<font color=\"#48acfa\">[切换]</font>"));
        } else {
            textView2.setText(Html.fromHtml("提示所有消息<font color=\"#48acfa\">[切换]</font>"));
        }
        textView2.setOnClickListener(new FilterToggleListener(this, textView2, str));
        return view;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int i, int i2) {
        return true;
    }
}
