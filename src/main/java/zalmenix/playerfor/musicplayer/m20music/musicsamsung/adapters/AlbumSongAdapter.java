package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;

/**
 * The songs of one album, in the order given, or by title once setSortByTitle(true) is set.
 */
public class AlbumSongAdapter extends SongListAdapter {

    private final long albumId;
    private boolean sortByTitle;

    public AlbumSongAdapter(FragmentActivity activity, List<Song> songs, long albumId) {
        super(activity, songs, R.layout.item_song);
        this.albumId = albumId;
    }

    public void updateDataSet(List<Song> songs) {
        if (sortByTitle) {
            songs = new ArrayList<>(songs);
            Collections.sort(songs, (a, b) -> a.title.compareToIgnoreCase(b.title));
        }
        this.songs = songs;
    }

    public void setSortByTitle(boolean sortByTitle) {
        this.sortByTitle = sortByTitle;
    }

    public long[] getSongIds() {
        return ids();
    }

    @Override
    void onSongClick(int position) {
        long[] ids = ids();
        AsyncRunner.subscribeInBackground(() -> PlaybackController.playAll(activity, ids, position, albumId, MusicUtils.SortOrder.Album, false));
    }
}
