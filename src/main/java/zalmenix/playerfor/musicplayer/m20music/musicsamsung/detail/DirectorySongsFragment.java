/*
 * Shows the songs of one directory in a list, loading them off the main thread and applying only
 * the differences to the adapter. The directory id comes from the fragment's arguments. setupList
 * and reload both cancel any running LoadSongsTask before starting a new one on
 * MusicUtils.BACKGROUND_EXECUTOR. Each task yields the new song list paired with a DiffUtil result
 * computed against the adapter's current list, and applies both on the main thread. While the view
 * exists, PlaybackState refresh events rebind every row, and onDestroyView undoes that
 * subscription, the listener, the adapter and any pending load.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.BaseActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.SongAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.callbacks.PageFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing.QueueDiffCallback;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.FolderSongLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

public class DirectorySongsFragment extends Fragment implements PageFragment {
    /**
     * Stays -1 when the fragment has no arguments, and is then passed to FolderSongLoader
     * unchanged.
     */
    long directoryId = -1;
    SongAdapter songAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The load in flight, or null; keeping it lets a newer load cancel an older one so only the
     * latest result is applied.
     */
    private AsyncTask loadTask = null;
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Stores the id under "directory_id", the key onCreate reads back; arguments survive the
     * system recreating the fragment.
     */
    public static DirectorySongsFragment newInstance(long directoryId) {
        DirectorySongsFragment fragment = new DirectorySongsFragment();
        Bundle args = new Bundle();
        args.putLong("directory_id", directoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            directoryId = getArguments().getLong("directory_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_music, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_songs);
        setupList();
        ((BaseActivity) getActivity()).addMusicStateListener(this);
        // Each event marks every row changed, so all rows rebind in place without resetting the
        // list; hide() keeps the source from being cast back to a subject and fed from here.
        subscriptions.add(PlaybackState.refreshEvents.hide()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> songAdapter.notifyItemRangeChanged(0, songAdapter.getItemCount()),
                        e -> e.printStackTrace()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the subscriptions but keeps the container usable, so a rebuilt view can
        // add to it again.
        subscriptions.clear();
        recyclerView.setAdapter(null);
        ((BaseActivity) getActivity()).removeMusicStateListener(this);
        // Cancelled here so a late result is not delivered after the adapter has been detached
        // above.
        MusicUtils.cancelTask(loadTask);
        loadTask = null;
    }

    private void setupList() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty, so the first diff is taken against an empty list and every loaded song
        // arrives as an insertion.
        songAdapter = new SongAdapter(getActivity(), new ArrayList<>(), false, false, false);
        recyclerView.setAdapter(songAdapter);
        // Any earlier load is cancelled first so two tasks never race to fill the same adapter.
        MusicUtils.cancelTask(loadTask);
        loadTask = new LoadSongsTask().executeOnExecutor(MusicUtils.BACKGROUND_EXECUTOR, new Void[0]);

    }

    @Override
    public void reload() {

        MusicUtils.cancelTask(loadTask);
        loadTask = new LoadSongsTask().executeOnExecutor(MusicUtils.BACKGROUND_EXECUTOR, new Void[0]);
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

    /**
     * Raw AsyncTask, so parameters and result travel as Object: doInBackground casts each
     * parameter to Void and onPostExecute casts the result back to the Pair.
     */
    class LoadSongsTask extends AsyncTask {
        @Override
        protected Pair<List<Song>, DiffUtil.DiffResult> doInBackground(Object[] params) {
            Void[] _params = new Void[params.length];
            for (int i = 0, len = _params.length; i < len; i++) {
                _params[i] = (Void) params[i];
            }
            return loadSongs(_params);
        }

        @Override
        protected void onPostExecute(Object o) {
            Pair<List<Song>, DiffUtil.DiffResult> songsAndDiff = (Pair<List<Song>, DiffUtil.DiffResult>) o;
            deliverResult(songsAndDiff);
        }

        @SuppressWarnings("UnnecessaryLocalVariable")
        protected Pair<List<Song>, DiffUtil.DiffResult> loadSongs(Void... voids) {
            // Without an attached fragment there is no activity for the loader; the null result is
            // then ignored by deliverResult.
            if (!isAdded()) return null;

            ArrayList<Song> songs = FolderSongLoader.getSongs(getActivity(),directoryId);
            // The diff is calculated on the background thread, where its cost does not block the
            // UI, against the songs the adapter shows at this moment.
            return Pair.create(songs, DiffUtil.calculateDiff(new QueueDiffCallback(songs, songAdapter.getSongs())));
        }

        protected void deliverResult(Pair<List<Song>, DiffUtil.DiffResult> songsAndDiff) {
            if (isAdded() && songsAndDiff != null) {
                // The adapter receives the new list before the diff is dispatched, so when it is
                // told of inserts, removals and moves its item count already matches.
                songAdapter.setSongs(songsAndDiff.first);
                songsAndDiff.second.dispatchUpdatesTo(songAdapter);
            }
            // Clears the field only if no newer task has replaced this one; a task started by
            // reload meanwhile keeps its reference.
            if (loadTask == this) loadTask = null;
        }
    }
}
