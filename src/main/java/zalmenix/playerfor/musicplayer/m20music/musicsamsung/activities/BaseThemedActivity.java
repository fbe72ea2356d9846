package zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities;

import com.afollestad.appthemeengine.ATEActivity;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

/**
 * Base of the screens that ATE themes and that need no music service (the theme colour chooser).
 */
public class BaseThemedActivity extends ATEActivity {

    @Override
    public String a() {
        return ThemeUtils.getThemeKey(this);
    }
}
