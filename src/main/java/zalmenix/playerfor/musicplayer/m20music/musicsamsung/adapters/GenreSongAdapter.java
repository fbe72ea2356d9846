/*
 * Shows a genre's songs in item_song rows through the package constructor of SongAdapter, with the
 * shared tap and popup.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

/**
 * The songs of one genre.
 */
public class GenreSongAdapter extends SongAdapter {

    public GenreSongAdapter(FragmentActivity activity, List<Song> songs, int genreId) {
        super(activity, songs, R.layout.item_song);
    }
}
