/*
 * Shows the user's playlists, each with a song count and cover, under a header that has the total
 * count and a create button. loadPlaylists fetches the playlists on the io scheduler and fills in
 * each one's count and cover through loadPlaylistSummary. Back on the main thread it diffs the
 * result against the adapter's current list, updates the adapter and header, and notifies a host
 * that implements PlaylistsLoadedListener. Reloads start from onCreateView, reload(), throttled
 * local "action_update_playlist_action" broadcasts and activity results 111 and 120. Every Rx
 * subscription goes into one CompositeDisposable that onDestroyView clears.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.appthemeengine.e;
import com.cantrowitz.rxbroadcast.RxBroadcast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.BannerType;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.BaseActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.PlaylistAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.callbacks.PageFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.dialogs.CreatePlaylistDialog;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing.PlaylistDiffCallback;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.FavouriteUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.LastAddedLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.SmartPlaylists;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.SongListLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.SongsByIdLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Playlist;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Logger;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

public class PlaylistFragment extends BaseFragment implements PageFragment {

    private TextView countText;

    RecyclerView recyclerView;

    ProgressBar progressBar;

    private PlaylistAdapter adapter;

    private LinearLayoutManager layoutManager;

    private AsyncTask loadTask = null;

    /**
     * Holds the banner, broadcast and load subscriptions. clear() in onDestroyView cancels them
     * but leaves the container usable, so a recreated view can add new ones.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private AppPrefs prefs;

    /**
     * Read once in onCreate. It decides whether FavouriteUtils returns auto playlists, how
     * loadPlaylistSummary resolves song ids, and which title the menu item shows.
     */
    private boolean showAutoPlaylists;
    /**
     * Set by each successful load and shown in countText.
     */
    int playlistCount;

    /**
     * Static so any code with a Context can ask for a refresh. The local broadcast stays in this
     * process and is received by the subscription made in onViewCreated.
     */
    public static void sendUpdateBroadcast(Context context, long id) {
        Intent intent = new Intent("action_update_playlist_action");
        intent.putExtra("playlist_id", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = AppPrefs.getInstance(getActivity());
        showAutoPlaylists = prefs.shouldShowAutoPlaylists();
    }

    @Override
    public void onPlayStateChanged() {

    }

    @Override
    public void onMetaChanged() {

    }

    @Override
    public void onQueueChanged() {

    }

    @Override
    public void reload() {
        loadPlaylists();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the screen each time the fragment becomes the visible page, for example when the
        // user swipes to it.
        if (getUserVisibleHint())
            Analytics.logScreen(getActivity(), "Playlist页面");

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        com.afollestad.appthemeengine.c.b_2.a(progressBar, e.e(getActivity(), ThemeUtils.getThemeKey(getActivity())), false);

        // The order matters: setupList creates the adapter and styleHeader sets countText, and the
        // load's subscriber uses both.
        setupList();

        styleHeader(view);
        loadPlaylists();

        ((BaseActivity) getActivity()).addMusicStateListener(this);

        // When the home banner finishes loading while page 1 is current and the list is not empty,
        // position 0 is rebound so it can pick up the banner.
        disposables.add(PlaybackState.bannerAdLoaded
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bannerType -> {
                    if (bannerType == BannerType.HOME_BANNER &&
                            PlaybackState.currentPage == 1 && adapter.getItemCount() > 0) {
                        adapter.notifyItemChanged(0);
                    }
                }, throwable ->  {
                    throwable.printStackTrace();
                })
        );

        return view;
    }

    private void styleHeader(View view) {
        countText = view.findViewById(R.id.tv_count);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        FragmentActivity activity = getActivity();
        String ThemeKey = ThemeUtils.getThemeKey(activity);
        int accentColor = e.y(activity, ThemeKey);
        int textColor = e.i(activity, ThemeKey);
        int SubTextColor = e.k(activity, ThemeKey);

        countText.setTextColor(SubTextColor);
        tvTitle.setTextColor(textColor);
        ImageView addPlaylist = view.findViewById(R.id.iv_add_play_list);
        addPlaylist.setColorFilter(accentColor);
        // The isAdded check keeps showCreateDialog from running after detach, when getActivity
        // would have no activity to return.
        addPlaylist.setOnClickListener(view1 -> {
            if (isAdded()) {
                showCreateDialog();
            }
        });
    }

    public void showCreateDialog() {
        Analytics.logEvent(getActivity(), "Playlist创建","点击创建入口","");
        CreatePlaylistDialog.newInstance()
                .show(getActivity().getSupportFragmentManager(), "CREATE_PLAYLIST");
    }

    private void setupList() {
        setupLayoutManager();
        // The adapter starts with an empty list, so the first load's diff comes out as all
        // inserts.
        adapter = new PlaylistAdapter(getActivity(), new ArrayList<>());

        recyclerView.setAdapter(adapter);
    }

    private void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The theme key comes from the "dark_theme" preference, and defaults to light when the
        // preference is unset.
        if (sharedPreferences.getBoolean("dark_theme", false)) {
            com.afollestad.appthemeengine.a_2.a(this, "dark_theme");
        } else {
            com.afollestad.appthemeengine.a_2.a(this, "light_theme");
        }

        IntentFilter filter = new IntentFilter("action_update_playlist_action");
        // LATEST backpressure plus throttleLast over 1000 ms collapses a burst into one emission.
        // For example, five updates sent within 300 ms cause a single reload at the end of the
        // window. observeOn brings that emission back to the main thread.
        disposables.add(RxBroadcast.fromLocalBroadcast(getActivity(), filter)
                .toFlowable(BackpressureStrategy.LATEST)
                .throttleLast(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> {
                    switch (intent.getAction()) {
                        case "action_update_playlist_action":
                            // Defaults to -1 when the extra is missing.
                            long playlistId = intent.getLongExtra("playlist_id", -1);
                                if (playlistId < 0) {
                                    loadPlaylists();
                                } else {
                                    loadPlaylists();
                                }
                            break;
                    }
                }, throwable -> {
                    Logger.error("Playlist", "PlayerPresenter: Error sending broadcast", throwable);
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching the adapter lets the RecyclerView release it along with the old view.
        recyclerView.setAdapter(null);
        // Cancels in-flight loads as well, so their subscriber never writes to countText or
        // progressBar after the view is gone.
        disposables.clear();

        ((BaseActivity)getActivity()).removeMusicStateListener(this);

        MusicUtils.cancelTask(loadTask);
        loadTask = null;
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
        // Enables the options menu, so onCreateOptionsMenu and onPrepareOptionsMenu are called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_playlist, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The title is the opposite of the current state: "Hide" while auto playlists are shown,
        // "Show" otherwise.
        if (showAutoPlaylists) {
            menu.findItem(R.id.action_view_auto_playlists).setTitle("Hide auto playlists");
        } else {
            menu.findItem(R.id.action_view_auto_playlists).setTitle("Show auto playlists");
        }
    }

    /**
     * Does nothing unless isAdded() holds. The progress bar is hidden only on success, so after an error
     * it stays visible.
     */
    public void loadPlaylists() {
        if (isAdded()) {
            // fromCallable defers the query until subscription, and subscribeOn(io) then runs it
            // and the map below off the main thread.
            disposables.add(Single.fromCallable(() -> FavouriteUtils.getPlaylists(getActivity(), showAutoPlaylists))
                    // Song counts and covers are looked up off the main thread
                    .map((Function<List, List>) playlists -> {
                        // The list is raw, so each item is cast. Each Playlist is updated in place
                        // with its count and cover.
                        for (Object item : playlists) {
                            Playlist playlist = (Playlist) item;
                            Pair<Integer, String> summary = loadPlaylistSummary(playlist.playlistId);
                            playlist.coverUri = summary.second;
                            playlist.songCount = summary.first;
                        }
                        return playlists;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(playlists -> {
                        DiffUtil.DiffResult diff =
                                DiffUtil.calculateDiff(new PlaylistDiffCallback(playlists, adapter.getPlaylists()));
                        adapter.setPlaylists(playlists);
                        diff.dispatchUpdatesTo(adapter);

                        playlistCount = playlists.size();
                        countText.setText(String.valueOf(playlistCount));
                        // The host is told only when it implements PlaylistsLoadedListener.
                        if (getActivity() instanceof PlaylistsLoadedListener) {
                            ((PlaylistsLoadedListener) getActivity()).onPlaylistsLoaded(playlists);
                        }
                        progressBar.setVisibility(View.GONE);
                    }, throwable -> {
                        throwable.printStackTrace();
                    }));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 111 or 120 and RESULT_OK trigger a reload.
        if ((requestCode == 111 || requestCode == 120) && resultCode == Activity.RESULT_OK) {
            loadPlaylists();
        }
    }

    // Song count and first song's cover of a playlist, or "nosongs" when it is empty
    private Pair<Integer, String> loadPlaylistSummary(final long playlistId) {
        List songIds;
        // With auto playlists shown, the id's PlaylistType picks the source: LastAdded,
        // RecentlyPlayed and TopTracks use their own loaders, and any other id loads by playlist
        // id. With them hidden, every id loads by playlist id.
        if (showAutoPlaylists) {
            switch (MusicUtils.PlaylistType.fromId(playlistId)) {
                case LastAdded:
                    songIds = LastAddedLoader.load(context);
                    break;
                case RecentlyPlayed:
                    songIds = SongListLoader.load(SmartPlaylists.query(context, SmartPlaylists.Type.RecentSongs));
                    break;
                case TopTracks:
                    songIds = SongListLoader.load(SmartPlaylists.query(context, SmartPlaylists.Type.TopTracks));
                    break;
                default:
                    songIds = SongsByIdLoader.load(context, playlistId);
                    break;
            }
        } else {
            songIds = SongsByIdLoader.load(context, playlistId);
        }

        // The ids are turned into Song objects. A null or empty result gives (0, "nosongs").
        // Otherwise the pair holds the size and the first song's album art URI; for example, 12
        // songs whose first is from album 7 give 12 and album 7's art URI.
        List<Song> songs = SongRepository.getInstance().getSongs(context, songIds);

        if (songs == null || songs.isEmpty()) {
            return Pair.create(0, "nosongs");
        } else {
            return Pair.create(songs.size(), MusicUtils.getAlbumArtUri(songs.get(0).albumId).toString());
        }
    }

    /**
     * Implemented by a host activity that wants each successfully loaded list.
     */
    public interface PlaylistsLoadedListener {
        void onPlaylistsLoaded(List<Playlist> playlists);
    }
}
