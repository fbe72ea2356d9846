/*
 * Writes debug messages to logcat under the fixed tag LogUtils.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String message) {
        Log.d("LogUtils", message);
    }
}
