/*
 * Small colour helpers for the player screens: tinting a floating action button with a
 * single-colour state list, and darkening a colour in HSV space for the status bar, which
 * applyThemeColor builds on darker.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;

public class ColorUtils {

    public static void tintFab(FloatingActionButton fab, int color) {
        fab.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /** Colours the status bar with a darker shade of the toolbar colour taken from the artwork. */
    public static void applyThemeColor(FragmentActivity activity, String themeKey, int color) {
        activity.getWindow().setStatusBarColor(darker(color));
    }

    /** The colour, opaque, with its brightness cut to four fifths. */
    public static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value channel is scaled, so hue and saturation stay put; a value of 1.0 becomes
        // 0.8, and 0.5 becomes 0.4.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }
}
