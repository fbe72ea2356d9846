/*
 * Lists the library's artists vertically and reads them again from SongRepository on creation and
 * on every resume. Each load diffs the emitted artists against the adapter's current list and
 * applies the new list on the main thread. It then re-evaluates, from the artist sort preferences,
 * whether the adapter shows a banner. A banner-ad subscription rebinds the first item when the
 * home banner loads while PlaybackState.currentPage is 4. All subscriptions are collected in
 * disposables and cleared in onDestroyView.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.afollestad.appthemeengine.e;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.ArtistAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.BannerType;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing.ArtistDiffCallback;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.WrapLinearLayoutManager;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.indexScroller.SectionIndex;

public class ArtistListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private ArtistAdapter adapter;
    private AppPrefs preferences;

    private AsyncTask loadTask = null;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The latest artist load, kept apart from disposables so that loadArtists can dispose it
     * before starting another.
     */
    private Disposable artistsLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new ArtistAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(adapter);

        // Set once before any data arrives, so the empty adapter already has the flag; loadArtists
        // sets it again for each result.
        updateArtistBanner();
        loadArtists();


        disposables.add(PlaybackState.bannerAdLoaded
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bannerType -> {
                    // Only the home banner while on page 4 counts here. Item 0 is rebound only if
                    // the list has at least one item.
                    if (bannerType == BannerType.HOME_BANNER
                            && PlaybackState.currentPage == 4) {
                        if (adapter.getItemCount() > 0) {
                            adapter.notifyItemChanged(0);
                        }
                    }
                }, throwable -> throwable.printStackTrace())
        );

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already started a load, so on first display this disposes that load and
        // starts a new one.
        loadArtists();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView.setAdapter(null);
        disposables.clear();
        MusicUtils.cancelTask(loadTask);
        loadTask = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(getActivity(), "");
    }

    private void updateArtistBanner() {
        // The banner is on only for ascending artist_key order; any other key, or descending
        // order, turns it off.
        if (preferences.getArtistSortOrder().equals("artist_key")
                && !preferences.isArtistSortDescending()) {
            adapter.setBannerEnabled(true);
        } else {
            adapter.setBannerEnabled(false);
        }
    }

    private void loadArtists() {
        // A newer load replaces the one still running, so each diff is taken against the list shown.
        if (artistsLoad != null) artistsLoad.dispose();
        artistsLoad = SongRepository.getInstance()
                .getArtists()
                .flatMapSingle(songs -> {
                    SectionIndex.update(songs);
                    DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new ArtistDiffCallback(songs, adapter.getArtists()));
                    return Single.fromCallable(() -> Pair.create(songs, diff));
                })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    if (isAdded()) {
                        // setArtists comes before dispatchUpdatesTo so the adapter already reports
                        // the new count when the diff's notifications arrive.
                        adapter.setArtists((List) pair.first);
                        updateArtistBanner();
                        pair.second.dispatchUpdatesTo(adapter);
                        progressBar.setVisibility(View.GONE);
                    }
                }, throwable -> {
                    // On error the spinner is hidden too, and the list keeps whatever it already
                    // showed.
                    throwable.printStackTrace();
                    if (isAdded()) progressBar.setVisibility(View.GONE);
                });
        disposables.add(artistsLoad);
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
        setHasOptionsMenu(false);
    }
}
