/*
 * Static hub between MusicService's broadcasts and the screens. A single receiver, registered
 * once, copies each broadcast's extras into the static fields and fans the intent out to RxJava
 * subjects. init must run before any field or subject reflects the service, and repeated calls do
 * nothing. BehaviorSubjects replay their latest value to late subscribers, while PublishSubjects
 * deliver only what arrives after subscribing.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.MusicService;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.BannerType;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

/**
 * The player's state as the screens read it, kept up to date from MusicService's broadcasts once
 * init() has run.
 */
public class PlaybackState {

    /** Index of the main tab on screen. */
    public static int currentPage;
    public static boolean isPlaying;
    /**
     * -1 means no song is known. It is also the value after any broadcast that carries no id.
     */
    public static long currentSongId = -1;
    public static Song currentSong;

    /** Every broadcast of the service. */
    public static final Subject<Intent> broadcasts = PublishSubject.create();
    /** Rows showing the playing song redraw on these. */
    public static final Subject<Intent> refreshEvents = PublishSubject.create();
    public static final Subject<Boolean> playStateChanges = BehaviorSubject.create();
    public static final Subject<Song> songChanges = BehaviorSubject.create();
    /** The now-playing panel's slide offset: 1 while collapsed (the mini bar shows), 0 expanded. */
    public static final Subject<Float> panelSlideOffsets = BehaviorSubject.create();
    public static final Subject<BannerType> bannerAdLoaded = PublishSubject.create();

    /** Album id to the time its artwork was last replaced, the image cache's key. */
    public static final Map<Long, Long> artworkUpdateTimes = new ConcurrentHashMap<>();
    /** Keys of items that the diff callbacks must report as changed. */
    public static final Map<Object, Object> pendingRemoval = new ConcurrentHashMap<>();

    private static BroadcastReceiver receiver;

    /**
     * Synchronized, so two concurrent calls can't both pass the null check and register twice.
     */
    public static synchronized void init() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBroadcast(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{MusicService.META_CHANGED, MusicService.PLAYSTATE_CHANGED,
                MusicService.QUEUE_CHANGED, MusicService.REFRESH, MusicService.PLAYLIST_CHANGED,
                MusicService.TRACK_ERROR}) {
            filter.addAction(action);
        }
        AppContextHolder.getInstance().getContext().registerReceiver(receiver, filter);
    }

    private static void onBroadcast(Intent intent) {
        String action = intent.getAction();
        // These extras are read for every action, so a broadcast that lacks them resets isPlaying
        // to false and currentSongId to -1.
        isPlaying = intent.getBooleanExtra("playing", false);
        currentSongId = intent.getLongExtra("id", -1);
        Song song = (Song) intent.getSerializableExtra("song");
        // Only metadata and refresh broadcasts replace currentSong, and only when they carry a
        // song, so a queue change never clears it.
        if (song != null && (MusicService.META_CHANGED.equals(action) || MusicService.REFRESH.equals(action))) {
            currentSong = song;
            songChanges.onNext(song);
        }
        if (MusicService.PLAYSTATE_CHANGED.equals(action)) {
            playStateChanges.onNext(isPlaying);
        }
        // Queue changes and track errors reach only broadcasts; every other action also triggers
        // row refreshes.
        if (!MusicService.QUEUE_CHANGED.equals(action) && !MusicService.TRACK_ERROR.equals(action)) {
            refreshEvents.onNext(intent);
        }
        // Emitted last, so subscribers to broadcasts see the fields already updated.
        broadcasts.onNext(intent);
    }
}
