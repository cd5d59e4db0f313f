/*
 * Shows a custom dialog for picking the app that receives a send intent, and builds the feedback
 * email that uses it. sendFeedback gathers version and device data into an ACTION_SEND intent and
 * looks up mail apps. It either launches the only match directly or sorts the matches by label and
 * calls showChooser. showChooser lays the apps into a grid sized in rows of directShareLimit and
 * wires up ChooserAdapter and ChooserItemClickListener. The listener reads resolvedActivities,
 * gridView, context and fragment back from this object, so those fields are shared state.
 */
package com.lorrelix.nbox.view.main;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.util.AppIdentity;
import com.lorrelix.nbox.util.FontUtil;
import com.lorrelix.nbox.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义分享器
 */
public class ShareChooser {

    /**
     * 日志TAG
     */
    private static String TAG = "CustomChooser";
    /**
     * 应用环境
     */
    Context context;
    /**
     * 通过PackageManager查询出来的activies
     */
    List resolvedActivities;
    /**
     * dialog的网格视图
     */
    GridView gridView;
    /**
     * 所属的fragment
     */
    Fragment fragment;

    /**
     * 一行能显示的最多的叶子数量
     */
    private final int directShareLimit = 3;
    /**
     * dialog一行图标和lable的高度值
     */
    private final int singleRowHeightDp = 95;
    /**
     * 超过三行时额外增加的高度
     */
    private final int paddingDp = 18;

    /**
     * @param context 应用环境
     */
    public ShareChooser(Context context) {
        // Only the context is set here; gridView and resolvedActivities are filled later by
        // showChooser and sendFeedback.
        this.context = context;
    }

    /**
     * 将dp值，转为设备相关的像素
     *
     * @param dp dp值
     * @return 像素值
     */
    int dpToPx(int dp) {
        // Multiplies by the display density, then truncates: at density 2.0, 95 dp gives 190 px,
        // and at 1.5 it gives 142 px (142.5 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 分享器显示，此显示是自定义的dialog
     *
     * @param intent 分享的intent
     * @param items  PackageManager查询的list
     * @param title  dialog标题
     */
    public void showChooser(final Intent intent, List items, CharSequence title) {
        // A new dialog is built on each call, so gridView is replaced each time and refers to the
        // latest dialog's grid.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        // With a transparent window background, only the content layout draws a background behind
        // the grid.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.CustomChooserAni);
        // Tapping outside or pressing back cancels the dialog without sending the intent.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.custom_chooser);
        dialog.setCancelable(true);
        TextView tv = (TextView) dialog.findViewById(R.id.tvTitle);
        tv.setText(title);
        tv.setTypeface(FontUtil.getHelveticaTypeface());
        gridView = (GridView) dialog.findViewById(R.id.gridView1);
        // newlist is a separate list, so the placeholder can be inserted and the list later grown
        // without changing the caller's items.
        List newlist = new ArrayList();
        // There are three cases by count. Up to 3 apps fit one 95 dp row, and 4 to 6 apps fill two
        // rows of 190 dp. With 7 or more, the first 5 apps show plus a 'more' cell, also in two
        // rows; for example 10 apps show apps 0 to 4 and the placeholder.
        if (items.size() <= directShareLimit) {
            gridView.getLayoutParams().height = dpToPx(singleRowHeightDp);
            newlist.addAll(items);
        } else if (items.size() > directShareLimit * 2) {
            // return the first 5 app and add one of 'more' app
            for (int i = 0; i < directShareLimit * 2 - 1; i++) {
                newlist.add(items.get(i));
            }
            // A ResolveInfo with null activityInfo marks the 'more' cell; ChooserAdapter and
            // ChooserItemClickListener both test activityInfo for null to recognise it.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = null;
            newlist.add(info);
            gridView.getLayoutParams().height = dpToPx(singleRowHeightDp * 2);
        } else {
            gridView.getLayoutParams().height = dpToPx(singleRowHeightDp * 2);
            newlist.addAll(items);
        }

        ChooserAdapter adapter = new ChooserAdapter(this, context.getPackageManager(),
                dialog.getLayoutInflater(), newlist);
        gridView.setAdapter(adapter);
        // The listener gets the adapter, dialog and intent so a tap can either expand the grid or
        // cancel the dialog and launch the chosen app.
        gridView.setOnItemClickListener(new ChooserItemClickListener(this, adapter, dialog, intent));

        dialog.show();
    }

    /**
     * 发邮件  给NBox或AR反馈邮件
     *
     * @param feedbackType 反馈邮件时使用，改变邮件标题和内容
     */
    public void sendFeedback(FeedbackType feedbackType) {

        // get apk version
        StringBuilder apkVersion = new StringBuilder();
        PackageManager packageManager = context.getPackageManager();
        // If the lookup fails, apkVersion stays empty and the subject and body carry an empty
        // version, but the rest of the email is still built. With versionName 2.1 and versionCode
        // 35, the text is 2.1.35.
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            apkVersion.append(packInfo.versionName).append(".")
                    .append(packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // information appended.
        String sysVersion = Build.VERSION.RELEASE; // like 4.0.3
        String model = Build.MODEL;
        String device = Build.DEVICE;
        String cid = AppIdentity.getAppId();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String feedbackTitle = "";
        // NORMAL builds its subject from the version, and AR uses its own resource. LAB, like any
        // other value including null, falls to the last branch; the body below chooses its wording
        // the same way.
        if (feedbackType == FeedbackType.NORMAL) {
            feedbackTitle = "NBox Version " + apkVersion + " Feedback";
        } else if (feedbackType == FeedbackType.AR) {
            feedbackTitle = context.getResources().getString(R.string.FeedbackARSubject);
        } else {
            feedbackTitle = context.getResources().getString(R.string.FeedbackLabTitle);
        }

        StringBuilder sb = new StringBuilder();
        if (feedbackType == FeedbackType.NORMAL) {
            sb.append(context.getResources().getString(R.string.FeedbackWording));
        } else if (feedbackType == FeedbackType.AR) {
            sb.append(context.getResources().getString(R.string.FeedbackWordingAR));
        } else {
            sb.append(context.getResources().getString(R.string.FeedbackWordingLab));
        }

        // The device details follow a separator line, one 'Key:value' line each.
        sb.append(context.getResources().getString(R.string.FeedbackSplitline))
                .append("Device:" + device + "\n").append("Model:" + model + "\n")
                .append("OS Version:" + sysVersion + "\n")
                .append("App Id:" + cid + "\n")
                .append("App Version:" + apkVersion + "\n")
                .append("Language:" + language + "\n");


        String emailAddress = context.getResources().getString(
                R.string.FeedbackEmailAddress);

        final Intent emailIntent = new Intent(
                Intent.ACTION_SEND);

        // EXTRA_EMAIL takes an array of addresses; here it holds one, read from resources.
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{emailAddress});
        emailIntent
                .putExtra(Intent.EXTRA_SUBJECT, feedbackTitle);
        emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());

        emailIntent.setType("text/plain");

        final File file = LogUtil.getInstance().getLogFile();
        // The log file is attached only if it exists; otherwise the email goes without an
        // attachment and the case is logged.
        if (file != null && file.exists()) {
            Uri uri = Uri.fromFile(file);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            LogUtil.log(TAG, "Email send AccessoryFile is null");
        }

        // The ACTION_SENDTO query only finds apps that handle this Uri; the intent actually sent
        // is emailIntent, aimed explicitly at the chosen app's activity.
        Uri mailtoUri = Uri.parse(context.getResources().getString(R.string.FeedbackEmail));
        Intent mailto = new Intent(Intent.ACTION_SENDTO, mailtoUri);
        // Stored in the field so ChooserItemClickListener can later append the apps beyond the
        // first five.
        resolvedActivities = context.getPackageManager().queryIntentActivities(mailto, 0);
        // With no match, nothing is started and no message is shown.
        if (resolvedActivities.size() > 0) {
            if (resolvedActivities.size() == 1) {
                ActivityInfo info = ((ResolveInfo) resolvedActivities.get(0)).activityInfo;
                emailIntent.setComponent(new ComponentName(info.applicationInfo.packageName,
                        info.name));
                context.startActivity(emailIntent);
            } else {
                // Sorted by the label the package manager reports, so the first five grid cells
                // are the first five in that order.
                Collections.sort(resolvedActivities, new ResolveInfo.DisplayNameComparator(
                        context.getPackageManager()));

                // show our own ui...
                showChooser(emailIntent, resolvedActivities, context.getResources()
                        .getString(R.string.EmailChooser));
            }
        }
    }
}
