/*
 * Turns the dark-theme check in ThemeColors into the string key that the other helpers pass to the
 * theme engine.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.Context;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ThemeColors;

public class ThemeUtils {

    /** The ATE config key: "dark_theme" while the boolean preference "dark_theme" is on, else "light_theme". */
    public static String getThemeKey(Context context) {
        return ThemeColors.isDarkTheme(context) ? "dark_theme" : "light_theme";
    }
}
