/*
 * Drives a RecyclerView that shows search results of several kinds from one untyped list: songs,
 * albums, artists and String section headers. getItemViewType maps each element's runtime class to
 * a numeric code, onCreateViewHolder inflates a layout for that code, and onBindViewHolder sends
 * the row to a binder for its kind. A single holder class holds the views for every layout, and
 * the theme colors and album placeholder are computed once in the constructor and shared by all
 * binds. Song rows get a popup menu whose actions go to PlaybackController, MusicUtils,
 * ActionUtils and PlaylistDialogs, and a tap on a row starts playback or navigates. Artist rows
 * start a Last.fm lookup on each bind and set the image when it answers.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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

import java.util.Collections;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.dialogs.PlaylistDialogs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.LastFmClient;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.callbacks.ArtistInfoCallback;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.models.ArtistQuery;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.models.LastfmArtist;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.AlbumResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ArtistResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ActionUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.MusicVisualizer;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.popup.ContextMenuDialog.ContextMenuBuilder;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.popup.ContextMenuDialog.MenuActionListener;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.SearchViewHolder> {

    /**
     * Holds Song, AlbumResult, ArtistResult and String header elements together. It starts as an
     * empty list so that getItemCount returns 0 before setItems is called.
     */
    private List items = Collections.emptyList();

    private Activity activity;
    private Drawable placeholder;
    private String themeKey;

    /**
     * Resolved once in the constructor. The holder constructor reads secondaryTextColor and
     * iconTintColor as well, so holders pick them up when they are created, not when they are
     * bound.
     */
    private int primaryTextColor, secondaryTextColor, accentColor, iconTintColor;

    /**
     * The theme key is read first because the placeholder and three of the four colors are looked
     * up with it. The accent color needs only the activity.
     */
    public SearchResultsAdapter(Activity _activity) {
        activity = _activity;
        themeKey = ThemeUtils.getThemeKey(activity);
        placeholder = ContextCompat.getDrawable(activity, MusicUtils.getAlbumPlaceholderRes(activity, themeKey, false));

        primaryTextColor = e.i(activity, themeKey);
        secondaryTextColor = e.k(activity, themeKey);
        accentColor = MusicUtils.getAccentColor(activity);
        iconTintColor = e.y(activity, themeKey);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchViewHolder holder = null;
        View v;

        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, null);
                holder = new SearchViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_search, null);
                holder = new SearchViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, null);
                holder = new SearchViewHolder(v);
                break;
            case 10:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_section_header, null);
                holder = new SearchViewHolder(v);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, null);
                holder = new SearchViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                bindSongViewHolder(holder, position);
                break;
            case 1:
                bindAlbumViewHolder(holder, position);
                break;
            case 2:
                bindArtistHolder(holder, position);
                break;
            case 10:
                // The cast holds because getItemViewType returns 10 only for String elements, so
                // the header text is the list element itself.
                holder.sectionHeader.setText((String) items.get(position));
                holder.sectionHeader.setTextColor(primaryTextColor);
                break;
        }
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        // RecyclerView calls this when the holder goes into its pool, and it forwards to
        // unbindViewHolder.
        unbindViewHolder(holder);
    }

    public void unbindViewHolder(SearchViewHolder holder) {

    }

    private void bindSongViewHolder(SearchViewHolder holder, final int position) {
        Song s = (Song) items.get(position);

        holder.songTitle.setText(s.title);
        holder.songArtist.setText(s.artistName);

        // The highlight compares against the global PlaybackState, so it changes only when the row
        // is bound again. The title color and the visualizer visibility are set on every branch
        // because holders are reused, and a recycled row would otherwise keep the accent color or
        // a visible visualizer. The visualizer is shown only when this song is the current one and
        // is playing.
        if (PlaybackState.currentSongId == s.id) {
            holder.songTitle.setTextColor(accentColor);

            if (PlaybackState.isPlaying) {
                holder.visualizer.setColor(accentColor);
                holder.visualizer.setVisibility(View.VISIBLE);

            } else {
                holder.visualizer.setVisibility(View.GONE);
            }
        } else {
            holder.songTitle.setTextColor(primaryTextColor);
            holder.visualizer.setVisibility(View.GONE);
        }

        // The Song sets its own bitrate badge on the holder's icon view.
        s.bindBitrateIcon(holder.bitrateIcon);

        // The art URI comes from the song's albumId, the same placeholder is passed to two calls
        // in the chain, and the request uses the application context instead of the activity.
        g_2.b(activity.getApplicationContext())
                .a(MusicUtils.getAlbumArtUri(s.albumId))
                .a(placeholder)
                .b(placeholder)
                .d()
                .a(holder.albumArt);

        bindPopupMenu(holder, position);
    }

    /**
     * A new click listener replaces the one from the holder's previous row on every bind. The
     * listener keeps the position it was given at bind time, and it checks that position against
     * items.size() when tapped so that a list that has shrunk does not cause an out-of-range get.
     */
    private void bindPopupMenu(SearchViewHolder holder, final int position) {
        holder.popupMenu.setOnClickListener(view -> {

            if (position >= 0 && position < items.size()) {
                Song loSong = (Song) items.get(position);

                new ContextMenuBuilder(activity, new MenuActionListener() {
                    @Override
                    public void onCreateMenu(MenuInflater menuInflater, Menu menu) {
                        // After the popup_song resource is inflated, five entries are forced
                        // visible. All other entries keep the visibility set in the menu resource.
                        menuInflater.inflate(R.menu.popup_song, menu);
                        menu.findItem(R.id.set_as_ringtone).setVisible(true);
                        menu.findItem(R.id.edit_tags).setVisible(true);
                        menu.findItem(R.id.song_info).setVisible(true);
                        menu.findItem(R.id.popup_song_share).setVisible(true);
                        menu.findItem(R.id.popup_song_delete).setVisible(true);
                    }

                    @Override
                    public void onMenuItemClick(MenuItem menuItem) {
                        // The chosen item and the same captured position go to handleMenuItem.
                        handleMenuItem(menuItem, position);
                    }

                    @Override
                    public void onDismiss() {

                    }
                }).setTitle(loSong.title).show();
            }
        });
    }

    /**
     * The bounds check runs again because the list can change while the menu is open. The song id
     * is wrapped in a one-element array because the PlaybackController calls take an array of ids,
     * and all three of those calls pass -1L and SortOrder.NA in the same way.
     */
    private void handleMenuItem(MenuItem item, int position) {
        if (position >= 0 && position < items.size()) {
            long[] lnaSong = new long[1];
            Song loSong = (Song) items.get(position);

            lnaSong[0] = loSong.id;

            switch (item.getItemId()) {
                case R.id.popup_song_play:
                    // Play starts at index 0 of the one-song array and runs through
                    // AsyncRunner.subscribeInBackground. playNext and addToQueue are called
                    // directly on the thread that handles the click.
                    AsyncRunner.subscribeInBackground(() -> PlaybackController.playAll(activity, lnaSong,
                            0, -1L, MusicUtils.SortOrder.NA, false));
                    break;
                case R.id.popup_song_play_next:
                    PlaybackController.playNext(activity, lnaSong, -1L, MusicUtils.SortOrder.NA);
                    break;
                case R.id.popup_song_addto_queue:
                    PlaybackController.addToQueue(activity, lnaSong, -1L, MusicUtils.SortOrder.NA);
                    break;
                case R.id.popup_song_addto_playlist:
                    // Requires the host activity to be an AppCompatActivity, or the cast throws
                    // ClassCastException.
                    PlaylistDialogs.newInstance((Song) items.get(position))
                            .show(((AppCompatActivity) activity).getSupportFragmentManager(), "ADD_PLAYLIST");
                    break;
                case R.id.popup_song_goto_album:
                    ActionUtils.navigateToAlbum(activity, ((Song) items.get(position)).albumId, null);
                    break;
                case R.id.popup_song_goto_artist:
                    ActionUtils.goToArtist(activity, ((Song) items.get(position)).artistId);
                    break;
                case R.id.popup_song_share:
                    MusicUtils.shareTrack(activity, ((Song) items.get(position)).id);
                    break;
                case R.id.popup_song_delete:
                    // deleteTracks receives this adapter and the row position along with the title
                    // and the id array.
                    MusicUtils.deleteTracks(activity, ((Song) items.get(position)).title, lnaSong, this, position);
                    break;
                case R.id.edit_tags:
                    ActionUtils.editTags(activity, (Song) items.get(position));
                    break;
                case R.id.set_as_ringtone:
                    // Requires the host activity to be a FragmentActivity.
                    MusicUtils.setAsRingtone((FragmentActivity) activity, (Song) items.get(position));
                    break;
                case R.id.song_info:
                    // Uses loSong, which was read before the switch. The other branches call
                    // items.get(position) again, and they get the same element only while the list
                    // is unchanged.
                    MusicUtils.getSongDetailsDialog(activity, loSong).show();
                    break;
            }
        }
    }

    /**
     * Unlike song rows, album rows set both text colors on each bind and get no popup listener.
     */
    private void bindAlbumViewHolder(SearchViewHolder holder, int position) {
        AlbumResult ar = (AlbumResult) items.get(position);

        holder.albumTitle.setText(ar.title);
        holder.albumArtist.setText(ar.artist);

        holder.albumTitle.setTextColor(primaryTextColor);
        holder.albumArtist.setTextColor(secondaryTextColor);

        g_2.b(activity.getApplicationContext())
                .a(MusicUtils.getAlbumArtUri(ar.albumId))
                .a(placeholder)
                .b(placeholder)
                .d()
                .a(holder.albumArt);
    }

    /**
     * The subtitle is made of two plural labels, albums first and then songs, joined by
     * MusicUtils.joinStrings. For example, albumCount 2 and songCount 15 pick the Nalbums form for
     * 2 and the Nsongs form for 15, joined in that order.
     */
    private void bindArtistHolder(SearchViewHolder holder, int position) {
        ArtistResult result = (ArtistResult) items.get(position);

        holder.artistName.setText(result.name);

        String s, p, formatted;
        s = MusicUtils.getQuantityLabel(activity, R.plurals.Nalbums, result.albumCount);
        p = MusicUtils.getQuantityLabel(activity, R.plurals.Nsongs, result.songCount);

        formatted = MusicUtils.joinStrings(activity, s, p);

        holder.albumSongCount.setText(formatted);

        holder.artistName.setTextColor(primaryTextColor);
        holder.albumSongCount.setTextColor(secondaryTextColor);

        // Hiding the overflow button keeps the song popup menu away from artist rows.
        holder.popupMenu.setVisibility(View.GONE);

        // Each bind starts a new lookup for result.name. The callback keeps the holder and result,
        // so it can run after the holder shows another row. The name check below works because
        // artistName was set at the top of this method.
        ArtistInfoCallback callback = new ArtistInfoCallback() {
            @Override
            public void onArtistInfoSuccess(LastfmArtist lastfmArtist) {
                // The holder may have been rebound to another artist while the lookup ran.
                if (lastfmArtist != null && holder.artistImage != null
                        && result.name.equals(holder.artistName.getText().toString())) {
                    // Takes the URL at index 1 of the artist's artwork list and requests it into
                    // artistImage with the shared placeholder.
                    String link = lastfmArtist.mArtwork.get(1).mUrl;
                    g_2.b(activity.getApplicationContext())
                            .a(link).a(placeholder)
                            .b(placeholder)
                            .d().a(holder.artistImage);
                }
            }

            @Override
            public void onArtistInfoFailed() {

            }
        };

        // The client is obtained with the application context, so the activity itself is not
        // passed to it.
        LastFmClient.getInstance(activity.getApplicationContext())
                .getArtistInfo(new ArtistQuery(result.name), callback);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0 song, 1 album, 2 artist, 10 section header, 3 anything else
    @Override
    public int getItemViewType(int position) {
        // The checks run in the order Song, AlbumResult, ArtistResult, String, and each one calls
        // items.get again. The casts in onBindViewHolder and in SearchViewHolder.onClick rely on
        // these codes.
        return (items.get(position) instanceof Song) ? 0 :
                (items.get(position) instanceof AlbumResult) ? 1 :
                        (items.get(position) instanceof ArtistResult) ? 2 :
                                (items.get(position) instanceof String) ? 10 : 3;
    }

    /**
     * Stores the caller's list without copying it and without telling RecyclerView, so the caller
     * must send a notify call afterwards.
     */
    public void setItems(List items) {
        this.items = items;
    }

    /**
     * Changes only the list, and the caller must tell RecyclerView. The list given to setItems
     * must allow removal.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    /**
     * One holder type serves every layout. findViewById returns null for ids the inflated layout
     * lacks, so only the fields for that row's layout are non-null. As an inner class, the holder
     * reads the adapter's items, activity and colors.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ImageView albumArt, popupMenu, bitrateIcon, artistImage;
        protected TextView songTitle, songArtist, albumTitle, albumArtist, albumSongCount, artistName, sectionHeader;

        MusicVisualizer visualizer;

        public SearchViewHolder(View view) {
            super(view);
            songTitle = (TextView) view.findViewById(R.id.song_title);
            songArtist = (TextView) view.findViewById(R.id.song_artist);
            albumSongCount = (TextView) view.findViewById(R.id.album_song_count);
            artistName = (TextView) view.findViewById(R.id.artist_name);
            albumTitle = (TextView) view.findViewById(R.id.album_title);
            albumArtist = (TextView) view.findViewById(R.id.album_artist);
            albumArt = (ImageView) view.findViewById(R.id.albumArt);
            artistImage = (ImageView) view.findViewById(R.id.artistImage);

            // The null check skips layouts without song_artist. The color is set once here because
            // it is the same for every row.
            if (songArtist != null)
                songArtist.setTextColor(secondaryTextColor);

            popupMenu = (ImageView) view.findViewById(R.id.popup_menu);

            // The overflow icon is tinted once per holder, because the tint does not depend on the
            // row.
            if (popupMenu != null) {
                popupMenu.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_ATOP);
            }

            bitrateIcon = (ImageView) view.findViewById(R.id.iv_bitrate);
            sectionHeader = (TextView) view.findViewById(R.id.section_header);
            visualizer = (MusicVisualizer) view.findViewById(R.id.visualizer);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is taken at click time, and NO_POSITION, which means the holder no
            // longer maps to an item, is skipped. Headers (10) and code 3 have no case, so taps on
            // them do nothing.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                switch (getItemViewType()) {
                    case 0:
                        final long[] _lnaSong = new long[]{((Song) items.get(getAdapterPosition())).id};
                        // A tap on the song that is current and playing opens the now-playing
                        // screen. Any other song, including the current song while paused, goes to
                        // playAll in the background.
                        if (PlaybackState.currentSongId == _lnaSong[0] && PlaybackState.isPlaying)
                            ActionUtils.openNowPlaying(activity, false);
                        else
                            AsyncRunner.subscribeInBackground(() -> PlaybackController.playAll(activity, _lnaSong,
                                    0, -1L, MusicUtils.SortOrder.NA, false));

                        break;
                    case 1:
                        ActionUtils.navigateToAlbum(activity, ((AlbumResult) items.get(getAdapterPosition())).albumId, null);
                        break;
                    case 2:
                        ActionUtils.goToArtist(activity, ((ArtistResult) items.get(getAdapterPosition())).artistId);
                        break;
                }
            }
        }
    }
}
