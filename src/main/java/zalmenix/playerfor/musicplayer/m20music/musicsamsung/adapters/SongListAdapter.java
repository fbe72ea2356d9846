/*
 * Base of the song lists. It holds the songs and the activity, inflates the layout a subclass
 * chooses, and binds each row from a Song and the global PlaybackState. The holder handles the tap
 * and the menu button and calls back into the adapter, so subclasses change tap behaviour by
 * overriding onSongClick, as the album and queue lists do. Colours and the placeholder are read
 * once in the constructor, so later rows keep that moment's theme.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.e;
import com.b.a.g_2;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.dialogs.PlaylistDialogs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.popup.ContextMenuDialog;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ActionUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.MusicVisualizer;

/**
 * Song rows: title, artist and cover, with the playing song marked in the accent colour. A tap
 * plays the list from that row; the menu button opens the popup_song actions for the song.
 */
public abstract class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {

    protected final FragmentActivity activity;
    protected List<Song> songs;
    /**
     * Chosen by the subclass. The holder finds the optional views by id, so a layout without a
     * visualizer, bitrate icon or menu button still works.
     */
    private final int layoutRes;
    private final Drawable placeholder;
    private final int titleColor, artistColor, accentColor, iconColor;

    SongListAdapter(FragmentActivity activity, List<Song> songs, int layoutRes) {
        this.activity = activity;
        this.songs = songs;
        this.layoutRes = layoutRes;
        String themeKey = ThemeUtils.getThemeKey(activity);
        placeholder = ContextCompat.getDrawable(activity, MusicUtils.getAlbumPlaceholderRes(activity, themeKey, false));
        titleColor = e.i(activity, themeKey);
        artistColor = e.k(activity, themeKey);
        iconColor = e.y(activity, themeKey);
        accentColor = MusicUtils.getAccentColor(activity);
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        Song song = songs.get(position);
        holder.title.setText(song.title);
        holder.artist.setText(song.artistName);
        // Compared against the static PlaybackState, so after the current song changes, a row
        // updates only when it is rebound.
        boolean current = PlaybackState.currentSongId == song.id;
        holder.title.setTextColor(current ? accentColor : titleColor);
        // Null when the layout lacks a visualizer. It shows only for the current song while
        // playing, so a paused current song keeps the accent title without the bars.
        if (holder.visualizer != null) {
            holder.visualizer.setColor(accentColor);
            holder.visualizer.setVisibility(current && PlaybackState.isPlaying ? View.VISIBLE : View.GONE);
        }
        if (holder.bitrateIcon != null) {
            song.bindBitrateIcon(holder.bitrateIcon);
        }
        g_2.b(activity.getApplicationContext())
                .a(MusicUtils.getAlbumArtUri(song.albumId))
                .a(placeholder)
                .b(placeholder)
                .d()
                .a(holder.albumArt);
    }

    @Override
    public int getItemCount() {
        return songs != null ? songs.size() : 0;
    }

    /**
     * A snapshot of all ids in list order: songs with ids 7, 3 and 9 give {7, 3, 9}. A null or
     * empty list gives an empty array because getItemCount returns 0.
     */
    long[] ids() {
        long[] ids = new long[getItemCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).id;
        }
        return ids;
    }

    /** Plays the whole list from the tapped row. */
    void onSongClick(int position) {
        long[] ids = ids();
        // Passes -1L and SortOrder.NA as the source, where AlbumSongAdapter passes its album id
        // and SortOrder.Album.
        AsyncRunner.subscribeInBackground(() -> PlaybackController.playAll(activity, ids, position, -1L, MusicUtils.SortOrder.NA, false));
    }

    /**
     * Builds a one-song menu. Every action uses the song captured here, not whatever sits at the
     * row's position when an item is picked.
     */
    private void showPopup(Song song) {
        new ContextMenuDialog.ContextMenuBuilder(activity, new ContextMenuDialog.MenuActionListener() {
            @Override
            public void onCreateMenu(MenuInflater inflater, Menu menu) {
                inflater.inflate(R.menu.popup_song, menu);
                // Share and tag editing are made visible in code, so they appear whatever the menu
                // resource sets.
                menu.findItem(R.id.popup_song_share).setVisible(true);
                menu.findItem(R.id.edit_tags).setVisible(true);
            }

            @Override
            public void onMenuItemClick(MenuItem item) {
                // Every action gets a single-element array, so Play replaces the queue with just
                // this song.
                long[] ids = new long[]{song.id};
                switch (item.getItemId()) {
                    case R.id.popup_song_play:
                        AsyncRunner.subscribeInBackground(() -> PlaybackController.playAll(activity, ids, 0, -1L, MusicUtils.SortOrder.NA, false));
                        break;
                    case R.id.popup_song_play_next:
                        // Play next and add to queue run on the calling thread, unlike Play, which
                        // goes through AsyncRunner.
                        PlaybackController.playNext(activity, ids, -1L, MusicUtils.SortOrder.NA);
                        break;
                    case R.id.popup_song_addto_queue:
                        PlaybackController.addToQueue(activity, ids, -1L, MusicUtils.SortOrder.NA);
                        break;
                    case R.id.popup_song_addto_playlist:
                        PlaylistDialogs.newInstance(song).show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
                        break;
                    case R.id.popup_song_goto_album:
                        ActionUtils.navigateToAlbum(activity, song.albumId, null);
                        break;
                    case R.id.popup_song_goto_artist:
                        ActionUtils.goToArtist(activity, song.artistId);
                        break;
                    case R.id.popup_song_share:
                        MusicUtils.shareTrack(activity, song.id);
                        break;
                    case R.id.edit_tags:
                        ActionUtils.editTags(activity, song);
                        break;
                }
            }

            @Override
            public void onDismiss() {
            }
        }).setTitle(song.title).show();
    }

    /**
     * An inner class, so its listeners can reach the songs, onSongClick, showPopup and artistColor
     * of the adapter that made it.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        final TextView title, artist;
        final ImageView albumArt, bitrateIcon;
        final MusicVisualizer visualizer;

        SongViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.song_title);
            artist = view.findViewById(R.id.song_artist);
            albumArt = view.findViewById(R.id.albumArt);
            bitrateIcon = view.findViewById(R.id.iv_bitrate);
            visualizer = view.findViewById(R.id.visualizer);
            // Only the artist colour is fixed here. The title colour depends on the playing song,
            // so onBindViewHolder sets it on every bind.
            artist.setTextColor(artistColor);
            view.setOnClickListener(v -> {
                // The position is looked up at tap time; NO_POSITION during a pending removal
                // makes the tap do nothing.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onSongClick(getAdapterPosition());
                }
            });
            ImageView popup = view.findViewById(R.id.popup_menu);
            // A layout without a menu button gets no popup.
            if (popup != null) {
                popup.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                popup.setOnClickListener(v -> {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        showPopup(songs.get(getAdapterPosition()));
                    }
                });
            }
        }
    }
}
