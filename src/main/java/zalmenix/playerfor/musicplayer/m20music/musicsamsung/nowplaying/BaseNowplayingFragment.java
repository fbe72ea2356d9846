/*
 * Base fragment for the now-playing screens. A subclass supplies the layout. onCreateView binds
 * its views and wires the buttons and seek bar to PlaybackController through AsyncRunner. The
 * subclass then calls setupNowPlaying, and optionally setupAlbumArt, to subscribe to song,
 * play-state, progress and queue changes, which all reach the views on the main thread through
 * showSong, showPlayState and showPosition. The seeking flag is shared by the seek-bar listener
 * and showPosition, and onDestroyView clears the subscriptions, detaches the listeners and unbinds
 * the views, in that order.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.nowplaying;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.MusicService;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.FavouriteUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.QueueSongsLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.timely.TimelyView;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlayProgressSource;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.CircularSeekBar;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.PlayPauseButton;

/**
 * The controls shared by the now-playing screens: song texts, album art, play/pause, previous,
 * next, favourite, the seek bar and the queue. Views missing from a layout stay null.
 */
public abstract class BaseNowplayingFragment extends Fragment {

    ImageView albumart;
    ImageView shuffle;
    ImageView favourite;
    MaterialIconView previous;
    MaterialIconView next;
    PlayPauseButton mPlayPause;
    FloatingActionButton playPauseFloating;
    View playPauseWrapper;
    TextView songtitle;
    TextView songalbum;
    TextView songartist;
    TextView songduration;
    TextView elapsedtime;
    SeekBar mProgress;
    CircularSeekBar mCircularProgress;
    RecyclerView recyclerView;
    TimelyView timelyView11;
    TimelyView timelyView12;
    TimelyView timelyView13;
    TimelyView timelyView14;
    TimelyView timelyView15;
    TextView hourColon;

    /**
     * Holds every subscription made by setupNowPlaying. It is cleared rather than disposed in
     * onDestroyView, so the same fragment can subscribe again when its view is recreated.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    private Unbinder unbinder;
    private ImageView artView;
    /**
     * The last song shown; null until the first song change arrives, which is why the favourite
     * click checks it.
     */
    private Song song;
    /**
     * The album whose art is in artView; resetting it to -1 makes the next showSong load art
     * again.
     */
    private long albumId = -1;
    /**
     * True while the user drags the seek bar; showPosition then leaves the bar's progress alone.
     */
    private boolean seeking;

    /**
     * The layout must contain previous, next, songtitle and songartist, which are used without
     * null checks.
     */
    abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding must come before the listeners below, which read the bound fields; the unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // The click lambdas capture this application context rather than the activity.
        Context context = getActivity().getApplicationContext();

        // Playback calls run on AsyncRunner's single background thread, so rapid taps run in order
        // without blocking the UI.
        View.OnClickListener playPause = v -> AsyncRunner.subscribeInBackground(() -> PlaybackController.playOrPause());
        // A layout may have either play-pause view, both or neither; each one present gets the
        // same listener.
        for (View button : new View[]{mPlayPause, playPauseWrapper}) {
            if (button != null) button.setOnClickListener(playPause);
        }
        previous.setOnClickListener(v -> AsyncRunner.subscribeInBackground(() -> PlaybackController.previous(context, false)));
        next.setOnClickListener(v -> AsyncRunner.subscribeInBackground(() -> PlaybackController.next()));
        if (favourite != null) {
            favourite.setOnClickListener(v -> {
                // Runs on the main thread; the icon shows whatever toggleFavourite returns.
                if (song != null) showFavourite(FavouriteUtils.toggleFavourite(context, song.id));
            });
        }
        if (mProgress != null) {
            mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags update the elapsed text here; setProgress calls from showPosition
                    // report fromUser as false.
                    if (fromUser) showPosition(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    seeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seeking = false;
                    // Read before the lambda, so the background seek uses the value at release. It
                    // is in milliseconds, because showSong sets the max to song.duration.
                    int position = seekBar.getProgress();
                    AsyncRunner.subscribeInBackground(() -> PlaybackController.seek(position));
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clearRootBackground();
    }

    /** The screen's own layout draws the background, so the window's is dropped. */
    public void clearRootBackground() {
        getActivity().getWindow().setBackgroundDrawable(null);
    }

    /** Fills the views from the current song, play state and position, and keeps them current. */
    void setupNowPlaying() {
        // If the main thread falls behind, only the newest pending song is kept.
        disposables.add(PlaybackState.songChanges
                .toFlowable(BackpressureStrategy.LATEST)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSong, e -> e.printStackTrace()));
        // The emitted value is ignored; showPlayState reads PlaybackState.isPlaying directly.
        disposables.add(PlaybackState.playStateChanges
                .toFlowable(BackpressureStrategy.LATEST)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> showPlayState(), e -> e.printStackTrace()));
        // Position ticks are produced on the io scheduler and narrowed from Long to int
        // milliseconds for the seek bar.
        disposables.add(PlayProgressSource.observeProgress()
                .onBackpressureLatest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> showPosition(l.intValue()), e -> e.printStackTrace()));
        // A one-off read so the bar is right before the first tick. It runs on the same single
        // scheduler as AsyncRunner, so it comes after any seeks already queued there.
        disposables.add(Single.fromCallable(() -> PlaybackController.position())
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> showPosition(l.intValue()), e -> e.printStackTrace()));
        disposables.add(PlaybackState.broadcasts
                .toFlowable(BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> {
                    // Only queue-change broadcasts matter here; other actions are dropped.
                    if (MusicService.QUEUE_CHANGED.equals(intent.getAction())) loadQueue();
                }, e -> e.printStackTrace()));
        // Sets the button at once, without waiting for a play-state emission.
        showPlayState();
    }

    /** The current album's art goes into this view and, as a bitmap, to onBlurredArtReady. */
    void setupAlbumArt(ImageView view) {
        // Must be called before song changes arrive for art to load; while artView is null,
        // showSong skips art entirely.
        artView = view;
        // Reset so the current album's art loads into the new view even when the album is
        // unchanged.
        albumId = -1;
    }

    private void showSong(Song song) {
        // Emissions can still arrive after the fragment is detached, when getActivity would return
        // null.
        if (!isAdded()) return;
        this.song = song;
        showFavourite(FavouriteUtils.isFavourite(getActivity(), song.id));
        songtitle.setText(song.title);
        songartist.setText(song.artistName);
        if (songalbum != null) songalbum.setText(song.albumName);
        // Duration is in milliseconds and formatDuration takes seconds, for example 215000 ms
        // becomes 215.
        if (songduration != null) songduration.setText(MusicUtils.formatDuration(getActivity(), song.duration / 1000));
        if (mProgress != null) mProgress.setMax(song.duration);
        // Art is reloaded only when the album changes, so consecutive tracks of one album keep the
        // current image.
        if (artView != null && song.albumId != albumId) {
            albumId = song.albumId;
            // This placeholder shows until the bitmap callback fires, and stays if it never does.
            artView.setImageResource(R.drawable.ic_music_default_big);
            // The loaded bitmap arrives in the callback below, which may run after the view is
            // gone; hence the isAdded and null checks.
            com.b.a.g_2.b(getActivity().getApplicationContext())
                    .a(MusicUtils.getAlbumArtUri(song.albumId))
                    .j()
                    .a(new com.b.a.h.b.h<Bitmap>() {
                        @Override
                        public void a(Bitmap resource, com.b.a.h.a.c_2<? super Bitmap> glideAnimation) {
                            if (isAdded() && artView != null) {
                                artView.setImageBitmap(resource);
                                // The same bitmap is handed on to subclasses; the base
                                // implementation does nothing with it.
                                onBlurredArtReady(resource);
                            }
                        }
                    });
        }
        // Every song change also refreshes the queue view.
        loadQueue();
    }

    private void showPlayState() {
        // Compares first, so the toggle animation runs only on a real change, not on every
        // emission or on the initial call.
        if (mPlayPause != null && mPlayPause.isPlayed() != PlaybackState.isPlaying) {
            mPlayPause.setPlayed(PlaybackState.isPlaying);
            mPlayPause.animatePlayPause();
        }
    }

    private void showFavourite(boolean isFavourite) {
        if (favourite != null) {
            favourite.setImageResource(isFavourite ? R.drawable.icon_favourite_added_vector : R.drawable.icon_favourite_vector);
        }
    }

    private void showPosition(int position) {
        if (!isAdded()) return;
        // While the user drags, their thumb position is kept, but the elapsed text still updates.
        if (mProgress != null && !seeking) mProgress.setProgress(position);
        if (elapsedtime != null) elapsedtime.setText(MusicUtils.formatDuration(getActivity(), position / 1000));
    }

    /** Called with the current album art; the blurred-background screen blurs it. */
    public void onBlurredArtReady(Bitmap bitmap) {
    }

    /** The song change that follows a skip refreshes the views. */
    void onSongSkipped() {
    }

    /** The queue as songs, delivered on the main thread. */
    Single<List<Song>> getQueueSongs() {
        Context context = getActivity().getApplicationContext();
        // The application context is captured so the io-thread load does not hold the activity.
        return Single.fromCallable(() -> QueueSongsLoader.load(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Called on every song and queue change; each screen shows the queue in its own way. */
    public void loadQueue() {
    }

    protected void removeListeners() {
        // Detaches the listeners set in onCreateView, skipping views the layout lacks.
        for (View view : new View[]{mPlayPause, playPauseWrapper, previous, next, favourite}) {
            if (view != null) view.setOnClickListener(null);
        }
        if (mProgress != null) mProgress.setOnSeekBarChangeListener(null);
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are cleared first, so no callback touches views after unbind.
        disposables.clear();
        removeListeners();
        super.onDestroyView();
        // artView is not a bound field, so it is dropped by hand; a pending art callback then sees
        // null and does nothing.
        artView = null;
        // Unbind comes last, and the bound view fields are null afterwards.
        unbinder.unbind();
    }
}
