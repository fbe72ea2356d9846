package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.BaseActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.ArtistSongAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.callbacks.PageFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

public class ArtistMusicFragment extends Fragment implements PageFragment{

    long artistId = -1;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    ArtistSongAdapter adapter;
    private int position;
    private a.b.b.a_2 disposables;


    public static ArtistMusicFragment newInstance(long artistId) {

        ArtistMusicFragment fragment = new ArtistMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("artist_id", artistId);
        fragment.g(bundle);

        return fragment;
    }

    public ArtistMusicFragment() {
        this.disposables = new a.b.b.a_2();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (this.h() != null) artistId = this.h().getLong("artist_id");
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_music, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_songs);
        setupRecycler();

        ((BaseActivity)k()).addMusicStateListener(this);

        disposables.a(PlaybackState.refreshEvents
                .f()
                .a(a.b.a.b.a_2.a())
                .a(state -> {
                    adapter.notifyItemRangeChanged(0,adapter.getItemCount());
                }, error -> { error.printStackTrace(); }));

        return view;
    }

    @Override
    public void f() {
        super.f();
        disposables.c();
        recyclerView.setAdapter(null);
        ((BaseActivity)k()).removeMusicStateListener(this);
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
        layoutManager = new LinearLayoutManager(this.k());
        this.recyclerView.setLayoutManager(layoutManager);
        adapter = new ArtistSongAdapter(k(), new ArrayList<>(), artistId);
        this.recyclerView.setAdapter(adapter);
        loadSongs();
    }

    private void loadSongs() {
        disposables.a(SongRepository.getInstance().getSongs(song -> song.artistId == artistId)
                .b(a.b.i.a_2.b())
                .a(a.b.a.b.a_2.a())
                .a(songs -> {
                    if (p()) {
                        adapter.updateDataSet(songs);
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
