/*
 * Shows the songs of one MediaStore genre, keeping only those also in SongRepository's full song
 * list. The genre id comes from the arguments, and the toolbar title comes from a "genre_name"
 * argument, which callers must add since newInstance stores only the id. loadSongs combines the
 * genre query with the library stream on the io scheduler. It then hands the filtered list to the
 * adapter on the main thread and scrolls back to the first visible row. PlaybackState refresh
 * events rebind every row while the view exists.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.BaseActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.GenreSongAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.callbacks.PageFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.MediaQueries;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.QueryParams;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

public class GenreSongsFragment extends Fragment implements PageFragment {
    /**
     * Stays -1 when the fragment has no arguments; it is used both for the query URI and by the
     * adapter.
     */
    int genreId = -1;
    GenreSongAdapter songAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds the first visible row between reading it and scrolling back to it after each update.
     */
    private int firstVisiblePosition;
    private LinearLayoutManager layoutManager;
    private AsyncTask loadTask=null;
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Stores only the id under "genre_id"; the "genre_name" read in onCreateView must be put into
     * the arguments separately.
     */
    public static GenreSongsFragment newInstance(int genreId) {
        GenreSongsFragment fragment = new GenreSongsFragment();
        Bundle args = new Bundle();
        args.putInt("genre_id", genreId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            genreId = getArguments().getInt("genre_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre_songs, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_songs);
        // The genre's name in the screen's toolbar, as the other detail screens show theirs
        ((BaseActivity) getActivity()).setSupportActionBar(view.findViewById(R.id.toolbar));
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getArguments().getString("genre_name"));
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupList();
        ((BaseActivity)getActivity()).addMusicStateListener(this);
        // Each event marks every row changed so all rows rebind in place; hide() keeps the source
        // from being cast back to a subject.
        subscriptions.add(PlaybackState.refreshEvents.hide()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> songAdapter.notifyItemRangeChanged(0, songAdapter.getItemCount()),
                        e -> e.printStackTrace()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here ends the combined query, so later library changes no longer reach this
        // adapter.
        subscriptions.clear();
        recyclerView.setAdapter(null);
        ((BaseActivity)getActivity()).removeMusicStateListener(this);
    }

    private void setupList() {
        layoutManager = new LinearLayoutManager(getActivity());
        // The adapter starts empty and is given the genre id.
        songAdapter = new GenreSongAdapter(getActivity(), new ArrayList<>(), genreId);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(songAdapter);
        loadSongs();
    }

    private void loadSongs() {
        QueryParams songFilter = Song.defaultQuery();
        // The default song query is kept, but its URI is switched to the members of this genre on
        // the external volume.
        songFilter.uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);

        Observable<List<Song>> songs = MediaQueries.query(getActivity(), Song::new, songFilter);
        // Keep only the genre's songs that are also in the library
        subscriptions.add(Observable.combineLatest(SongRepository.getInstance().getAllSongs(), songs,
                (songs1, songs2) -> Stream.of(songs2)
                            .filter(song -> Stream.of(songs1)
                                    .anyMatch(song1 -> song1.id == song.id)
                            )
                            .toList()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs1 -> {
                    // A result arriving after the fragment is detached is dropped.
                    if(isAdded()) {
                        songAdapter.setSongs(songs1);
                        // The first visible position is read before the full redraw and restored
                        // after it, so an update does not jump the list back to the top.
                        firstVisiblePosition=layoutManager.findFirstVisibleItemPosition();
                        songAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(firstVisiblePosition);
                    }
                }, Throwable::printStackTrace));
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

}
