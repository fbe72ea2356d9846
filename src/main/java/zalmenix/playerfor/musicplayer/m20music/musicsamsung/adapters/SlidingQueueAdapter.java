/*
 * Shows the album art of each song in a list, and a tap hands the tapped row's position to
 * PlaybackController.setQueuePosition. The list is kept by reference, can be swapped with setSongs
 * and read with getSongs, and getItemCount treats a null list as empty.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.g_2;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;

public class SlidingQueueAdapter extends RecyclerView.Adapter<SlidingQueueAdapter.QueueViewHolder> {

    private List<Song> mSongs;
    private int selectedPosition = -1;

    private Activity mActivity;

    private Drawable placeholder;

    /**
     * The placeholder is resolved once from the activity's theme key and shared by all rows.
     */
    public SlidingQueueAdapter(Activity activity, List<Song> songs) {
        mSongs = songs;
        mActivity = activity;
        placeholder = ContextCompat.getDrawable(activity, MusicUtils.getAlbumPlaceholderRes(activity, ThemeUtils.getThemeKey(activity), false));
    }


    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout_* attributes of the XML root are not resolved
        // against the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_sliding_queue, null);
        QueueViewHolder holder = new QueueViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(QueueViewHolder holder, int index) {
        // The row shows only album art, requested with the song's albumId and the shared
        // placeholder.
        Song song = mSongs.get(index);

        g_2.b(mActivity.getApplicationContext()).a(MusicUtils.getAlbumArtUri(song.albumId))
                .a(placeholder)
                .b(placeholder).a()
                .d().a(holder.albumArt);
    }

    @Override
    public int getItemCount() {
        return (mSongs != null) ? mSongs.size() : 0;
    }

    public List<Song> getSongs() {
        return mSongs;
    }

    /**
     * Replaces the list reference without notifying RecyclerView, so the caller must send the
     * notify call.
     */
    public void setSongs(List<Song> songs) {
        mSongs = songs;
    }

    public class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ImageView albumArt;

        public QueueViewHolder(View view) {
            super(view);
            albumArt = (ImageView) view.findViewById(R.id.album_art);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is used directly as the queue index, so the row order must
            // match the order of the queue that PlaybackController uses.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                AsyncRunner.subscribeInBackground(() -> PlaybackController.setQueuePosition(getAdapterPosition()));
        }
    }
}
