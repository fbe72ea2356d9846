/*
 * Builds a context whose configuration carries a chosen language tag, so resources looked up
 * through it resolve for that locale. An empty or null tag returns the given context unchanged.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/** A context whose resources use the language the user chose. */
public class LocaleContextWrapper extends ContextWrapper {

    private LocaleContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context, String languageTag) {
        if (TextUtils.isEmpty(languageTag)) return context;
        // Copying the configuration leaves the base context's own configuration untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(languageTag));
        return new LocaleContextWrapper(context.createConfigurationContext(config));
    }
}
