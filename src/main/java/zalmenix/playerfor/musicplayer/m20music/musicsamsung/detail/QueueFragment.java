/*
 * Shows the playback queue as a list the user can reorder by dragging. reload passes any running
 * QueueLoadTask to MusicUtils.cancelTask and starts a new one on MusicUtils.BACKGROUND_EXECUTOR.
 * The task loads the queue songs and diffs them against the adapter off the main thread, then
 * onPostExecute swaps in the new list and dispatches the diff. Reloads come from the connection
 * check in onCreateView, onQueueChanged and the queuechanged broadcast. A drag updates the adapter
 * at once and moves the item in PlaybackController in the background.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.BaseActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.QueueAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.callbacks.PageFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing.QueueDiffCallback;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.QueueSongsLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Logger;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.DragReorderHelper;

public class QueueFragment extends Fragment implements PageFragment {

    private QueueAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The task most recently started by reload. applyQueue clears it only while it is still this
     * task, so an older task finishing late cannot null a newer one.
     */
    private AsyncTask loadTask = null;

    @Override
    public void onMetaChanged() {
    }

    @Override
    public void onQueueChanged() {
        reload();
    }

    /**
     * Holds the drag-move, refresh and broadcast subscriptions, and is disposed in onDestroyView.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queue, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.playing_queue);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // No item animator, so dispatched diffs and moves apply without animation.
        recyclerView.setItemAnimator(null);
        adapter = new QueueAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(adapter);

        DragReorderHelper helper = new DragReorderHelper();
        helper.setDragHandleId(R.id.reorder);
        // The adapter is changed first so the row stays where it was dropped. For a move from 2 to
        // 5, the song at 2 is removed, the rows after it shift up, and it is inserted at 5. The
        // playback side is updated afterwards on a background thread.
        helper.setOnItemMovedListener((from, to) -> {
            Log.d("queue", "onItemMoved " + from + " to " + to);
            Song song = adapter.getSong(from);
            adapter.removeSong(from);
            adapter.addSong(to, song);
            adapter.notifyItemMoved(from, to);
            disposables.add(AsyncRunner.subscribeInBackground(() -> {
                PlaybackController.moveQueueItem(from, to);
            }));
        });
        recyclerView.addItemDecoration(helper);
        recyclerView.addOnItemTouchListener(helper);
        recyclerView.addOnScrollListener(helper.getScrollListener());

        // Loads now only when connected. Otherwise the list waits for a later onQueueChanged or
        // queuechanged broadcast.
        if (PlaybackController.isConnected()) {
            reload();
        }
        ((BaseActivity) getActivity()).addMusicStateListener(this);
        disposables.add(PlaybackState.refreshEvents
                .hide()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        type -> {
                            // Rebinds every visible row without changing the data.
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                        }, throwable ->  {
                            throwable.printStackTrace();
                        }
                )
        );

        disposables.add(PlaybackState.broadcasts
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> {
                    // Only this action reloads. Other intents on broadcasts are ignored.
                    if (intent.getAction().equals("zalmenix.playerfor.musicplayer.m20music.musicsamsung.queuechanged")) {
                        reload();
                    }
                }, throwable -> {
                    Logger.error("Queue", "PlayerPresenter: Error sending broadcast", throwable);
                })
        );


        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home removes this fragment with a transaction. Anything else returns false so other
        // handlers can act. An exception from commit, such as one after state is saved, is printed
        // and not rethrown.
        boolean consume = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .remove(QueueFragment.this)
                            .commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                consume = false;
                break;
        }

        return consume;
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.removeItem(R.id.action_ads);
        menu.removeItem(R.id.action_search);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (sharedPreferences.getBoolean("dark_theme", false)) {
            com.afollestad.appthemeengine.a_2.a(this, "dark_theme");
        } else {
            com.afollestad.appthemeengine.a_2.a(this, "light_theme");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(getActivity(), "播放队列界面");
    }

    @Override
    public void onPlayStateChanged() {
    }

    @Override
    public void reload() {
        MusicUtils.cancelTask(loadTask);
        // The previous task is cancelled before the new one starts, so normally only the latest
        // result is applied. The empty string argument is passed through to loadQueue, which does
        // not use it.
        loadTask = new QueueLoadTask().executeOnExecutor(MusicUtils.BACKGROUND_EXECUTOR, "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops refresh and broadcast events from reaching the adapter after the view is
        // gone.
        disposables.dispose();
        ((BaseActivity) getActivity()).removeMusicStateListener(this);
        recyclerView.setAdapter(null);
        // Cancels any pending load, which would otherwise still reach applyQueue when it finishes.
        MusicUtils.cancelTask(loadTask);
        loadTask = null;
    }

    // Loads the queue and its diff against the shown list in the background
    private class QueueLoadTask extends AsyncTask<String,
            Void,
            Pair<List<Song>, DiffUtil.DiffResult>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Pair<List<Song>, DiffUtil.DiffResult> doInBackground(String... params) {
            return loadQueue(params);
        }

        @Override
        protected void onPostExecute(Pair<List<Song>, DiffUtil.DiffResult> result) {
            applyQueue(result);
        }

        protected Pair<List<Song>, DiffUtil.DiffResult> loadQueue(String... params) {
            Pair<List<Song>, DiffUtil.DiffResult> results;

            // Returns null when isAdded() is false; applyQueue then changes nothing.
            if (!isAdded()) {
                results = null;
            } else {
                final List<Song> songs = QueueSongsLoader.load(getActivity());
                // The diff runs on the background thread against the list the adapter holds at
                // that moment, with the new list first.
                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new QueueDiffCallback(songs, adapter.getSongs()));
                results = Pair.create(songs, diffResult);
            }

            return results;
        }

        protected void applyQueue(Pair<List<Song>, DiffUtil.DiffResult> results) {
            // isAdded() is checked again because the fragment's state can change while the task runs.
            if (isAdded() && results != null) {
                // The songs are set before the diff is dispatched, so the dispatched positions
                // match the adapter's contents.
                adapter.setSongs(results.first);
                results.second.dispatchUpdatesTo(adapter);
            }
            if (loadTask == this) {
                loadTask = null;
            }
        }
    }
}
