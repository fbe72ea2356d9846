/*
 * Shows the album library as a grid, one AlbumResult per row, with a banner ad placed in some rows
 * and a per-row menu for acting on every song of an album. The constructor reads the theme
 * colours, placeholder art and ad interval once; each AlbumViewHolder applies those colours when
 * it is built, and bindViewHolder fills in text, artwork, ad slot and transition name. Menu
 * actions first fetch the album's song ids from SongRepository on the io scheduler, then call
 * PlaybackController or open a dialog on the main thread. The albums list is shared by binding,
 * clicks, section headers and getSectionItems, so all of them read the same list.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.afollestad.appthemeengine.e;
import com.b.a.g_2;
import com.b.a.i.c_2;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.AlbumBannerAd;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads2.AdConfigLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.dialogs.PlaylistDialogs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.AlbumResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.popup.ContextMenuDialog;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.tagger.TaggerDialog;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ActionUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.SectionTitleProvider;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.indexScroller.SectionItem;

/**
 * 专辑适配器
 */
public class AlbumAdapter extends BaseSectionAdapter implements SectionTitleProvider {
    /**
     * Row spacing for banner ads, read once in the constructor; bindViewHolder uses it as the
     * divisor in its position test.
     */
    private final int adInterval;
    private Activity activity;
    private Drawable placeholder;
    private List<AlbumResult> albums;

    /**
     * Resolved once in the constructor from the activity's theme key; holders copy them at
     * construction, so a holder keeps the colours that were current when it was made.
     */
    private String themeKey;
    private int titleColor;
    private int detailColor;
    private int iconColor;

    /**
     * Holds the views of one grid cell and owns the open context menu for that cell; it reads the
     * outer adapter's albums, activity and colours directly.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView titleView;
        protected TextView artistView;
        protected ImageView artView;
        protected View footerView;
        private LinearLayout adLayout;
        private final ImageView popupButton;
        private ContextMenuDialog popupMenu;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.album_title);
            artistView = (TextView) itemView.findViewById(R.id.album_artist);
            artView = (ImageView) itemView.findViewById(R.id.album_art);
            adLayout = (LinearLayout) itemView.findViewById(R.id.ad_layout);
            footerView = itemView.findViewById(R.id.footer);

            itemView.setOnClickListener(this);

            // Colours are applied here, once per holder, not in bindViewHolder, because they are
            // the same for every album.
            titleView.setTextColor(titleColor);
            artistView.setTextColor(detailColor);

            popupButton = (ImageView) this.itemView.findViewById(R.id.popup_menu);
            popupButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            // Listener is attached once per holder; it looks up the album at click time, so it
            // stays correct after the holder is recycled to another position.
            setupPopupButton();
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is removed
            // or a layout is pending, so negative positions are ignored rather than indexing
            // albums with them.
            if (position >= 0) {
                // The unary plus makes no difference to the string; the name matches the one set
                // on artView in bindViewHolder, which links the shared-element transition to this
                // row.
                ActionUtils.navigateToAlbum(activity, albums.get(position).albumId,
                        new Pair<View, String>(artView, "transition_album_art" + +position));
            }
        }

        /**
         * 更多图标，弹出上下文菜单
         */
        private void setupPopupButton() {
            popupButton.setOnClickListener(view -> {

                // Same NO_POSITION guard as onClick, so a tap during a layout change does not read
                // albums at -1.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                // Only one popup can be open at a time
                if (popupMenu != null) {
                    return;
                }

                int position = getAdapterPosition();
                // The album is captured now for the menu title; handlePopupAction looks it up
                // again from the position when an item is picked.
                final AlbumResult album = albums.get(position);
                //点击专辑的列表菜单
                Analytics.logEvent(activity, "Album更多", "点击", "");
                // popup_song is shared with song rows, and popup_edit_tag is made visible here so
                // album rows also offer tag editing.
                popupMenu = new ContextMenuDialog.ContextMenuBuilder(activity, new ContextMenuDialog.MenuActionListener() {
                    @Override
                    public void onCreateMenu(MenuInflater inflater, Menu menu) {
                        inflater.inflate(R.menu.popup_song, menu);
                        menu.findItem(R.id.popup_edit_tag).setVisible(true);
                    }

                    @Override
                    public void onMenuItemClick(MenuItem item) {
                        handlePopupAction(item);
                    }

                    @Override
                    public void onDismiss() {
                        // Clearing the reference on dismiss lets the next tap open a new menu; if
                        // onDismiss were not called the button would stay blocked for this holder.
                        popupMenu = null;
                    }
                }).setTitle(album.title).show();
            });
        }

        /**
         * 异步加载该专辑下的歌曲id
         *
         * @param albumId 专辑id
         */
        private Single<long[]> loadAlbumSongIds(long albumId) {
            // Filters every repository song by album id and flattens the matching songs to their
            // ids; first(new long[]{}) emits an empty array if the source completes without
            // emitting, and the query runs on Schedulers.io.
            return SongRepository.getInstance().getSongs(song -> song.albumId == albumId)
                    .map(songs -> Stream.of(songs).mapToLong(song -> song.id).toArray())
                    .first(new long[]{})
                    .subscribeOn(Schedulers.io());
        }

        private void handlePopupAction(MenuItem menuItem) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The position is read again when the item is picked, not taken from the menu's
            // creation, so it follows any shift in the list while the menu was open.
            int position = getAdapterPosition();
            final AlbumResult album = albums.get(position);
            switch (menuItem.getItemId()) {
                case R.id.popup_song_play_next:
                    Analytics.logEvent(activity, "Album更多", "PlayNext", "");
                    // Each loading case observes on the main thread so the PlaybackController call
                    // or dialog runs on the UI thread; errors are only printed.
                    loadAlbumSongIds(album.albumId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ids -> {
                                Log.e("AlbumAdapter", "Play next");
                                // 添加到队列，下一首
                                PlaybackController.playNext(activity, ids, -1, MusicUtils.SortOrder.NA);
                            }, e1 -> e1.printStackTrace());
                    return;
                case R.id.popup_song_play:
                    //播放专辑
                    Analytics.logEvent(activity, "Album更多", "Play", "");
                    // Unlike the other cases, playAll is passed to
                    // AsyncRunner.subscribeInBackground instead of being called directly on the
                    // main thread; playback starts at index 0.
                    loadAlbumSongIds(album.albumId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ids -> AsyncRunner.subscribeInBackground(() -> {
                                // 加载指定id的歌曲，并播放,从0开始播放
                                PlaybackController.playAll(activity, ids, 0, -1, MusicUtils.SortOrder.NA, false);
                            }), e1 -> e1.printStackTrace());
                    return;
                case R.id.popup_song_addto_queue:
                    //添加到正播放列表
                    Analytics.logEvent(activity, "Album更多", "Add to queue", "");
                    loadAlbumSongIds(album.albumId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ids -> {
                                // 添加到队列
                                PlaybackController.addToQueue(activity, ids, -1, MusicUtils.SortOrder.NA);
                            }, e1 -> e1.printStackTrace());
                    return;
                case R.id.popup_song_addto_playlist:
                    //点击专辑，添加到播放列表
                    Analytics.logEvent(activity, "Album更多", "Add to playlist", "");
                    // The cast requires the adapter's activity to be a FragmentActivity; any other
                    // Activity throws ClassCastException here.
                    loadAlbumSongIds(album.albumId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ids -> {
                                PlaylistDialogs.newInstance(ids)
                                        .show(((FragmentActivity) activity).getSupportFragmentManager(), "ADD_PLAYLIST");
                            }, e1 -> e1.printStackTrace());
                    return;
                case R.id.popup_song_goto_album:
                    // Passing null instead of a Pair means this navigation runs without the shared
                    // artwork transition.
                    ActionUtils.navigateToAlbum(activity, album.albumId, null);
                    return;
                case R.id.popup_song_goto_artist:
                    ActionUtils.goToArtist(activity, album.artistId);
                    return;
                case R.id.popup_edit_tag:
                    //专辑，修改标签
                    Analytics.logEvent(activity, "Album更多", "Rename", "");
                    // Edits the tags of the whole AlbumResult; the dialog uses the fragment tag
                    // "TAGGER".
                    TaggerDialog.newInstance(album)
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), "TAGGER");
                default:
                    break;
            }
        }
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show in this adapter.
     */
    public AlbumAdapter(Activity activity, List<AlbumResult> albumList) {
        //初始化专辑信息
        this.albums = albumList;
        this.activity = activity;
        themeKey = ThemeUtils.getThemeKey(activity);
        //专辑背景图（没有时使用默认图）
        placeholder = ContextCompat.getDrawable(this.activity, MusicUtils.getAlbumPlaceholderRes(this.activity, themeKey, false));
        titleColor = e.i(this.activity, themeKey);
        detailColor = e.k(this.activity, themeKey);
        iconColor = e.y(this.activity, themeKey);

        // Read once; a changed interval takes effect only in a new adapter.
        adInterval = AdConfigLoader.getBannerInterval(activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast is valid because onCreateViewHolder only ever creates AlbumViewHolder, whatever
        // the view type.
        bindViewHolder((AlbumViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAlbumViewHolder(viewGroup, i);
    }

    /**
     * Returns the same list the adapter reads from, so changes made through it affect what is
     * bound.
     */
    public List<AlbumResult> getAlbums() {
        return albums;
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_grid, null);
        return new AlbumViewHolder(view);
    }

    public void bindViewHolder(AlbumViewHolder holder, int position) {
        AlbumResult album = albums.get(position);
        holder.titleView.setText(album.title);
        holder.artistView.setText(album.artist);
        // The text given here is the album's entry in PlaybackState.artworkUpdateTimes, or "" when
        // the album has none.
        g_2.a(activity).a(MusicUtils.getAlbumArtUri(album.albumId)).b(placeholder)
                .a(new c_2(PlaybackState.artworkUpdateTimes.containsKey(album.albumId) ? PlaybackState.artworkUpdateTimes.get(album.albumId) + "" : ""))
                .a().d().a(holder.artView);

        // The row chosen for an ad depends on whether the album count is odd or even; e.g. with
        // adInterval 6 and 10 albums, rows 2 and 8 qualify, and with 11 albums, rows 3 and 9.
        if (albums.size() % 2 == 0 && position % adInterval == 2 || (albums.size() % 2 == 1 && position % adInterval == 3)) {
            // If an ad row finds no ad loaded, its layout is left as it was, not cleared.
            if (AlbumBannerAd.getInstance().hasAd()) {
                AlbumBannerAd.getInstance().showAd(activity, holder.adLayout);
            }
        } else {
            // Holders are recycled, so a row that earlier showed an ad would keep the banner views
            // unless they are removed here.
            holder.adLayout.removeAllViews();
        }

        if (MusicUtils.isLollipop()) {
            // Transition names exist only from Lollipop on; the name must match the one built in
            // onClick for the transition to find this view.
            holder.artView.setTransitionName("transition_album_art" + position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        return albums != null ? albums.size() : 0;
    }

    /**
     * Only swaps the reference; refreshing the displayed rows is left to the caller.
     */
    public void setAlbums(List<AlbumResult> albumResult) {
        this.albums = albumResult;
    }

    @Override
    public String getSectionHeader(int position) {
        if (albums != null && albums.size() != 0) {
            // Uses the first character of the title as the section label; a null or empty list
            // gives "" instead.
            return Character.toString(albums.get(position).title.charAt(0));
        }
        return "";
    }

    @Override
    protected List<? extends SectionItem> getSectionItems() {
        // Hands back the same albums list, so sections follow whatever list the adapter holds.
        return albums;
    }
}
