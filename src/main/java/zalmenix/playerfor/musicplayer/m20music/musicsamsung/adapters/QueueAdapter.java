/*
 * Mirrors the play queue. getSong, removeSong and addSong let a drag move an item within songs
 * without a reload. A tap asks the controller to play that index.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;

/**
 * The play queue, rows with a drag handle (R.id.reorder). A tap jumps to that queue position.
 */
public class QueueAdapter extends SongAdapter {

    public QueueAdapter(FragmentActivity activity, List<Song> songs) {
        super(activity, songs, R.layout.item_queue_song);
    }

    public Song getSong(int position) {
        return songs.get(position);
    }

    public void removeSong(int position) {
        // Changes only this list and does not notify the view.
        songs.remove(position);
    }

    public void addSong(int position, Song song) {
        songs.add(position, song);
    }

    @Override
    void onSongClick(int position) {
        // The row index is passed as the queue index, so rows must stay in queue order.
        AsyncRunner.subscribeInBackground(() -> PlaybackController.setQueuePosition(position));
    }
}
