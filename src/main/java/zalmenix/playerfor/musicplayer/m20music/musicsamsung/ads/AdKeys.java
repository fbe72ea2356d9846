/*
 * Holds two public static string fields that any code may read or reassign.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads;

public class AdKeys {
    public static String firstKey = "";
    public static String secondKey = "";

}
