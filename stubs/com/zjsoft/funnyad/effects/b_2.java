// Stand-in for the ad library's screen helper (obfuscated name): width, height and dp to px
// from the DisplayMetrics.
package com.zjsoft.funnyad.effects;

import android.content.Context;

public class b_2 {

    /** Screen width in pixels. */
    public static int a(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    /** Screen height in pixels. */
    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp to pixels. */
    public static int a(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
