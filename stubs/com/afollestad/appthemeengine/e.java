// Stand-in for the theme engine's colour getters (obfuscated names). Each theme key keeps its
// colours in SharedPreferences "theme_engine" under "<key>.<name>"; a stored value is returned
// as it is (the app gives 0 to 3 and -1 their own meanings). With nothing stored, a getter
// answers the colour of the context's theme.
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;

public class e {
    public static final String PRIMARY = "primary";
    public static final String PRIMARY_DARK = "primary_dark";
    public static final String ACCENT = "accent";
    public static final String TEXT_PRIMARY = "text_primary";
    public static final String TEXT_SECONDARY = "text_secondary";
    public static final String ICON = "icon";

    /** Stores one colour (PRIMARY, PRIMARY_DARK, ...) of the theme key. */
    public static void put(Context context, String key, String name, int color) {
        prefs(context).edit().putInt(key + "." + name, color).apply();
    }

    /** Primary (toolbar) colour. */
    public static int c(Context context, String key) {
        return get(context, key, PRIMARY, android.R.attr.colorPrimary);
    }

    /** Accent colour. */
    public static int e(Context context, String key) {
        return get(context, key, ACCENT, android.R.attr.colorAccent);
    }

    /** Primary text colour. */
    public static int i(Context context, String key) {
        return get(context, key, TEXT_PRIMARY, android.R.attr.textColorPrimary);
    }

    /** Secondary text colour. */
    public static int k(Context context, String key) {
        return get(context, key, TEXT_SECONDARY, android.R.attr.textColorSecondary);
    }

    /** Icon tint. */
    public static int y(Context context, String key) {
        return get(context, key, ICON, android.R.attr.textColorSecondary);
    }

    static int get(Context context, String key, String name, int themeAttr) {
        SharedPreferences prefs = prefs(context);
        String prefKey = key + "." + name;
        if (prefs.contains(prefKey)) return prefs.getInt(prefKey, 0);
        TypedArray values = context.obtainStyledAttributes(new int[]{themeAttr});
        try {
            return values.getColor(0, 0);
        } finally {
            values.recycle();
        }
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("theme_engine", Context.MODE_PRIVATE);
    }
}
