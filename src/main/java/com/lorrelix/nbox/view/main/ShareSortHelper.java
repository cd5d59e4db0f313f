/*
 * Keeps a semicolon-separated package order in preferences under ShareSortList and moves a
 * just-used package to its front.
 */
package com.lorrelix.nbox.view.main;

import android.content.Context;

import com.lorrelix.nbox.util.AppContext;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.util.PreferenceUtil;

class ShareSortHelper {
    final ShareChooser chooser;

    ShareSortHelper(ShareChooser shareChooser) {
        chooser = shareChooser;
    }

    public void promoteSharePackage(String packageName) {
        Context context = AppContext.getInstance().getContext();
        String sortInfo = PreferenceUtil.getString(
                context, "ShareSortList",
                "");
        LogUtil.log("ShareComparator", sortInfo);
        String[] packages;
        // An empty stored value is replaced by a built-in default list before merging.
        if (sortInfo.length() == 0) {
            sortInfo = "com.whatsapp;com.facebook.orca;kik.android;com.twiiter.android;com.facebook.katana;com.google.android.gm";
        }
        packages = sortInfo.split(";");
        // The chosen name goes first, and every case-insensitive match is dropped from the rest.
        // Stored a;b;c with b chosen gives b;a;c, and d chosen gives d;a;b;c.
        String result = packageName;
        for (String pkgName : packages) {
            if (!pkgName.equalsIgnoreCase(packageName)) {
                result = result + ";" + pkgName;
            }
        }
        PreferenceUtil.putString(
                context, "ShareSortList", result);
    }
}
