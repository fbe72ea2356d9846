/*
 * Lets the user pick songs for one playlist. newInstance stores the playlist id in the arguments.
 * onCreateView fills a list of SongSelection wrappers from getAllSongs and shares that one list
 * with the adapter and the button's click handler. The adapter's count callback toggles the
 * button. A click sends the checked ids to PlaylistDialogs.addToPlaylist and goes back.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.annimon.stream.Stream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.SongSelectionAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.dialogs.PlaylistDialogs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.SongSelection;

/**
 * The song picker of a playlist: the library's songs with check marks; the button adds the checked
 * ones to the playlist and closes the picker.
 */
public class SongPickerFragment extends Fragment {

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public static SongPickerFragment newInstance(long playlistId) {
        SongPickerFragment fragment = new SongPickerFragment();
        Bundle args = new Bundle();
        args.putLong("playlist_id", playlistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_list, container, false);
        Button add = view.findViewById(R.id.pick_done);
        add.setText(R.string.add_to_playlist);
        // The button starts disabled and is enabled whenever the adapter's callback reports a
        // count above zero.
        add.setEnabled(false);
        // One list instance serves the adapter, the load callback and the click handler; filling
        // it in place is what lets notifyDataSetChanged show the songs.
        List<SongSelection> songs = new ArrayList<>();
        SongSelectionAdapter adapter = new SongSelectionAdapter(getActivity(), songs, count -> add.setEnabled(count > 0));
        RecyclerView list = view.findViewById(R.id.pick_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);

        add.setOnClickListener(v -> {
            // Ids keep the list's order, and only rows with selected set are taken.
            long[] songIds = Stream.of(songs)
                    .filter(song -> song.selected)
                    .mapToLong(song -> song.id)
                    .toArray();
            PlaylistDialogs.addToPlaylist(getActivity(), getArguments().getLong("playlist_id"), songIds);
            // The picker closes as soon as addToPlaylist returns.
            getActivity().onBackPressed();
        });
        subscriptions.add(SongRepository.getInstance().getAllSongs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // getAllSongs goes through loadSongs, so songs in folders left out of the scan
                    // cannot be picked.
                    for (Song song : result) songs.add(new SongSelection(song));
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
    }
}
