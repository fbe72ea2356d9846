/*
 * Eagerly created singleton. getContext returns null until init runs, and init keeps the
 * application context even when given an activity.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.Context;

/** Holds the application context, set by App at start-up. */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
