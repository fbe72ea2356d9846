/*
 * Shows the songs of one directory. The screen sets up its own toolbar, loads the directory name
 * into the title in the background, and hosts a DirectorySongsFragment in the container as a child
 * fragment. The directory id travels from the arguments set by newInstance through onCreate into
 * both the title load and the child fragment. onDestroyView clears the title subscription and
 * removes the child fragment.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.DirectoryInfoLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

public class DirectoryDetailFragment extends ToolbarFragment {

    /**
     * Created at field initialization, so it exists when setupToolbar adds the title load during
     * onCreateView.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stays -1 unless the arguments supply directory_id; it selects both the title and the child's
     * songs.
     */
    long directoryId = -1;
    Toolbar toolbar;

    public static DirectoryDetailFragment newInstance(long directoryId, boolean transition, String transitionName) {
        DirectoryDetailFragment fragment = new DirectoryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("directory_id", directoryId);
        bundle.putBoolean("transition", transition);

        if (transition) {
            bundle.putString("transition_name", transitionName);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            directoryId = getArguments().getLong("directory_id");
        }
    }

    @TargetApi(21)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_directory_detail, container, false);

        toolbar = (Toolbar) contentView.findViewById(R.id.tb_toolbar);
        // Runs before the child fragment is added; it registers the toolbar as the activity's
        // action bar and starts the title load.
        setupToolbar();

         // Uses replace rather than add, so each view creation leaves a single songs fragment in
         // the container.
         getChildFragmentManager().beginTransaction()
                .replace(R.id.container, DirectorySongsFragment.newInstance(directoryId))
                .commit();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        com.afollestad.appthemeengine.a_2.a(this, ThemeUtils.getThemeKey(getActivity()));
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(getActivity(),"");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (disposables != null) disposables.clear();

        // The child is removed with commitAllowingStateLoss because onDestroyView can run after
        // the activity has saved its state, and a plain commit would throw there.
        FragmentManager manager = getChildFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.container);

        if (fragment != null) {
            manager.beginTransaction()
                    .remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Without an action bar nothing further is set and the name is never loaded.
        if (actionBar == null) {
            return;
        }
        // The name is read on the io scheduler and set as the title on the main thread; until then
        // the action bar keeps whatever title it had.
        disposables.add(Single.fromCallable(() -> DirectoryInfoLoader.getDirectory(getActivity(), directoryId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    actionBar.setTitle(info.name);
                }, error -> error.printStackTrace()));


        // These flags are set at once, without waiting for the name.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


}
