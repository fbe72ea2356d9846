/*
 * A song list whose list can be read and replaced from outside. Its package constructor lets
 * subclasses pick the row layout, as the queue and genre lists do.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

/**
 * The songs of a folder. What the three flags select is not known; every caller passes false.
 */
public class SongAdapter extends SongListAdapter {

    public SongAdapter(FragmentActivity activity, List<Song> songs, boolean flag1, boolean flag2, boolean flag3) {
        super(activity, songs, R.layout.item_song);
    }

    SongAdapter(FragmentActivity activity, List<Song> songs, int layoutRes) {
        super(activity, songs, layoutRes);
    }

    public List<Song> getSongs() {
        return songs;
    }

    public void setSongs(List<Song> songs) {
        // Swaps the list without notifying; the caller refreshes the view.
        this.songs = songs;
    }
}
