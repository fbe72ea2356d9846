/*
 * Classifies a file name as audio by a fixed set of lower-case extensions.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AudioFileUtils {

    private static final Set<String> EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp3", "m4a", "aac", "flac", "wav", "ogg", "oga", "opus", "wma", "amr", "ape", "mid", "midi", "3gp"));

    /** Decides by the file name's extension. */
    public static boolean isAudioFile(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Case-insensitive, so "Song.MP3" gives "mp3", a match. A name with no dot, or ending in a
        // dot, gives false.
        return dot >= 0 && EXTENSIONS.contains(fileName.substring(dot + 1).toLowerCase(Locale.US));
    }
}
