/*
 * Lists every media store genre, one text row each, through an adapter built inside onCreateView
 * over the genres field. The rows start empty. MediaQueries.query reads id and name on the io
 * scheduler, and on the main thread the result replaces genres before the adapter is told to
 * redraw. Tapping a row builds a GenreSongsFragment for that genre and hands it to
 * MainActivity.showScreen.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.MediaQueries;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Genre;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.QueryParams;

/**
 * MainActivity's genres page: the genres of the media store by name; a tap opens the genre's songs.
 */
public class GenreListFragment extends Fragment {

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private List<Genre> genres = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a RecyclerView, since the inflated view is cast and
        // returned as the page.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_artist_music, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row is the platform's simple_list_item_1, whose root is a TextView; the
                // cast in onBindViewHolder relies on that.
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                        inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
                holder.itemView.setOnClickListener(v -> {
                    // The position is read when the row is tapped, not when it is bound, so a row
                    // reused for another genre opens the genre it now shows.
                    Genre genre = genres.get(holder.getAdapterPosition());
                    GenreSongsFragment screen = GenreSongsFragment.newInstance(genre.id);
                    // The genre name is added under "genre_name" to the Bundle that getArguments
                    // returns.
                    screen.getArguments().putString("genre_name", genre.name);
                    ((MainActivity) getActivity()).showScreen(screen);
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(genres.get(position).name);
            }

            @Override
            public int getItemCount() {
                return genres.size();
            }
        };
        list.setAdapter(adapter);

        QueryParams params = new QueryParams();
        params.uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
        params.projection = new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME};
        params.sortOrder = MediaStore.Audio.Genres.NAME;
        // Column 0 is _ID and column 1 is NAME, following the projection order; rows arrive sorted
        // by NAME.
        subscriptions.add(MediaQueries.query(getActivity(), cursor -> new Genre(cursor.getInt(0), cursor.getString(1), 0, 0), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    genres = result;
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, unlike dispose, leaves the container usable, so a later onCreateView can add a
        // new query; clearing also stops a late result from reaching a destroyed view.
        subscriptions.clear();
    }
}
