/*
 * Shows the album library as a two-column staggered grid and keeps it in step with the song
 * repository. onCreateView builds the list, starts loadAlbums and subscribes to banner-ad events.
 * The repository emits album lists; each one is diffed against what the adapter holds and applied
 * on the main thread. After that, updateAlbumBanner uses the sort preferences to decide whether
 * the adapter shows a banner. The fragment registers as a music state listener on its BaseActivity
 * and undoes that in onDestroyView, along with the ad subscription and the load. Resuming or
 * becoming visible asks AlbumBannerAd to preload its ad.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.afollestad.appthemeengine.e;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.AlbumBannerAd;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.BannerType;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.BaseActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.AlbumAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing.AlbumDiffCallback;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.callbacks.PageFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.indexScroller.SectionIndex;

public class AlbumListFragment extends BaseFragment implements PageFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RecyclerView.ItemDecoration decoration = null;
    private StaggeredGridLayoutManager layoutManager;

    private AlbumAdapter adapter;
    private AppPrefs preferences;

    /**
     * Holds the ad-event and album-load subscriptions. clear() in onDestroyView ends both but
     * leaves the container usable if the view is created again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in updateAlbumBanner each time loadAlbums applies a new album list.
        preferences = AppPrefs.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);

        com.afollestad.appthemeengine.c.b_2.a(
                progressBar,
                e.e(getActivity(), ThemeUtils.getThemeKey(getActivity())),
                false
        );

        setupLayoutManager();

        // Starts empty, so loadAlbums diffs its first result against an empty list and the first
        // load reaches the adapter as inserts.
        adapter = new AlbumAdapter(getActivity(), new ArrayList<>());

        recyclerView.setAdapter(adapter);
        // Without change animations, notifyItemChanged for the banner position redraws that item
        // in place instead of cross-fading it.
        recyclerView.getItemAnimator().setSupportsChangeAnimations(false);

        setupDecoration();
        loadAlbums();

        ((BaseActivity) getActivity()).addMusicStateListener(this);

        // Registered next to the music state listener above. Both are undone in onDestroyView,
        // this one through disposables.clear().
        disposables.add(PlaybackState.bannerAdLoaded
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bannerType -> {
                    if (bannerType == BannerType.ALBUM_BANNER) {
                        if (adapter.getItemCount() >= 4) {
                            // Only one fixed position is rebound, and only when there are at least
                            // four items: 2 for an even count, 3 for an odd one. With 10 albums
                            // position 2 is rebound, with 9 position 3, and with 3 albums nothing
                            // is.
                            adapter.notifyItemChanged(adapter.getItemCount() % 2 == 0 ? 2 : 3);
                        }
                    }
                }, throwable -> throwable.printStackTrace())
        );

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("AlbumFragment", "onStart isVisible:" + getUserVisibleHint());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preloading happens on every resume and also whenever the page becomes visible in
        // setUserVisibleHint.
        AlbumBannerAd.getInstance().preloadAd(getActivity());
        Log.e("AlbumFragment", "onResume isVisible:" + getUserVisibleHint());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching the adapter removes the item views from the RecyclerView before the fragment's
        // view is discarded.
        recyclerView.setAdapter(null);
        disposables.clear();
        ((BaseActivity) getActivity()).removeMusicStateListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after the super call, so preload, refresh and the screen log run
        // only when the page turns visible, not when it is hidden.
        if (getUserVisibleHint()) {
            AlbumBannerAd.getInstance().preloadAd(getActivity());
            AlbumBannerAd.getInstance().refreshAd(getActivity());
            Analytics.logScreen(getActivity(), "");
            Log.e("AlbumFragment", "UserVisibleHint");
        }
    }

    /**
     * These music state callbacks do nothing here; the list changes only through the repository
     * stream set up in loadAlbums.
     */
    @Override
    public void onMetaChanged() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void onPlaylistChanged() {
    }

    @Override
    public void onPlayStateChanged() {
    }

    private void setupLayoutManager() {

        // Two vertical columns; in a staggered grid each item keeps its own height instead of
        // being aligned into rows.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupDecoration() {
        int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        decoration = new SpacingDecoration(spacingInPixels);
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Gives every item the same spacing on all four sides, so neighbouring cards are two spacings
     * apart and the outer edges one. With a 6 px dimension that is 12 px between cards and 6 px at
     * the edges.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.top = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }

    private void updateAlbumBanner() {
        // The banner is on only for ascending sort by album_key; any other key, or descending
        // order, turns it off. It is evaluated again for every album list that loadAlbums applies.
        if (preferences.getAlbumSortOrder().equals("album_key")
                && !preferences.isAlbumSortDescending()) {
            adapter.setBannerEnabled(true);
        } else {
            adapter.setBannerEnabled(false);
        }
    }

    private void loadAlbums() {
        // For each emitted list, the section index is updated and a diff is taken against the
        // albums the adapter currently holds. Both happen before observeOn, so only the handling
        // of the result moves to the main thread. The subscription is made on RxJava's single
        // shared scheduler.
        disposables.add(SongRepository.getInstance()
                .getAlbums()
                .flatMapSingle(songs -> {
                    SectionIndex.update(songs);
                    DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new AlbumDiffCallback(songs, adapter.getAlbums()));
                    return Single.fromCallable(() -> Pair.create(songs, diff));
                })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Results that arrive after the fragment is detached are dropped, so views of
                    // a removed fragment are never touched.
                    if (isAdded()) {
                        // The new list must be in the adapter before dispatchUpdatesTo, because
                        // the diff's notifications refer to the new item count. The banner flag is
                        // set in between, so the notified items bind with the current flag.
                        adapter.setAlbums((List) result.first);
                        updateAlbumBanner();
                        result.second.dispatchUpdatesTo(adapter);
                        // Hidden after the first successful result and stays hidden for later
                        // ones.
                        progressBar.setVisibility(View.GONE);
                    }
                }, throwable -> throwable.printStackTrace()));
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
        // This list adds no menu items.
        setHasOptionsMenu(false);
    }
}
