/*
 * Keeps the songs whose add time falls within the last four weeks, sorts them newest first and
 * returns only their ids.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

/**
 * The ids of the library songs added in the last four weeks, newest first.
 */
public class LastAddedLoader {

    /**
     * Four weeks in seconds: 4 × 7 × 24 × 3600 = 2,419,200.
     */
    private static final long PERIOD_SECONDS = 4 * 7 * 24 * 3600L;

    public static List<Long> load(Context context) {
        // dateAdded is compared in seconds, so the current time is divided down from milliseconds
        // before the period is subtracted.
        long since = System.currentTimeMillis() / 1000 - PERIOD_SECONDS;
        List<Song> songs = new ArrayList<>();
        for (Song song : SongRepository.getInstance().loadSongs(context)) {
            if (song.dateAdded >= since) songs.add(song);
        }
        // Arguments are reversed in the comparison to get descending order, so the newest song
        // comes first.
        Collections.sort(songs, (s1, s2) -> Long.compare(s2.dateAdded, s1.dateAdded));
        List<Long> ids = new ArrayList<>();
        for (Song song : songs) {
            ids.add(song.id);
        }
        return ids;
    }
}
