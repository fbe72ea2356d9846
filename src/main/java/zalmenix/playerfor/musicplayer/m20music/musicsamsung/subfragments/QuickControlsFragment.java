/*
 * Drives the bottom now-playing bar and its expanded panel. onCreateView binds the views and wires
 * the play/pause, next, previous, queue and seek controls to PlaybackController, running the
 * playback calls off the main thread. It also subscribes to the PlaybackState streams for play
 * state, song changes and panel slide offsets, and to PlayProgressSource for the playback
 * position. Every Rx subscription goes into one CompositeDisposable, which onDestroyView clears
 * before it removes listeners and unbinds views, so no callback reaches a field that has become
 * null. Song changes update the titles, the progress range and the album art, which is also
 * blurred by BlurTask into mBlurredArt. Theme colors are applied in onViewCreated and again on
 * every onStart.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.subfragments;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.appthemeengine.c.b_2;
import com.afollestad.appthemeengine.e;
import com.b.a.h.b.k;
import com.d.a.c.d;
import com.d.a.c.f;
import com.d.a.c.h;

import java.util.concurrent.TimeUnit;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.BaseActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.callbacks.PageFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail.QueueFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ActionUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlayProgressSource;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.FullScreenTapListener;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.BitmapBlur;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Logger;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.PlayPauseButton;

import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * The hosting activity must be a BaseActivity, because onCreateView and unbindListeners cast
 * getActivity() to it. Of the overridden music callbacks, only onMetaChanged has a body.
 */
public class QuickControlsFragment extends Fragment
        implements PageFragment {

    /**
     * topContainer and quickControlFrame crossfade as the panel slides: after each
     * panelSlideOffsets event their alphas sum to one.
     */
    @BindView(R.id.topContainer)
    View topContainer = null;
    @BindView(R.id.quick_controls_frame)
    View quickControlFrame;

    @BindView(R.id.song_progress_normal) ProgressBar mProgress; // Normal bottom progress bar
    @BindView(R.id.song_progress) SeekBar mSeekBar; // Expanded Control Seekbar
    @BindView(R.id.playpause) PlayPauseButton mPlayPauseExpanded;
    @BindView(R.id.play_pause) ImageView mPlayPause;
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.song_title) TextView mTitleExpanded;
    @BindView(R.id.artist) TextView mArtist;
    @BindView(R.id.song_artist) TextView mArtistExpanded;
    @BindView(R.id.album_art_nowplayingcard) ImageView mAlbumArt;
    @BindView(R.id.blurredAlbumart) ImageView mBlurredArt;
    @BindView(R.id.iv_open_play_queue) ImageView mPlayQueue;
    @BindView(R.id.playpausewrapper) View playPauseWrapperExpanded;
    @BindView(R.id.previous) MaterialIconView previous;
    @BindView(R.id.next) MaterialIconView next;

    FullScreenTapListener fullScreenHelper = null;

    /**
     * Last song from songChanges. It is null until the first emission, so onMetaChanged does
     * nothing before then and the first song never starts startProgressTimer.
     */
    protected Song currentSong;
    /**
     * Album id of the art last requested, starting at 0. loadAlbumArt skips a reload for the same
     * id unless PlaybackState.artworkUpdateTimes has an entry for it.
     */
    private long albumId;
    private Unbinder unbinder;
    /**
     * Cleared, not disposed, in onDestroyView. clear() disposes the current subscriptions but
     * leaves the container usable, so a later onCreateView can add new ones.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private View rootView;

    /**
     * Does nothing once the fragment is detached. The thin ProgressBar always follows the
     * position, but the SeekBar is skipped while seeking is true, so position ticks do not move it
     * during a seek set up in setupSeekBar.
     */
    private void updateProgress(int progress) {
        if (isAdded()) {
            mProgress.setProgress(progress);
            if (!seeking) {
                mSeekBar.setProgress(progress);
            }
        }
    }

    /**
     * The icon is set at once, before playOrPause runs off the calling thread through AsyncRunner.
     * updateOnPlayStateChange sets it again from PlaybackState.isPlaying when playStateChanges
     * emits.
     */
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                // The state is read before the toggle, so isPlaying true means this click pauses:
                // it logs the pause event and shows the play icon.
                if (PlaybackState.isPlaying) {
                    Analytics.logEvent(getActivity(), "主界面小播放器", "暂停", "");
                    mPlayPause.setImageResource(R.drawable.ic_play);
                } else {
                    Analytics.logEvent(getActivity(), "主界面小播放器", "播放", "");
                    mPlayPause.setImageResource(R.drawable.ic_pause);
                }
                AsyncRunner.subscribeInBackground(() -> PlaybackController.playOrPause());
            }
        }
    };

    /**
     * The button flips its own played flag and animates now. updateOnPlayStateChange only animates
     * when that flag disagrees with PlaybackState.isPlaying, so the later state event does not
     * animate a second time.
     */
    private View.OnClickListener expandedPlayPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                // The choice comes from the button's own played flag, not from PlaybackState, so
                // repeated taps alternate even before a state event arrives.
                if (!mPlayPauseExpanded.isPlayed()) {
                    Analytics.logEvent(getActivity(), "主界面小播放器", "播放", "");
                    mPlayPauseExpanded.setPlayed(true);
                    mPlayPauseExpanded.animatePlayPause();
                } else {
                    Analytics.logEvent(getActivity(), "主界面小播放器", "暂停", "");
                    mPlayPauseExpanded.setPlayed(false);
                    mPlayPauseExpanded.animatePlayPause();
                }
                AsyncRunner.subscribeInBackground(() -> PlaybackController.playOrPause());
            }
        }
    };

    /**
     * Toggles the queue screen. A click while QueueFragment is on top of the back stack pops it;
     * otherwise a new QueueFragment is added over the container.
     */
    private View.OnClickListener queueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isAdded()) {
                Analytics.logEvent(getActivity(), "主界面小播放器", "队列", "");
                final FragmentManager manager = getActivity().getSupportFragmentManager();
                final int backStackEntryCount = manager.getBackStackEntryCount();
                // Only the top entry is checked, so a QueueFragment deeper in the stack does not
                // stop another one from being added.
                if (backStackEntryCount > 0) {
                    if ("QueueFragment".equals(manager.getBackStackEntryAt(backStackEntryCount - 1).getName())) {
                        try {
                            manager.popBackStack();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Returns even if popBackStack threw, so a failed pop never falls through
                        // to adding a second queue.
                        return;
                    }
                }

                final Fragment albums = new QueueFragment();
                final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The fragment in fragment_container is hidden rather than replaced, so it keeps
                // its state, and popping this entry shows it again.
                Fragment main = manager.findFragmentById(R.id.fragment_container);
                try {
                    if (main != null) {
                        transaction.hide(main);
                    }
                    // The back stack name must stay "QueueFragment" to match the check above.
                    // commitAllowingStateLoss lets the commit go ahead even after the activity has
                    // saved its state.
                    transaction.add(R.id.fragment_container, albums).addToBackStack("QueueFragment").commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_playback_controls,
                container, false);
        // Binding must come first, because every listener and subscription below touches the bound
        // view fields.
        unbinder = ButterKnife.bind(this, v);
        rootView = v;

        mPlayPause.setOnClickListener(playPauseClickListener);
        mPlayQueue.setOnClickListener(queueClickListener);
        playPauseWrapperExpanded.setOnClickListener(expandedPlayPauseListener);
        // 0xFFFFFFFF is opaque white. applyTheme, which runs from onViewCreated, replaces it with
        // the theme tint color.
        mPlayPauseExpanded.setColor(0xFFFFFFFF);

        setupSeekBar();

        next.setOnClickListener(view -> {
            if (isAdded()) {
                Analytics.logEvent(getActivity(), "主界面小播放器", "下一曲", "");
                AsyncRunner.subscribeInBackground(() -> PlaybackController.next());
            }
        });

        previous.setOnClickListener(view -> {
            if (isAdded()) {
                Analytics.logEvent(getActivity(), "主界面小播放器", "上一曲", "");
                AsyncRunner.subscribeInBackground(() -> PlaybackController.previous(getActivity(), false));
            }
        });

        // The tap helper exists only if the preference is on when the view is created, so a
        // changed preference takes effect on the next onCreateView.
        if (AppPrefs.getInstance(getActivity()).isFullScreenTapEnabled()) {
            fullScreenHelper = new FullScreenTapListener() {
                @Override
                public void onTap() {
                    if (isAdded()) {
                        Analytics.logEvent(getActivity(), "主界面小播放器", "进入全屏播放器", "");
                        ActionUtils.openNowPlaying(getActivity(), false);
                    }
                }
            };
            fullScreenHelper.attach(v.findViewById(R.id.root_view));
        }

        startTimeRefresh();

        // toFlowable with LATEST plus onBackpressureLatest means only the newest value is
        // delivered if the main thread falls behind. The emitted value is ignored here, and the
        // state is read from PlaybackState.isPlaying instead.
        subscriptions.add(PlaybackState.playStateChanges
                .toFlowable(BackpressureStrategy.LATEST)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> updateOnPlayStateChange(), e -> e.printStackTrace()));

        subscriptions.add(PlaybackState.songChanges
                .toFlowable(BackpressureStrategy.LATEST)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(song -> {
                    // The progress timer restarts only on a real song change: the first emission
                    // (currentSong null) and a repeat of the same id skip it. Example: id 5 then
                    // id 7 starts it, while 7 then 7 does not.
                    if (this.currentSong != null && this.currentSong.id != song.id) {
                        startProgressTimer();
                    }

                    this.currentSong = song;
                    mTitle.setText(song.title);
                    mArtist.setText(song.artistName);
                    mTitleExpanded.setText(song.title);
                    mArtistExpanded.setText(song.artistName);
                    loadAlbumArt(song);
                    // duration becomes the max of both bars, so progress values must be in the
                    // same unit as Song.duration.
                    setProgressMax(song.duration);
                }, e -> e.printStackTrace()));

        subscriptions.add(PlaybackState.panelSlideOffsets
                .toFlowable(BackpressureStrategy.LATEST)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(f -> {
                    // The frame reappears when the offset falls below the current top alpha.
                    // Example: with top alpha 1.0 and f 0.9, the hidden frame becomes visible
                    // before its alpha is set to 0.1.
                    if (topContainer.getAlpha() > f && !quickControlFrame.isShown()) {
                        quickControlFrame.setVisibility(View.VISIBLE);
                    }

                    topContainer.setAlpha(f);
                    float oldAlpha = quickControlFrame.getAlpha();
                    quickControlFrame.setAlpha(1.0f - f);

                    // The frame is hidden only once it has fully faded while fading out. At f 1.0
                    // its alpha becomes 0.0, which is below 0.0001 and lower than the old value,
                    // so the frame turns GONE and no longer takes touches.
                    if (quickControlFrame.getAlpha() < 0.0001 && oldAlpha > quickControlFrame.getAlpha()
                            && quickControlFrame.isShown()) {
                        quickControlFrame.setVisibility(View.GONE);
                    }
                }, e -> e.printStackTrace()));

        ((BaseActivity) getActivity()).addMusicStateListener(this);
        return v;
    }

    /**
     * Position ticks are subscribed on io and delivered on the main thread, keeping only the
     * latest if the UI lags. An error is logged and ends this stream, so the ticks stop for the
     * rest of this view's life.
     */
    private void startTimeRefresh() {
        subscriptions.add(PlayProgressSource.observeProgress()
                .onBackpressureLatest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> updateProgress(l.intValue()), e -> Logger.error("QueueFragment",
                        "PlayerPresenter: Error refreshing time text", e)));
    }



    /**
     * Set true by com.d.a.c.i events and false by com.d.a.c.j events in setupSeekBar.
     * updateProgress reads it to leave the SeekBar alone meanwhile.
     */
    private boolean seeking;
    /**
     * Reads the position once on io. The filter turns the Single into a Maybe, so updateProgress
     * runs only when PlaybackController reports it is not playing; otherwise nothing is emitted.
     */
    private void startProgressTimer() {
        subscriptions.add(Single.fromCallable(() -> PlaybackController.position())
                .filter(i -> !PlaybackController.isPlaying())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> updateProgress(l.intValue()), e -> e.printStackTrace()));
    }

    private void setupSeekBar() {
        if (mSeekBar != null) {
            //使用RxBinding来写会有3个事件，可以一次就搞定
            Flowable<f> events  =  d.a(mSeekBar)
                    .toFlowable(BackpressureStrategy.LATEST)
                    .ofType(f.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .share();

            // events is shared, so both subscribers below use one subscription to d.a(mSeekBar)
            // instead of each making their own.
            subscriptions.add(events.subscribe(new Consumer<f>() {
                @Override
                public void accept(f event) {
                    if (event instanceof com.d.a.c.i) {
                        seeking = true;
                    }else if(event instanceof  com.d.a.c.j){
                        seeking = false;
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    Logger.error(QuickControlsFragment.this.getClass().getSimpleName(), "Error in seek change event", e);
                }
            }));

            // Only h events that pass h::c are used. throttleLast keeps the last event in each 15
            // ms window, so a fast drag yields at most about 66 seeks per second. Each one is a
            // seek on Schedulers.single(), which runs tasks one at a time in order, followed by
            // seekTo with the same value.
            subscriptions.add(events.ofType(h.class)
                    .filter(h::c)
                    .throttleLast(15L, TimeUnit.MILLISECONDS)
                    .subscribe(h -> {
                        subscriptions.add(Completable.fromAction(() -> PlaybackController.seek(h.b()))
                                .subscribeOn(Schedulers.single())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> seekTo(h.b()), e -> e.printStackTrace()));
                    }, e -> Logger.error(getClass().getSimpleName(), "Error receiving seekbar progress", e)));

        }
    }

    /**
     * Seeks on the single scheduler and, once that completes, sets the thin ProgressBar to the
     * same value. It does nothing when the fragment is detached.
     */
    private void seekTo(int progress) {
        if (isAdded()) {
            subscriptions.add(Completable.fromAction(() -> PlaybackController.seek(progress))
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> mProgress.setProgress(progress), e -> e.printStackTrace()));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, because applyTheme reads and colors the bound views.
        applyTheme();
    }


    /**
     * Must run while views are still bound, before unbinder.unbind(). removeMusicStateListener pairs
     * with the addMusicStateListener call in onCreateView.
     */
    private void unbindListeners() {
        ((BaseActivity) getActivity()).removeMusicStateListener(this);
        mPlayPause.setOnClickListener(null);
        playPauseWrapperExpanded.setOnClickListener(null);
        mPlayQueue.setOnClickListener(null);
        mSeekBar.setOnSeekBarChangeListener(null);
        next.setOnClickListener(null);
        previous.setOnClickListener(null);
        // Only created when the full-screen tap preference is on
        if (fullScreenHelper != null) {
            fullScreenHelper.release();
        }
        fullScreenHelper = null;
        playPauseClickListener = null;
        expandedPlayPauseListener = null;
        queueClickListener = null;
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are cleared first so no stream callback can reach the views after they are
        // unbound below.
        subscriptions.clear();
        super.onDestroyView();

        unbindListeners();
        MusicUtils.cancelTask(blurTask);
        blurTask = null;
        unbinder.unbind();
    }

    /**
     * Both bars share one maximum, so a single position value fits both.
     */
    private void setProgressMax(int max) {
        mProgress.setMax(max);
        mSeekBar.setMax(max);
    }

    /**
     * The newest blur in flight. Each art load cancels the previous task before replacing this
     * field, and showBlurredArt clears it only if it is still the current task.
     */
    private AsyncTask blurTask = null;
    private void loadAlbumArt(Song song) {
        // Reloads when the album differs from the last one or when artworkUpdateTimes has an entry
        // for it. Example: album 12 after album 12 reloads only if 12 has a recorded update time.
        if (mAlbumArt != null
                && (song.albumId != albumId || PlaybackState.artworkUpdateTimes.containsKey(song.albumId))) {
            albumId = song.albumId;
            boolean isRound = false;
            Drawable defaultArt = ContextCompat.getDrawable(getActivity(),
                    MusicUtils.getAlbumPlaceholderRes(getActivity(), ThemeUtils.getThemeKey(getActivity()), isRound));
            com.b.a.g_2.b(getActivity()
                    .getApplicationContext()).a(
                    MusicUtils.getAlbumArtUri(song.albumId)).j()
                    .a(new com.b.a.i.c_2(PlaybackState.artworkUpdateTimes.containsKey(song.albumId)
                            ? "" + PlaybackState.artworkUpdateTimes.get(song.albumId) : "")).a(
                    defaultArt).b(defaultArt)
                    .c()

                    .a(new com.b.a.h.f<Uri, Bitmap>() {
                        // The overload that receives an Exception. If the fragment is still
                        // attached, it loads ic_music_default_big as a bitmap and blurs that
                        // instead, so the blurred background follows the fallback art.
                        @Override
                        public boolean a(Exception e, Uri model, k<Bitmap> target,
                                                       boolean isFirstResource) {
                            if (isAdded()) {
                                com.b.a.g_2.b(getActivity().getApplicationContext())

                                        .a(Integer.valueOf(R.drawable.ic_music_default_big))
                                        .j().c().a(
                                        new com.b.a.h.b.h<Bitmap>() {
                                            @Override
                                            public void a(Bitmap resource, com.b.a.h.a.c_2<? super Bitmap> glideAnimation) {
                                                if (getActivity() != null) {
                                                    MusicUtils.cancelTask(blurTask);
                                                    blurTask = new BlurTask()
                                                            .executeOnExecutor(
                                                                    MusicUtils.BACKGROUND_EXECUTOR,
                                                                    resource);
                                                }
                                            }
                                        });
                            }
                            return false;
                        }

                        // The overload that receives the loaded bitmap. It cancels the previous
                        // blur and starts one on this bitmap for mBlurredArt, logging the bitmap
                        // size at error level.
                        @Override
                        public boolean a(Bitmap
                                                                  resource,
                                                          Uri model,
                                                          k<Bitmap> target,
                                                          boolean isFromMemoryCache, boolean isFirstResource) {
                            if (getActivity() != null) {
                                MusicUtils.cancelTask(blurTask);
                                Log.e("Quick", "resource width:" + resource.getWidth() + ", resource height:"
                                        + resource.getHeight());
                                blurTask = new BlurTask()
                                        .executeOnExecutor(
                                                MusicUtils.BACKGROUND_EXECUTOR,
                                                resource);
                            }
                            return false;
                        }


                    }).a(mAlbumArt);
        }
    }

    /**
     * Blurs a bitmap on MusicUtils.BACKGROUND_EXECUTOR. A failed blur yields null, and null is never shown,
     * so the previous blurred art stays.
     */
    private class BlurTask extends AsyncTask<Bitmap, Void, Drawable> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Drawable doInBackground(Bitmap... params) {
            return blurBitmap(params);
        }

        /**
         * Only the first bitmap in params is used. Returns null if the fragment has no activity or
         * if BitmapBlur.blur throws.
         */
        protected Drawable blurBitmap(Bitmap... params) {
            Drawable b = null;
            FragmentActivity ctx = getActivity();

            if (ctx != null) {
                try {
                    b = BitmapBlur
                            .blur(params[0], ctx, 4, 8, 0x77000000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return b;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            showBlurredArt(result);
        }

        protected void showBlurredArt(Drawable d) {
            if (getActivity() != null && d != null) {
                mBlurredArt.setImageDrawable(d);
            }

            // Clears the field only if no newer task has replaced this one; otherwise the newer
            // task's reference is kept.
            if (blurTask == this) {
                blurTask = null;
            }
        }
    }

    /**
     * Re-applies theme and play state every time onStart() runs.
     */
    @Override
    public void onStart() {
        super.onStart();
        applyTheme();
    }

    /**
     * Play state is synced first. The colors then come from the theme value read for the theme
     * key, with values 1 to 3 each picking a background color.
     */
    private void applyTheme() {
        updateOnPlayStateChange();
        FragmentActivity activity = getActivity();
        String spKey = ThemeUtils.getThemeKey(getActivity());
        int theme = e.c(getActivity(), spKey);
        int color = MusicUtils.getTintColor(theme);

        // For 0 or any other value, bgRes stays -1, which as an ARGB color int is 0xFFFFFFFF,
        // opaque white.
        int bgRes = -1;
        switch (theme) {
            case 1:
                bgRes = ContextCompat.getColor(activity, R.color.bottom_player_theme_bg1);
                break;
            case 2:
                bgRes = ContextCompat.getColor(activity, R.color.bottom_player_theme_bg2);
                break;
            case 3:
                bgRes = ContextCompat.getColor(activity, R.color.bottom_player_theme_bg3);
                break;
            case 0:
            default:
                break;
        }

        topContainer.setBackgroundColor(bgRes);
        mTitle.setTextColor(e.i(getActivity(),spKey));
        mArtist.setTextColor(e.k(getActivity(),spKey));

        // The same tint goes to the play/pause icon, the queue icon, both bars and the expanded
        // button, so they all change together with the theme.
        b_2.a(mPlayPause, color);
        b_2.a(mPlayQueue, color);
        b_2.a(mProgress, color);

        b_2.a(mSeekBar, color, false);
        mPlayPauseExpanded.setColor(color);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When not playing, reads the position once on the single scheduler so both bars show the
        // current position after resume.
        if (!PlaybackState.isPlaying) {
            subscriptions.add(Single.fromCallable(() -> PlaybackController.position())
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> {
                        updateProgress(l.intValue());
                    }, e -> e.printStackTrace()));
        }
    }

    /**
     * Called from playStateChanges and applyTheme. The expanded button animates only when its flag
     * disagrees with PlaybackState.isPlaying, so two calls in a row animate at most once.
     */
    public void updateOnPlayStateChange() {
        if (PlaybackState.isPlaying) {
            mPlayPause.setImageResource(R.drawable.ic_pause);

            if  (!mPlayPauseExpanded.isPlayed()) {
                mPlayPauseExpanded.setPlayed(true);
                mPlayPauseExpanded.animatePlayPause();
            }
        } else {
            mPlayPause.setImageResource(R.drawable.ic_play);

            if (mPlayPauseExpanded.isPlayed()) {
                mPlayPauseExpanded.setPlayed(false);
                mPlayPauseExpanded.animatePlayPause();
            }
        }
    }

    /**
     * reload, onPlaylistChanged and onQueueChanged have empty bodies, so those events change
     * nothing here.
     */
    @Override
    public void reload() {

    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onMetaChanged() {
        // Reloads art for the current song. loadAlbumArt decides from the album id and
        // artworkUpdateTimes whether anything is actually fetched.
        if (currentSong != null) {
            loadAlbumArt(currentSong);
        }
    }

    @Override
    public void onQueueChanged() {

    }
}
