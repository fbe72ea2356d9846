// Stand-in for the ad library's remote-config store: answers from this stand-in's own
// SharedPreferences ("" when nothing is stored), so tests can put a config in.
package com.zjsoft.baseadlib.data;

import android.content.Context;

public class AdConfigStore {
    static final String PREFS = "ad_config_store";

    /** The whole ad config (JSON), stored under "ad_config". */
    public static String getAdConfig(Context context) {
        return getValue(context, "ad_config");
    }

    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
