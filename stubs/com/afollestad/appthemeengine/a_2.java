// Stand-in for the theme engine's apply calls (obfuscated names). A view tree is themed from
// its views' String tags, each a comma-separated list of "bg_primary", "bg_accent",
// "text_primary", "text_secondary" and "tint_accent".
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.appthemeengine.c.b_2;

public class a_2 {

    /** Themes the fragment's view tree. */
    public static void a(Fragment fragment, String key) {
        View view = fragment.getView();
        if (view != null) a(view, key);
    }

    /** Themes the view and its descendants from their tags. */
    public static void a(View view, String key) {
        if (view.getTag() instanceof String) {
            for (String token : ((String) view.getTag()).split(",")) {
                switch (token.trim()) {
                    case "bg_primary": background(view, e.c(view.getContext(), key)); break;
                    case "bg_accent": background(view, e.e(view.getContext(), key)); break;
                    case "text_primary": text(view, e.i(view.getContext(), key)); break;
                    case "text_secondary": text(view, e.k(view.getContext(), key)); break;
                    case "tint_accent": b_2.a(view, e.e(view.getContext(), key)); break;
                    default: break;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) a(group.getChildAt(i), key);
        }
    }

    /**
     * Marks the key's colours as changed, so ATEActivity screens of that key recreate when they
     * come back, and applies them to the calling activity now.
     */
    public static void b(Activity activity, String key) {
        long next = stamp(activity, key) + 1;
        e.prefs(activity).edit().putLong(key + ".stamp", next).apply();
        if (activity instanceof ATEActivity) ((ATEActivity) activity).stamp = next;
        apply(activity, key);
    }

    static long stamp(Activity activity, String key) {
        return e.prefs(activity).getLong(key + ".stamp", 0);
    }

    /** Status bar in the key's stored dark primary colour, then the tagged views. */
    static void apply(Activity activity, String key) {
        String darkKey = key + "." + e.PRIMARY_DARK;
        if (e.prefs(activity).contains(darkKey)) {
            activity.getWindow().setStatusBarColor(e.prefs(activity).getInt(darkKey, 0));
        }
        a(activity.getWindow().getDecorView(), key);
    }

    // Colours 0 to 3 have alpha 0: the app uses them for its image themes, not as paint.
    private static void background(View view, int color) {
        if (Color.alpha(color) != 0) view.setBackgroundColor(color);
    }

    private static void text(View view, int color) {
        if (view instanceof TextView && Color.alpha(color) != 0) ((TextView) view).setTextColor(color);
    }
}
