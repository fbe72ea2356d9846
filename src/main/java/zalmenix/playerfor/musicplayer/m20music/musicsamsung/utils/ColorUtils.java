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
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        activity.getWindow().setStatusBarColor(Color.HSVToColor(hsv));
    }
}
