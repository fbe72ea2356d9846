package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class ThemeUtils {

    /** The ATE config key: "dark_theme" while the boolean preference "dark_theme" is on, else "light_theme". */
    public static String getThemeKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false)
                ? "dark_theme" : "light_theme";
    }
}
