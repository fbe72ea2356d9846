/*
 * Binds Playlist items to rows. A tap plays the playlist off the main thread, and a long press
 * opens the song picker for it. play loads the three auto playlists with their own loaders and
 * stored playlists by id, then maps the ids to Song objects before queueing. The placeholder is
 * built once from the theme key, so a theme change needs a new adapter.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.b.a.g_2;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail.SongPickerFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.LastAddedLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.SmartPlaylists;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.SongListLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.SongsByIdLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Playlist;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

/**
 * The playlists with their song count and the cover of their first song; a tap plays the
 * playlist. Row 0 also holds the home banner.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<RowViewHolder> {

    private final FragmentActivity activity;
    private List<Playlist> playlists;
    /**
     * One drawable shared by every row. It is shown directly when there is no cover and is also
     * passed into the cover load.
     */
    private final Drawable placeholder;

    public PlaylistAdapter(FragmentActivity activity, List<Playlist> playlists) {
        this.activity = activity;
        this.playlists = playlists;
        String themeKey = ThemeUtils.getThemeKey(activity);
        placeholder = ContextCompat.getDrawable(activity, MusicUtils.getAlbumPlaceholderRes(activity, themeKey, false));
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowViewHolder holder = new RowViewHolder(parent);
        holder.itemView.setOnClickListener(v -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The id is read on the main thread at tap time; only loading and playback run in
                // the background.
                long playlistId = playlists.get(holder.getAdapterPosition()).playlistId;
                AsyncRunner.subscribeInBackground(() -> play(playlistId));
            }
        });
        // A long press adds songs to the playlist through the song picker.
        holder.itemView.setOnLongClickListener(v -> {
            // Returning false for a row that is gone leaves the press unconsumed.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return false;
            ((MainActivity) activity).showScreen(SongPickerFragment.newInstance(playlists.get(holder.getAdapterPosition()).playlistId));
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        Playlist playlist = playlists.get(position);
        holder.title.setText(playlist.name);
        holder.subtitle.setText(activity.getResources().getQuantityString(R.plurals.Nsongs, playlist.songCount, playlist.songCount));
        // A null cover and the "nosongs" marker both mean there is nothing to load, so the
        // placeholder is set directly.
        if (playlist.coverUri == null || "nosongs".equals(playlist.coverUri)) {
            holder.image.setImageDrawable(placeholder);
        } else {
            g_2.b(activity.getApplicationContext()).a(Uri.parse(playlist.coverUri)).a(placeholder).b(placeholder).d().a(holder.image);
        }
        // Rebinding every row clears the banner from recycled rows that are no longer at position
        // 0.
        holder.bindBanner(activity, position == 0);
    }

    @Override
    public int getItemCount() {
        return playlists != null ? playlists.size() : 0;
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    /** Plays the songs of a stored or an auto playlist, found as the playlist page counts them. */
    private void play(long playlistId) {
        List songIds;
        // The kind is derived from the id alone. Any id that is not one of the three auto kinds is
        // read as a stored playlist.
        switch (MusicUtils.PlaylistType.fromId(playlistId)) {
            case LastAdded:
                songIds = LastAddedLoader.load(activity);
                break;
            case RecentlyPlayed:
                songIds = SongListLoader.load(SmartPlaylists.query(activity, SmartPlaylists.Type.RecentSongs));
                break;
            case TopTracks:
                songIds = SongListLoader.load(SmartPlaylists.query(activity, SmartPlaylists.Type.TopTracks));
                break;
            default:
                songIds = SongsByIdLoader.load(activity, playlistId);
                break;
        }
        // The queued ids come from the Song objects that getSongs returns, in its order, not from
        // the raw loader result.
        List<Song> songs = SongRepository.getInstance().getSongs(activity, songIds);
        // A null or empty result, such as an empty playlist, starts nothing and leaves the current
        // queue as it was.
        if (songs != null && !songs.isEmpty()) {
            long[] ids = new long[songs.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = songs.get(i).id;
            }
            // Playback starts at index 0 with the playlist id as source. For example, three found
            // songs queue those three ids and play the first.
            PlaybackController.playAll(activity, ids, 0, playlistId, MusicUtils.SortOrder.NA, false);
        }
    }
}
