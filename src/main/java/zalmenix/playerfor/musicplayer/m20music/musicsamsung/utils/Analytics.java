/*
 * Both methods only write a debug log line that joins their arguments. The context is unused, and
 * null arguments print as "null".
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.Context;
import android.util.Log;

/** Stands in for the analytics service: events and screens are only written to the log. */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String category, String action, String label) {
        Log.d(TAG, "event " + category + " / " + action + " / " + label);
    }

    public static void logScreen(Context context, String screen) {
        Log.d(TAG, "screen " + screen);
    }
}
