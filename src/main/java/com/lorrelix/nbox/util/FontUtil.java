/*
 * Lazily loads two typefaces from the app's assets, creating each one once and caching it in a
 * static field. It also applies a typeface to text views, either to a given list or to every
 * TextView found by walking a view tree. Loading needs AppContext to already hold a context. While
 * extraPaintFlag is set, each styled view also gets subpixel text positioning.
 */
package com.lorrelix.nbox.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtil {

    private static Typeface helveticaTypeface = null;
    public static Typeface getHelveticaTypeface() {
        // Double-checked creation: the unlocked check keeps later calls cheap, and the recheck
        // under the class lock keeps two threads from both decoding the font file.
        if (helveticaTypeface == null) {
            synchronized (FontUtil.class) {
                if (helveticaTypeface == null) {
                    helveticaTypeface = Typeface.createFromAsset(
                            AppContext.getInstance().getContext().getAssets(),
                            "fonts/HelveticaNeueLTStd-Lt.otf");
                }
            }
        }
        return helveticaTypeface;
    }

    public static void applyTypefaceToGroup(Typeface typeface, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            // Nested groups are walked depth-first; groups themselves get no typeface, only
            // TextView leaves do.
            if (v instanceof ViewGroup) {
                applyTypefaceToGroup(typeface, (ViewGroup)v);
            } else {
                if (v instanceof TextView) {
                    TextView tv = (TextView)v;
                    if (extraPaintFlag)
                        tv.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                    tv.setTypeface(typeface);
                }
            }
        }
    }

    public static void applyTypefaceToViews(Typeface typeface, TextView... views) {
        for (TextView v : views) {
            v.setTypeface(typeface);
            if (extraPaintFlag)
                v.setPaintFlags(v.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    public static Typeface getMfyueheiTypeface() {
        // Same double-checked pattern as the Helvetica loader, guarded by the same class lock.
        if (mfyueheiTypeface == null) {
            synchronized (FontUtil.class) {
                if (mfyueheiTypeface == null) {
                    mfyueheiTypeface = Typeface.createFromAsset(
                            AppContext.getInstance().getContext().getAssets(),
                            "fonts/MFYUEHEI_NONCOMMERCIAL-REGULAR.OTF");
                }
            }
        }
        return mfyueheiTypeface;
    }

    private static Typeface mfyueheiTypeface = null;
    private static boolean extraPaintFlag = true;

    private FontUtil() {}
}
