/*
 * Lists an artist's songs with the shared row, tap and popup behaviour of SongListAdapter.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

/**
 * The songs of one artist.
 */
public class ArtistSongAdapter extends SongListAdapter {

    public ArtistSongAdapter(FragmentActivity activity, List<Song> songs, long artistId) {
        super(activity, songs, R.layout.item_song);
    }

    public void updateDataSet(List<Song> songs) {
        // Swaps the list without notifying; the caller refreshes the view.
        this.songs = songs;
    }
}
