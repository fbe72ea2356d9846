/*
 * Holds an album's songs and plays them with the album as the queue source. setSortByTitle picks
 * the order key, and updateDataSet must be called after it for the key to apply. It sorts a copy,
 * so the caller's list is left untouched.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;

/**
 * The songs of one album, in the order given (by track), or in the album-song order stored in
 * AppPrefs (title A-Z or Z-A, year or duration, newest or longest first), taken at setSortByTitle.
 */
public class AlbumSongAdapter extends SongListAdapter {

    private final long albumId;
    /**
     * The default "track" matches none of the comparators, so lists stay in the order they arrive.
     */
    private String sortOrder = "track";

    public AlbumSongAdapter(FragmentActivity activity, List<Song> songs, long albumId) {
        super(activity, songs, R.layout.item_song);
        this.albumId = albumId;
    }

    public void updateDataSet(List<Song> songs) {
        Comparator<Song> order = sortOrder.startsWith("title_key") ? (a, b) -> a.title.compareToIgnoreCase(b.title)
                : sortOrder.startsWith("year") ? (a, b) -> Integer.compare(a.year, b.year)
                : sortOrder.startsWith("duration") ? (a, b) -> Integer.compare(a.duration, b.duration) : null;
        if (order != null) {
            songs = new ArrayList<>(songs);
            // A trailing " DESC" reverses the comparator, so "year DESC" puts the highest year
            // first. Collections.sort is stable, so songs with equal keys keep their incoming
            // order.
            Collections.sort(songs, sortOrder.endsWith(" DESC") ? order.reversed() : order);
        }
        this.songs = songs;
    }

    public void setSortByTitle(boolean sortByTitle) {
        sortOrder = sortByTitle ? "title_key" : AppPrefs.getInstance(activity).getAlbumSongSortOrder();
    }

    public long[] getSongIds() {
        return ids();
    }

    @Override
    void onSongClick(int position) {
        long[] ids = ids();
        // The ids are captured on the main thread, so the background task plays exactly what was
        // listed at the time of the tap.
        AsyncRunner.subscribeInBackground(() -> PlaybackController.playAll(activity, ids, position, albumId, MusicUtils.SortOrder.Album, false));
    }
}
