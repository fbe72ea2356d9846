/*
 * Shows one album's detail screen: a header with art and title, a song list, and a floating button
 * that plays the whole album. onCreateView binds the views and then starts three background loads:
 * the art image, the album metadata and the song list. Each load returns to the main thread and
 * adds its subscription to one shared CompositeDisposable, which onDestroyView clears. Colors
 * taken from the art pass through ToolbarFragment's extractPalette and applyColor into
 * onColorChanged, which retints the button, and onResume reapplies the stored toolbarColor. Sort
 * menu choices write a preference and reload the songs.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.e;
import com.annimon.stream.Stream;
import com.b.a.h.b.h;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import java.util.ArrayList;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.BaseActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.AlbumSongAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.callbacks.PageFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.AlbumLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.AlbumResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ActionUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ColorUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

public class AlbumDetailFragment extends ToolbarFragment implements PageFragment {

    /**
     * Stays -1 until onCreate reads album_id from the arguments; it keys the art request, the
     * metadata load, the song filter and playback.
     */
    long albumId = -1;
    AppBarLayout appBarLayout;
    ImageView albumArt;
    ImageView artistArt;
    TextView albumTitle;
    TextView albumDetails;
    FloatingActionButton fab;
    RecyclerView recyclerView;
    Toolbar toolbar;

    AlbumResult album;
    AlbumSongAdapter adapter;
    private AppPrefs preferences;

    /**
     * First visible row, saved just before a list refresh so the scroll position can be restored
     * afterwards.
     */
    private int lastVisiblePosition;
    /**
     * Activity captured in onCreate, used here only to obtain the AppPrefs instance.
     */
    private Context context2;
    private LinearLayoutManager layoutManager;
    /**
     * Holds every subscription this fragment starts; it is created in the constructor so it exists
     * before any lifecycle callback adds to it.
     */
    private CompositeDisposable disposables;
    /**
     * The transition name is stored only when transition is true, and onCreateView reads it back
     * only under the same flag, so a null name is never read.
     */
    public static AlbumDetailFragment newInstance(long albumId, boolean transition, String transitionName) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("album_id", albumId);
        bundle.putBoolean("transition", transition);
        if (transition) {
            bundle.putString("transition_name", transitionName);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public AlbumDetailFragment() {
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments albumId stays -1.
        if (getArguments() != null) albumId = getArguments().getLong("album_id");
        context2 = getActivity();
        preferences = AppPrefs.getInstance(context2);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_detail, container, false);

        this.albumArt = (ImageView) view.findViewById(R.id.album_art);
        this.artistArt = (ImageView) view.findViewById(R.id.artist_art);
        this.albumTitle = (TextView) view.findViewById(R.id.album_title);
        this.albumDetails = (TextView) view.findViewById(R.id.album_details);
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.fab = (FloatingActionButton) view.findViewById(R.id.fab);

        Boolean trans = getArguments().getBoolean("transition");
        if (trans) {
            albumArt.setTransitionName(getArguments().getString("transition_name"));
        }

        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        this.collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        this.appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);

        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        // Both loads run before the listeners below are set up; loadData creates the adapter that
        // the refresh subscription further down dereferences.
        loadAlbumArt();
        loadData();

        this.fab.setOnClickListener(v -> {
            // Shuffle all songs
            if (!isAdded()) {
                return;
            }
            // The song ids are read and playback is started on the single-thread scheduler, off
            // the main thread, beginning at index 0 with albumId and the album sort order. The
            // now-playing screen opens on the main thread only after that completes.
            disposables.add(Completable.fromAction(() -> {
                AlbumSongAdapter adapter = (AlbumSongAdapter) recyclerView.getAdapter();

                PlaybackController.playAll(getActivity(), adapter.getSongIds(), 0, albumId, MusicUtils.SortOrder.Album, true);
            }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                ActionUtils.openNowPlaying(getActivity(), false);

            }, error -> {
                error.printStackTrace();
            }));
        });

        ((BaseActivity)getActivity()).addMusicStateListener(this);
        // Each playback refresh event redraws every row in place without reloading data; hide()
        // keeps the source subject from being cast back and fed events from here.
        disposables.add(PlaybackState.refreshEvents
                        .hide()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(state -> {
                        adapter.notifyItemRangeChanged(0,adapter.getItemCount());
                    }, error -> { error.printStackTrace(); }));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(getActivity(),"");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes pending loads and clicks so their callbacks cannot touch the released
        // views. It still leaves the composite usable, which matters because the composite is
        // created only once per instance and a recreated view adds new subscriptions to it.
        disposables.clear();
        fab.setOnClickListener(null);
        recyclerView.setAdapter(null);
        ((BaseActivity)getActivity()).removeMusicStateListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button starts with the accent color; onColorChanged or onResume later replaces it
        // with the color taken from the art.
        applyFabTint();
    }

    private void applyFabTint(){
        int color = MusicUtils.getAccentColor(getActivity());
        fab.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    private void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Requests the art for albumId with the placeholder supplied for both the loading and the
     * failure cases. The value wrapped in c_2 is the album's recorded artwork update time as text,
     * or an empty string when PlaybackState has none.
     */
    private void loadAlbumArt() {
        // Skips the request when detached, because the placeholder lookup needs the activity.
        if (!isAdded()) {
            return;
        }

        Drawable placeholder = ContextCompat.getDrawable(getActivity(), MusicUtils.getAlbumPlaceholderRes(getActivity(), ThemeUtils.getThemeKey(getActivity()), false));

        com.b.a.g_2.b(getActivity().getApplicationContext())
                .a(MusicUtils.getAlbumArtUri(albumId))
                .j()
                .a(new com.b.a.i.c_2(PlaybackState.artworkUpdateTimes.containsKey(albumId) ? String.valueOf(PlaybackState.artworkUpdateTimes.get(albumId)) : ""))
                .a(placeholder)
                .b(placeholder)
                .c()
                .a(new h<Bitmap>() {
                    @Override
                    public void a(Bitmap bitmap, com.b.a.h.a.c_2<? super Bitmap> glideAnimation) {
                        // On success the bitmap is shown and its colors are extracted, which ends
                        // in applyColor and onColorChanged.
                        albumArt.setImageBitmap(bitmap);
                        extractPalette(bitmap);
                    }

                    @Override
                    public void a(Exception e, Drawable errorDrawable) {
                        super.a(e, errorDrawable);
                        // On failure, -1 makes onColorChanged use the theme-key value instead of
                        // an extracted color, and the placeholder is set again explicitly.
                        onColorChanged(-1);
                        albumArt.setImageDrawable(placeholder);
                    }
        });
    }

    @Override
    protected void onColorChanged(final int color) {
        FragmentActivity context = getActivity();
        // A palette or failure callback that arrives after detach returns here.
        if (context==null) {
            return;
        }
            MaterialDrawableBuilder icon = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE)
                .setSizeDp(30);

        // -1 marks that no color was extracted. It is also the int value of opaque white, so a
        // pure white swatch takes the theme branch too. In both branches the icon gets the
        // contrast color of the tint, so it stays readable on the button.
        if (color != -1) {
            icon.setColor(MusicUtils.getContrastColor(color));

            ColorUtils.tintFab(fab,color);
            fab.setImageDrawable(icon.build());

        } else {
            ColorUtils.tintFab(fab,e.e(context, ThemeUtils.getThemeKey(context)));
            icon.setColor(MusicUtils.getContrastColor(e.e(context, ThemeUtils.getThemeKey(context))));
            fab.setImageDrawable(icon.build());

        }
    }

    private void loadAlbumInfo() {
        // Reads the album on the io scheduler and fills the header on the main thread. The result
        // is kept in album even when detached, but views are touched only while added. A year of
        // 1999 gives the artist, " - ", the Nsongs label, then " - 1999", while a year of 0 leaves
        // the last part off.
        disposables.add(Single.fromCallable(() -> AlbumLoader.getAlbum(getActivity(), albumId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    this.album = result;
                    if (isAdded()) {
                        collapsingToolbar.setTitle(album.title);
                        String songCount = MusicUtils.getQuantityLabel(getActivity(), R.plurals.Nsongs, album.songCount);
                        String albumYear = album.year != 0 ? " - " + String.valueOf(album.year) : "";
                        albumTitle.setText(album.title);
                        albumDetails.setText(album.artist + " - " + songCount + albumYear);
                    }
                }, error -> error.printStackTrace()));
    }

    private void setupAdapter() {
        // The adapter starts empty so the list can appear before songs arrive; it must exist
        // before loadSongs and updateSortMode, which both dereference it.
        adapter = new AlbumSongAdapter(getActivity(), new ArrayList<>(), albumId);

        loadSongs();
        updateSortMode();

        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // The toolbar is set first, then the metadata and song loads start without waiting on each
        // other.
        setupToolbar();
        loadAlbumInfo();
        setupAdapter();
    }

    private void loadSongs() {
        updateSortMode();
         // Keeps the repository's songs whose albumId matches and orders them by ascending track
         // number through subtraction, so tracks 3, 1, 2 become 1, 2, 3. Each call adds another
         // subscription, and results replace the adapter's data only while the fragment is added.
         disposables.add(SongRepository.getInstance().getSongs(song -> (song.albumId == albumId)).map(songs ->
                    Stream.of(songs).sorted((song, song2) -> song.trackNumber - song2.trackNumber).toList())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(songs -> {
                        if (isAdded()) {
                            adapter.updateDataSet(songs);
                            // The first visible row is read before notifyDataSetChanged and
                            // scrolled back to afterwards, so a re-sort keeps the list near where
                            // it was.
                            lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                            adapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(lastVisiblePosition);
                        }
                    }, e -> { e.printStackTrace(); }));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables onCreateOptionsMenu and onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void reload() {

    }

    private void updateSortMode() {
        // Only the exact value title_key turns title sorting on; every other stored order,
        // including title_key DESC, turns it off.
        if (preferences.getAlbumSongSortOrder().equals("title_key")) adapter.setSortByTitle(true);
        else adapter.setSortByTitle(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort choice saves its order string and reloads, and loadSongs calls updateSortMode
        // on the new preference before fetching.
        switch (item.getItemId()) {
            case R.id.menu_sort_by_az:
                preferences.setAlbumSongSortOrder("title_key");
                loadSongs();
                return true;
            case R.id.menu_sort_by_za:
                preferences.setAlbumSongSortOrder("title_key DESC");
                loadSongs();
                return true;
            case R.id.menu_sort_by_year:
                preferences.setAlbumSongSortOrder("year DESC");
                loadSongs();
                return true;
            case R.id.menu_sort_by_duration:
                preferences.setAlbumSongSortOrder("duration DESC");
                loadSongs();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPlaylistChanged() {
    }

    @Override
    public void onMetaChanged() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar stays transparent so the collapsing layout's scrim shows through. A color
        // already extracted (not -1) is reapplied to the scrim, the button and the theme when the
        // screen returns.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        if (toolbarColor != -1 && getActivity() != null){
            collapsingToolbar.setContentScrimColor(toolbarColor);
            ColorUtils.tintFab(fab,toolbarColor);
            String theme = ThemeUtils.getThemeKey(getActivity());
            ColorUtils.applyThemeColor(getActivity(),theme,toolbarColor);
        }
    }

    @Override
    public void onPlayStateChanged() {
    }
}
