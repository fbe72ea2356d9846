// Stand-in for the theme engine's tint helpers (obfuscated names).
package com.afollestad.appthemeengine.c;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

public class b_2 {

    /**
     * Tints the view's background, or else what the view shows: a SeekBar's thumb and progress,
     * a ProgressBar's progress, an EditText's underline and cursor, an ImageView's image. A null
     * view is left alone.
     */
    public static void a(View view, int color, boolean background) {
        if (view == null) return;
        ColorStateList tint = ColorStateList.valueOf(color);
        if (background) {
            view.setBackgroundTintList(tint);
        } else if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            bar.setProgressTintList(tint);
            bar.setIndeterminateTintList(tint);
            if (view instanceof SeekBar) ((SeekBar) view).setThumbTintList(tint);
        } else if (view instanceof EditText) {
            view.setBackgroundTintList(tint);
            if (Build.VERSION.SDK_INT >= 29) {
                GradientDrawable cursor = new GradientDrawable();
                cursor.setColor(color);
                cursor.setSize(Math.round(2 * view.getResources().getDisplayMetrics().density), 1);
                ((EditText) view).setTextCursorDrawable(cursor);
            }
        } else if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void a(View view, int color) {
        a(view, color, false);
    }
}
