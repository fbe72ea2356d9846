/*
 * Shows the library's folders from SongRepository in a list, under its own toolbar titled with the
 * folders string unless withToolbarHidden was used. Each view creation loads the folders once on
 * the io scheduler and hides the progress bar when the list arrives. The view also listens for
 * banner-ad loads and redraws the first row when the home banner loads while
 * PlaybackState.currentPage is 2. All subscriptions share one CompositeDisposable, which
 * onDestroyView clears along with the adapter and the music-state listener.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.afollestad.appthemeengine.e;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.BaseActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.BannerType;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.FolderAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.callbacks.PageFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.WrapLinearLayoutManager;

public class FolderListFragment extends BaseFragment implements PageFragment {
    /**
     * False unless withToolbarHidden put the flag in the arguments.
     */
    private boolean hideToolBar = false;
    private RecyclerView recyclerView;
    private FolderAdapter folderAdapter;
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private ProgressBar progressBar;

    /**
     * Replaces the fragment's arguments with a bundle holding only the flag; it has to run before
     * the fragment is added, as setArguments requires, and returns this for chaining.
     */
    public FolderListFragment withToolbarHidden() {
        Bundle args = new Bundle(1);
        args.putBoolean("hideToolBar", true);
        setArguments(args);
        return this;
    }

    private void loadArguments() {
        Bundle args = super.getArguments();
        if (args != null) {
            // The field's current value is the default, so a bundle without the key leaves it
            // false.
            hideToolBar = args.getBoolean("hideToolBar", hideToolBar);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_folders, container, false);
        // Read on every view creation, before the toolbar is set up, since the flag decides which
        // branch runs.
        loadArguments();

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (!hideToolBar) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.folders);
        } else {
            // With the toolbar gone, no action bar is set here; the title comes from whatever the
            // host shows.
            toolbar.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        com.afollestad.appthemeengine.c.b_2.a(progressBar, e.e(getActivity(), ThemeUtils.getThemeKey(getActivity())), false);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        // Starts with an empty list; loadDirectories replaces it once the repository emits.
        folderAdapter = new FolderAdapter(getActivity(), Collections.emptyList());
        recyclerView.setAdapter(folderAdapter);
        loadDirectories();
        ((BaseActivity)getActivity()).addMusicStateListener(this);
        subscriptions.add(PlaybackState.bannerAdLoaded.observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Only the home banner, and only while page 2 is current, redraws row 0, and
                    // only when the adapter has rows.
                    if (s == BannerType.HOME_BANNER && PlaybackState.currentPage == 2) {
                        if (folderAdapter.getItemCount() > 0) {
                            folderAdapter.notifyItemChanged(0);
                        }
                    }
                }, e -> e.printStackTrace()));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes a pending folder load so its callback does not touch the progress bar or
        // adapter of a destroyed view.
        subscriptions.clear();
        recyclerView.setAdapter(null);
        ((BaseActivity)getActivity()).removeMusicStateListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the screen each time it becomes visible to the user.
        if(getUserVisibleHint()){
            Analytics.logScreen(getActivity(), "");
        }
    }

    @Override
    public void reload() {
    }

    @Override
    public void onPlayStateChanged() {

    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onMetaChanged() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isDark = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("dark_theme", false);
        // onCreateView has already created the adapter by now; the whole list is redrawn once the
        // view is in place.
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Loads once per view; reload does not call it again.
     */
    private void loadDirectories() {
        Log.e("Directory","Load directory");
        // The repository query runs on io and its result lands on the main thread; on error the
        // trace is printed and the progress bar stays visible.
        subscriptions.add(SongRepository.getInstance().getFolders()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(folderList -> {
                            // The new folders replace the old ones, the list redraws, and the
                            // progress bar is hidden.
                            folderAdapter.setFolders(folderList);
                            folderAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                        }, Throwable::printStackTrace)
        );
    }
}
