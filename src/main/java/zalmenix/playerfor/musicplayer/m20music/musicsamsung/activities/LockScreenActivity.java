/*
 * Shows a full-screen music-control screen over the keyguard and closes itself when the user
 * swipes its drawer shut, picks the option to disable it, or a user-present broadcast arrives.
 * onCreate wires everything up through Rx subscriptions collected in one CompositeDisposable:
 * playback progress, seek-bar events, play-state changes, service broadcasts and song changes.
 * Each subscription delivers on the main thread before touching views, and onDestroy disposes them
 * together. Timed work runs through a WeakHandler: the clock redraws itself every half second, and
 * the slide prompt restarts after each highlight pass. Playback commands go to PlaybackController
 * on background schedulers.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.d.a.c.d;
import com.d.a.c.f;
import com.d.a.c.h;
import com.d.a.c.i;
import com.d.a.c.j;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail.ToastHelper;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.helpers.WeakHandler;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Logger;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlayProgressSource;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.HighLightTextView;

/**
 * The drawer listener finishes the activity when the drawer closes, the click listener handles the
 * transport and menu buttons, the handler callback receives timed messages, and the highlight
 * listener restarts the slide prompt.
 */
public class LockScreenActivity extends BaseNoThemeActivity implements DrawerLayout.DrawerListener, View.OnClickListener, WeakHandler.WeakHandlerCallback, HighLightTextView.OnHighlightListener {

    DrawerLayout drawerLayout;
    View drawerView;

    LinearLayout songInfoLayout;

    TextView clockText;
    TextView dateText;
    TextView titleText;
    TextView artistText;
    TextView positionText;
    TextView durationText;

    HighLightTextView slidePrompt;

    ImageView albumArt;
    ImageView prevButton;
    ImageView playPauseButton;
    ImageView nextButton;
    ImageView popupMenuButton;

    SeekBar progressBar;

    /**
     * Created in onCreate after the enabled check, so it stays null when the activity finishes
     * early; updateClock and onHighlightEnd post to it.
     */
    WeakHandler<LockScreenActivity> handler;

    /**
     * Used by setupViews to make the drawer exactly as wide as the display.
     */
    int screenWidth;

    /**
     * Both formatters are used only by updateClock, one for the date line and one for the clock
     * line.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());
    SimpleDateFormat timeFormat = new SimpleDateFormat("", Locale.getDefault());

    private boolean userToggledPlayback;
    private BroadcastReceiver userPresentReceiver;
    /**
     * Set and cleared by the seek-bar event subscription; while it is true, updateProgress keeps
     * moving the position label but leaves the bar alone, so streamed progress does not pull the
     * thumb away from the user's finger.
     */
    private boolean isSeeking;
    /**
     * Album whose art is currently shown; it starts at 0, so a first song whose albumId is 0 loads
     * no art until a different album has been shown.
     */
    private long currentAlbumId;
    /**
     * Owns every subscription, including the per-seek Completables added from inside the seek
     * stream, so clearing it in onDestroy stops all of them.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips all setup, but onDestroy still runs, which is why it null-checks
        // progressBar and the receiver.
        if (!AppPrefs.getInstance(this).isLockScreenEnabled()) {
            finish();
            return;
        }
        // These flags let the window appear above the keyguard, dismiss it, and hide the status
        // bar.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent window background lets whatever lies under areas the layout leaves
        // uncovered show through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_lock_screen_drawer);
        // The handler must exist before setupViews, because updateClock posts its next tick
        // through scheduleMessage.
        handler = new WeakHandler<>(this);
        // Read before setupViews, which copies it into the drawer width.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        bindViews();
        setupViews();

        registerUserPresentReceiver();

        // The progress stream is produced on the io scheduler, but updateProgress writes to views,
        // so results are delivered on the main thread.
        subscriptions.add(PlayProgressSource
                .observeProgress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(elapsed -> updateProgress(elapsed), e -> zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Logger.error("LockScreenActivity", "PlayerPresenter: Error refreshing time text", e)));

        // When playback is paused, this reads the position once on the single scheduler so the bar
        // and label show where playback stopped.
        if (!PlaybackState.isPlaying) {
            subscriptions.add(Single.fromCallable(() -> PlaybackController.position())
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(elapsed -> {
                        updateProgress(elapsed);
                    }, e -> e.printStackTrace()));
        }

        if (progressBar != null) {
            // share() lets the two subscriptions below run from one upstream source; with LATEST
            // backpressure only the newest pending event is kept if the main thread falls behind.
            Flowable<f> seekEvents = d.a(progressBar).toFlowable(BackpressureStrategy.LATEST)
                    .ofType(f.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .share();
            // Event types other than the two checked here leave isSeeking unchanged.
            subscriptions.add(seekEvents.subscribe(event -> {
                if (event instanceof i) {
                    // start seek
                    isSeeking = true;
                } else if (event instanceof j) {
                    // scrubbing over
                    isSeeking = false;
                }
            }, e -> Logger.error(getClass().getSimpleName(), "Error in seek change event", e)));
            // Seek on filtered, throttled progress changes
            subscriptions.add(seekEvents.ofType(h.class)
                    .filter(h::c)
                    .throttleLast(15L, TimeUnit.MILLISECONDS)
                    .subscribe(progress -> subscriptions.add(Completable.fromAction(() -> PlaybackController.seek(progress.b()))
                            .subscribeOn(Schedulers.single())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> showPosition(progress.b()), e -> e.printStackTrace())), e -> Logger.error(getClass().getSimpleName(), "Error receiving seekbar progress", e))
            );
        }

        // Set play/pause button icon
        subscriptions.add(PlaybackState.playStateChanges
                .hide()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> {
                    // The icon is taken from PlaybackState.isPlaying rather than from the emitted
                    // value.
                    updatePlayPauseIcon();
                }, e -> {
                    e.printStackTrace();
                }));

        // Must run after subscriptions exists; it also calls PlaybackState.init before listening
        // to broadcasts.
        subscribePlaybackActions();

        subscribeSongChanges();
    }

    /**
     * The positive button is the only path to disableLockScreen; cancelling just closes the
     * dialog.
     */
    private void showDisableDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.title(R.string.lock_screen_disable_confirm)
                .content(R.string.enable_lock_screen_tip)
                .negativeText(R.string.dialog_cancel)
                .positiveText(R.string.lock_screen_turn_off)
                .onPositive((materialDialog, which) -> disableLockScreen());
        dialog.show();
    }

    /**
     * The preference is stored before finishing, so the next onCreate sees it as disabled and
     * finishes immediately.
     */
    private void disableLockScreen() {
        Analytics.logEvent(this, "", "", "");
        AppPrefs.getInstance(this).disableLockScreen();
        finish();
    }

    private void subscribePlaybackActions() {
        PlaybackState.init();
        subscriptions.add(PlaybackState.broadcasts.toFlowable(BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> {
                    final String action = intent.getAction();
                    Log.e("BaseActivity", "receive action:" + action);
                    // The metadata-change and play-state-change actions both trigger a now-playing
                    // refresh; unlisted actions are ignored.
                    if (action.equals("zalmenix.playerfor.musicplayer.m20music.musicsamsung.metachanged")) {
                        updateNowPlaying();
                    } else if (action.equals("zalmenix.playerfor.musicplayer.m20music.musicsamsung.playstatechanged")) {
                        updateNowPlaying();
                    } else if (action.equals("zalmenix.playerfor.musicplayer.m20music.musicsamsung.refresh")) {
                        refresh();
                    } else if (action.equals("zalmenix.playerfor.musicplayer.m20music.musicsamsung.playlistchanged")) {
                        onPlaylistChanged();
                    } else if (action.equals("zalmenix.playerfor.musicplayer.m20music.musicsamsung.trackerror")) {
                        // The toast names the failing track from the intent's trackname extra.
                        ToastHelper.make(this, getString(R.string.error_playing_track, intent.getStringExtra("trackname")), false, 0).show();
                    }
                }, e -> Logger.error("LockScreenActivity", "PlayerPresenter: Error sending broadcast", e)));
    }

    /**
     * Positions are in milliseconds and formatDuration receives whole seconds, so 95,400 ms
     * becomes 95.
     */
    private void showPosition(int position) {
        positionText.setText(MusicUtils.formatDuration(this, position / 1000));
    }

    /**
     * The null check keeps the receiver from being registered twice; any broadcast matching the
     * filter finishes the activity.
     */
    private void registerUserPresentReceiver() {
        if (userPresentReceiver == null) {
            userPresentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            registerReceiver(userPresentReceiver, new IntentFilter("zalmenix.playerfor.musicplayer.m20music.musicsamsung.user_present"));
        }
    }

    /**
     * Nulling the field after unregistering means a second call does nothing, and the receiver can
     * be registered again later.
     */
    private void unregisterUserPresentReceiver() {
        if (userPresentReceiver != null) {
            unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.logScreen(this, "");
    }

    /**
     * clear() disposes every subscription; the touch listener is detached from the seek bar before
     * the field is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
        if (progressBar != null)
            progressBar.setOnTouchListener(null);
        touchListener = null;
        unregisterUserPresentReceiver();
    }

    /**
     * Later methods use these fields without null checks, apart from progressBar, so every ID must
     * exist in activity_lock_screen_drawer.
     */
    private void bindViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.drawer);

        clockText = (TextView) findViewById(R.id.tv_time);
        dateText = (TextView) findViewById(R.id.tv_date);

        albumArt = (ImageView) findViewById(R.id.iv_album_art);
        songInfoLayout = (LinearLayout) findViewById(R.id.ll_song_info);
        titleText = (TextView) findViewById(R.id.tv_song_title);
        artistText = (TextView) findViewById(R.id.tv_song_artist);

        prevButton = (ImageView) findViewById(R.id.iv_btn_pre);
        playPauseButton = (ImageView) findViewById(R.id.iv_btn_play_pause);
        nextButton = (ImageView) findViewById(R.id.iv_btn_next);

        positionText = (TextView) findViewById(R.id.tv_song_position);
        durationText = (TextView) findViewById(R.id.tv_song_duration);
        progressBar = (SeekBar) findViewById(R.id.sb_song_progress);

        slidePrompt = (HighLightTextView) findViewById(R.id.htv_slide_prompt);
        popupMenuButton = (ImageView) findViewById(R.id.iv_popup_menu);
    }

    /**
     * The drawer opens at the end edge straight away and is as wide as the screen, so it covers
     * everything; swiping it closed triggers onDrawerClosed, which finishes.
     */
    private void setupViews() {
        drawerLayout.openDrawer(Gravity.END);
        drawerLayout.addDrawerListener(this);
        drawerView.getLayoutParams().width = screenWidth;

        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        popupMenuButton.setOnClickListener(this);
        progressBar.setOnTouchListener(touchListener);
        progressBar.setThumb(VectorDrawableCompat.create(getResources(), R.drawable.ic_lock_progress, null));
        titleText.setText("");
        artistText.setText("");
        slidePrompt.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), R.drawable.ic_lock_slide, null), null, null, null);
        // Starts two self-repeating loops: the prompt highlight, which restarts through
        // onHighlightEnd, and the clock, which reposts message 101.
        showSlidePrompt();
        updateClock();
    }

    /**
     * On press it tells the parent not to intercept touches, so dragging the seek bar does not
     * slide the drawer; on release it hands interception back.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent (true);
                    break;

                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent (false);
                    break;

                default:
                    break;
            }
            // Returning true means the bar's normal touch handling would not run, so the event is
            // forwarded by hand to keep dragging working.
            v.onTouchEvent(event);
            return true;
        }
    };

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    /**
     * Closing the drawer dismisses the lock screen; the highlight is stopped first so the prompt
     * animation ends before finishing.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        Analytics.logEvent(this, "", "", "");
        slidePrompt.stopHighlight();
        finish();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
    }

    @Override
    public void updateNowPlaying() {
        super.updateNowPlaying();
    }

    /**
     * Code 101 is posted by updateClock and 103 by onHighlightEnd; 8192 finishes the activity.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 101:
                updateClock();
                break;
            case 103:
                showSlidePrompt();
                break;
            case 8192:
                finish();
                break;
        }
    }

    /**
     * Skipping when a message of the same code is already queued means repeated calls leave only
     * one tick pending instead of several.
     */
    private void scheduleMessage(int what, long delay) {
        if (!handler.hasMessages(what)) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    /**
     * Redraws now and queues the next tick for 500 ms later, so a minute change shows up within
     * about half a second.
     */
    private void updateClock() {
        Date date = new Date();
        dateText.setText(dateFormat.format(date));
        clockText.setText(timeFormat.format(date));
        scheduleMessage(101, 500L);
    }

    /**
     * Position is in milliseconds, the same unit subscribeSongChanges uses for the bar's max; for
     * example, 61,000 ms sets progress 61000 and passes 61 seconds to the label.
     */
    private void updateProgress(long position) {
        if (progressBar != null) {
            if (!isSeeking)
                progressBar.setProgress((int) position);
            positionText.setText(MusicUtils.formatDuration(this, position / 1000));
        }
    }

    private void showSlidePrompt() {
        slidePrompt.startHighlight(HighLightTextView.SlideDirection.RIGHT, this);
    }

    private void updatePlayPauseIcon() {
        if (PlaybackState.isPlaying) {
            playPauseButton.setImageResource(R.drawable.ic_lock_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_lock_play);
        }
    }

    /**
     * For each song, refreshes the art and icon, lays out title and artist, and sets the bar's max
     * to the duration in milliseconds, so a 200,000 ms song shows 200 seconds and a max of 200000.
     */
    private void subscribeSongChanges() {
        subscriptions.add(PlaybackState.songChanges.toFlowable(BackpressureStrategy.LATEST)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(song -> {
                    loadAlbumArt(song);
                    updatePlayPauseIcon();

                    // The artist goes through the dashArtistName string resource before being
                    // measured, so the prefixed text is what gets fitted.
                    layoutTitleAndArtist(song.title, getString(R.string.dashArtistName, song.artistName));
                    long duration = song.duration;
                    durationText.setText(MusicUtils.formatDuration(this, duration / 1000));
                    progressBar.setMax((int) duration);
                }, e -> e.printStackTrace()));
    }

    /**
     * Comparing album IDs means consecutive tracks from one album do not reload the same image.
     */
    private void loadAlbumArt(Song song) {
        if (song.albumId != currentAlbumId) {
            // Only update album art if album changes
            currentAlbumId = song.albumId;

            // The chain receives the album's art URI, a fallback drawable resource and albumArt as
            // its target.
            com.b.a.g_2.b(getApplicationContext())
                    .a(MusicUtils.getAlbumArtUri(song.albumId))
                    .b(R.drawable.ic_music_default_big)
                    .d()
                    .a(albumArt);
        }
    }

    /**
     * Null or empty text counts as width 0, so it takes no share in layoutTitleAndArtist.
     */
    private float measureTextWidth(TextView tv, String text) {
        TextPaint paint = tv.getPaint();
        return (text != null && text.length() > 0) ? paint.measureText(text) : 0;
    }

    /**
     * A positive width fixes the view's width, and 0 or less switches it to WRAP_CONTENT; empty
     * text is cleared without touching the layout params.
     */
    private void setTextFitWidth(TextView tv, String text, int width) {
        if (text != null && text.length() > 0) {
            ViewGroup.LayoutParams params = tv.getLayoutParams();
            if (width > 0)
                params.width = width;
            else
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv.setLayoutParams(params);
            tv.setText(text);
        } else {
            tv.setText("");
        }
    }

    /**
     * If both texts fit, both widths become 0 and setTextFitWidth switches them to wrap content.
     * Before layout, getWidth returns 0, so any non-empty text overflows, the ratio is 0, the
     * halves are 0, and both views again wrap.
     */
    private void layoutTitleAndArtist(String title, String artist) {
        int containerWidth = songInfoLayout.getWidth();
        float titleWidth = measureTextWidth(titleText, title);
        float artistWidth = measureTextWidth(artistText, artist);
        float totalWidth = titleWidth + artistWidth;

        if (totalWidth > containerWidth) {
            // Set new width for title and text view
            float percentage = containerWidth / totalWidth;
            // Container 200 and total 500 give 0.4, so each view gets 100; containerWidth / 2 is
            // integer division before conversion.
            if (percentage < 0.5f) {
                // Split the container half/half
                titleWidth = containerWidth / 2;
                artistWidth = containerWidth / 2;
            } else if (percentage > 0.8f) {
                // Only slightly too wide: shrink the title
                titleWidth = containerWidth - artistWidth;
            } else {
                // Container 400 with title 300 and artist 200 gives 0.8, which is not above 0.8,
                // so the widths scale to 240 and 160.
                titleWidth *= percentage;
                artistWidth *= percentage;
            }
        } else {
            titleWidth = 0;
            artistWidth = 0;
        }
        setTextFitWidth(titleText, title, (int) titleWidth);
        setTextFitWidth(artistText, artist, (int) artistWidth);
    }

    /**
     * Each playback command runs through AsyncRunner off the main thread; the play/pause icon
     * changes only when playStateChanges or a song change emits, not here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_btn_pre:
                Analytics.logEvent(this, "", "", "");
                AsyncRunner.subscribeInBackground(() -> PlaybackController.previous(this, true));
                break;
            case R.id.iv_btn_play_pause:
                if (PlaybackState.isPlaying) {
                    Analytics.logEvent(this, "", "", "");
                } else {
                    Analytics.logEvent(this, "", "", "");
                }
                userToggledPlayback = true;
                AsyncRunner.subscribeInBackground(() -> PlaybackController.playOrPause());
                break;
            case R.id.iv_btn_next:
                Analytics.logEvent(this, "", "", "");
                AsyncRunner.subscribeInBackground(() -> PlaybackController.next());
                break;
            case R.id.iv_popup_menu:
                Analytics.logEvent(this, "", "", "");
                showDisableDialog();
                break;
        }
    }

    /**
     * Once a highlight pass ends, message 103 restarts it after 800 ms, which keeps the prompt
     * looping; the hasMessages check stops passes from queuing up.
     */
    @Override
    public void onHighlightEnd() {
        if (!handler.hasMessages(103)) {
            handler.sendEmptyMessageDelayed(103, 800L);
        }
    }

}
