/*
 * Holds one process-wide flag as a plain static field that callers read and write directly.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

public class DebugFlags {

    /** Set once the hidden tap sequence on the theme preview has been entered. */
    public static boolean debugEnabled;
}
