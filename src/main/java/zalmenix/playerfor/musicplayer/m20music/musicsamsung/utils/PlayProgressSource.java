/*
 * Polls PlaybackController every 500 ms on RxJava's computation scheduler and emits the position
 * only on ticks where playback is on, so paused stretches emit nothing.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;

/**
 * The playing position for the progress bars.
 */
public class PlayProgressSource {

    /** The position in ms, every half second while playing. */
    public static Flowable<Long> observeProgress() {
        return Flowable.interval(500, TimeUnit.MILLISECONDS)
                .filter(tick -> PlaybackController.isPlaying())
                .map(tick -> PlaybackController.position());
    }
}
