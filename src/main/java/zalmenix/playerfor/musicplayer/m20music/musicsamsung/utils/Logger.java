/*
 * Forwards an error message and its throwable to logcat at error level.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.util.Log;

public class Logger {

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
