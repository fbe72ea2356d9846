/*
 * Supplies the colour chooser's list of theme values and a parallel list of darker shades. The
 * three image-theme codes map to colour resources, and every ARGB value goes through
 * ColorUtils.darker. Both arrays share one index order, so entry i of getColors matches entry i of
 * getDarkColors. The dark-theme flag is read separately from the default shared preferences.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.models;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ColorUtils;

/**
 * The theme colours offered by the colour chooser. The values 1, 2 and 3 are image themes, every
 * other value is an ARGB colour.
 */
public class ThemeColors {

    /**
     * Codes 1 to 3 cannot clash with the ARGB entries, which all have full alpha and are therefore
     * negative ints.
     */
    private static final int[] COLORS = {1, 2, 3, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF009688, 0xFF4CAF50, 0xFFFF9800, 0xFF795548, 0xFF607D8B};

    private static final int[] IMAGE_THEME_BACKGROUNDS = {R.color.bottom_player_theme_bg1,
            R.color.bottom_player_theme_bg2, R.color.bottom_player_theme_bg3};

    private static final int[] IMAGE_THEME_DARK = {R.color.status_theme_bg1, R.color.status_theme_bg2,
            R.color.status_theme_bg3};

    public static int[] getColors(Activity activity) {
        // A clone, so callers may change the returned array without touching COLORS.
        return COLORS.clone();
    }

    /** The dark shade of each colour of {@link #getColors}, in the same order. */
    public static int[] getDarkColors(Activity activity) {
        int[] dark = new int[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) {
            int color = COLORS[i];
            if (color >= 1 && color <= 3) {
                // Example: code 2 reads IMAGE_THEME_DARK[1], status_theme_bg2; getColor with a
                // theme argument needs API 23.
                dark[i] = activity.getResources().getColor(IMAGE_THEME_DARK[color - 1], null);
            } else {
                dark[i] = ColorUtils.darker(color);
            }
        }
        return dark;
    }

    /** The background resource of the image themes 1 to 3; 0 for any other value. */
    public static int getPreviewBackground(int color) {
        // Example: 0xFFF44336 is not in 1 to 3, so it gives 0, meaning no preview background.
        return color >= 1 && color <= 3 ? IMAGE_THEME_BACKGROUNDS[color - 1] : 0;
    }

    public static boolean isDarkTheme(Context context) {
        // False when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false);
    }
}
