/*
 * Lists every song by one artist. onCreateView builds the list with an empty adapter, then loads
 * the artist's songs from SongRepository on the io scheduler and refills the adapter on the main
 * thread. It also subscribes to playback refresh events that redraw the rows. All subscriptions
 * share one CompositeDisposable, which onDestroyView clears along with the adapter and the
 * music-state listener registration.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.BaseActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.ArtistSongAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.callbacks.PageFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

public class ArtistMusicFragment extends Fragment implements PageFragment{

    /**
     * Stays -1 until onCreate reads artist_id; it is used as the song filter and handed to the
     * adapter.
     */
    long artistId = -1;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    ArtistSongAdapter adapter;
    /**
     * First visible row, remembered across a data refresh.
     */
    private int position;
    private CompositeDisposable disposables;


    public static ArtistMusicFragment newInstance(long artistId) {

        ArtistMusicFragment fragment = new ArtistMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("artist_id", artistId);
        fragment.setArguments(bundle);

        return fragment;
    }

    public ArtistMusicFragment() {
        // Created once per instance; onDestroyView only clears it, so it is reused when the view
        // is recreated.
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) artistId = this.getArguments().getLong("artist_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_music, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_songs);
        // Must run before the refresh subscription below, because that subscription dereferences
        // adapter.
        setupRecycler();

        ((BaseActivity)getActivity()).addMusicStateListener(this);

        disposables.add(PlaybackState.refreshEvents
                .hide()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    // Redraws every row in place without fetching songs again.
                    adapter.notifyItemRangeChanged(0,adapter.getItemCount());
                }, error -> { error.printStackTrace(); }));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending loads so their callbacks never touch the detached list.
        disposables.clear();
        recyclerView.setAdapter(null);
        ((BaseActivity)getActivity()).removeMusicStateListener(this);
    }

    @Override
    public void reload() {

    }

    @Override
    public void onPlaylistChanged() {
    }

    @Override
    public void onMetaChanged() {
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        adapter = new ArtistSongAdapter(getActivity(), new ArrayList<>(), artistId);
        this.recyclerView.setAdapter(adapter);
        loadSongs();
    }

    private void loadSongs() {
        // Keeps only songs whose artistId matches. No sorting is applied, so the songs appear in
        // the repository's order, and the result is applied only while the fragment is added.
        disposables.add(SongRepository.getInstance().getSongs(song -> song.artistId == artistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    if (isAdded()) {
                        adapter.updateDataSet(songs);
                        // Read before notifyDataSetChanged and scrolled back to afterwards, so the
                        // reload keeps the current position.
                        position = layoutManager.findFirstVisibleItemPosition();
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(position);
                    }
                }, error -> {
                    error.printStackTrace();
                }));
    }

    @Override
    public void onPlayStateChanged() {
    }
}
