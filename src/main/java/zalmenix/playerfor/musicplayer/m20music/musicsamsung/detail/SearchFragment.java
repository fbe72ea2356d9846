/*
 * Searches the library in memory. onCreateView loads songs, albums and artists once on the io
 * scheduler into the three fields, then reruns afterTextChanged on the main thread with whatever
 * the box holds. Each text change filters all three lists by case-insensitive substring. It then
 * rebuilds the adapter's flat list of header Strings, each followed by its matches.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.SearchResultsAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.AlbumResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ArtistResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

/**
 * The search screen: the library's songs, albums and artists whose names hold the typed text, each
 * kind under its header.
 */
public class SearchFragment extends Fragment implements TextWatcher {

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * These lists stay empty until the load finishes, so text typed earlier finds nothing until
     * then.
     */
    private List<Song> songs = new ArrayList<>();
    private List<AlbumResult> albums = new ArrayList<>();
    private List<ArtistResult> artists = new ArrayList<>();
    private SearchResultsAdapter adapter;
    private EditText query;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        query = view.findViewById(R.id.search_query);
        query.addTextChangedListener(this);
        RecyclerView results = view.findViewById(R.id.search_results);
        results.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchResultsAdapter(getActivity());
        results.setAdapter(adapter);

        Context context = getActivity().getApplicationContext();
        SongRepository repository = SongRepository.getInstance();
        // There are three separate loads, because loadAlbums and loadArtists each call loadSongs
        // again, so the media store is queried three times. The emitted true only signals that
        // loading is done, and the filter is rerun with the current text so anything typed during
        // loading gets results.
        subscriptions.add(Observable.fromCallable(() -> {
            songs = repository.loadSongs(context);
            albums = repository.loadAlbums(context);
            artists = repository.loadArtists(context);
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> afterTextChanged(query.getText()), Throwable::printStackTrace));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
    }

    @Override
    public void afterTextChanged(Editable text) {
        // The text is trimmed and lowercased, so " Lov " searches for "lov" and matches a title
        // such as "Glove".
        String typed = text.toString().trim().toLowerCase();
        List<Object> foundSongs = new ArrayList<>(), foundAlbums = new ArrayList<>(), foundArtists = new ArrayList<>();
        // Blank text finds nothing, which leaves items empty and clears the results.
        if (!typed.isEmpty()) {
            for (Song song : songs) if (matches(song.title, typed)) foundSongs.add(song);
            for (AlbumResult album : albums) if (matches(album.title, typed)) foundAlbums.add(album);
            for (ArtistResult artist : artists) if (matches(artist.name, typed)) foundArtists.add(artist);
        }
        List<Object> items = new ArrayList<>();
        // Sections always come in the order songs, albums, artists, and a section with no match
        // gets no header.
        addSection(items, R.string.songs, foundSongs);
        addSection(items, R.string.albums, foundAlbums);
        addSection(items, R.string.artists, foundArtists);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * header is a string resource id; its text goes in as a String item ahead of the matches.
     */
    private void addSection(List<Object> items, int header, List<Object> found) {
        if (!found.isEmpty()) {
            items.add(getString(header));
            items.addAll(found);
        }
    }

    private static boolean matches(String name, String typed) {
        // A null name never matches, and the name is lowercased the same way as the typed text.
        return name != null && name.toLowerCase().contains(typed);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
