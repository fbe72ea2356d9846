/*
 * Lets the user choose which music folders the library includes. getScanFolders lists every
 * folder, excluded ones too. When the list arrives, the adapter receives it and then has the
 * stored excluded paths removed from its selection. The button writes the adapter's unselected
 * paths to AppPrefs, leaves this screen and shows the current page again.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.ScanFoldersAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

/**
 * The scan-folder chooser: every folder with music and its song count, checked unless it is left
 * out of the library. The button stores the unchecked folders and shows the page again without
 * their songs.
 */
public class ScanFoldersFragment extends Fragment {

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_list, container, false);
        AppPrefs prefs = AppPrefs.getInstance(getActivity());
        ScanFoldersAdapter adapter = new ScanFoldersAdapter(
                ContextCompat.getDrawable(getActivity(), R.drawable.ic_playlist_add_checked),
                ContextCompat.getDrawable(getActivity(), R.drawable.ic_playlist_add_unchecked), null);
        RecyclerView list = view.findViewById(R.id.pick_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);

        Button done = view.findViewById(R.id.pick_done);
        done.setText(R.string.button_ok);
        done.setOnClickListener(v -> {
            // Prefs are written before showPage because SongRepository.loadSongs reads the
            // excluded folders on every load, so the page built next already leaves those songs
            // out.
            prefs.setExcludedFolders(adapter.getUnselectedPaths());
            MainActivity activity = (MainActivity) getActivity();
            // onBackPressed runs before showPage, so this screen is left before the page is shown
            // again.
            activity.onBackPressed();
            activity.showPage(PlaybackState.currentPage);
        });
        subscriptions.add(SongRepository.getInstance().getScanFolders()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folders -> {
                    // A copy of the list goes to the adapter. removeFromSelection follows
                    // setFolders, so it acts on the folders that were just given.
                    adapter.setFolders(new ArrayList<>(folders));
                    adapter.removeFromSelection(prefs.getExcludedFolders());
                }, Throwable::printStackTrace));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing drops a folder list that is still loading, so the callback never touches a view
        // that is gone.
        subscriptions.clear();
    }
}
