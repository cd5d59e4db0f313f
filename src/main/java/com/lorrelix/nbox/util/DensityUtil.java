/*
 * Converts dp to pixels by the screen density: at density 2.0, 10 dp gives 20.0, or 20 when
 * rounded.
 */
package com.lorrelix.nbox.util;

import android.content.Context;

public class DensityUtil {

    public static float dpToPxF(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dpToPxF(context, dp));
    }
}
