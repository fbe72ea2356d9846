/*
 * Robolectric tests that drive PlaybackController against the bound MusicService over three added
 * songs, titled "One", "Two" and "Three". Each test starts playback through playAll and then steps
 * through play and pause, seeking, skips, queue edits, start-command actions or media errors.
 * Results are read back through PlaybackController's static getters, TestHost.current and the
 * broadcast intents that the shadow application records. The main looper is idled by hand wherever
 * the service posts work or simulated time must pass, such as a track completing or a scheduled
 * error firing.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.SongListLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.TestHost.current;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    /**
     * Broadcast actions and start-command actions both begin with this prefix, so helpers and
     * intents append a short suffix such as "metachanged" or "next".
     */
    private static final String P = MusicService.PREFIX;
    private Application app;
    /**
     * Ids of the three songs added in setUp, in insertion order; queue and current-song assertions
     * compare against these.
     */
    private long one, two, three;

    @Before
    public void setUp() throws Exception {
        // The order matters: install the host first, then put the songs into the media store, then
        // bind the service so controller calls reach it.
        app = TestHost.install();
        long[] songs = TestHost.addThreeSongs();
        one = songs[0];
        two = songs[1];
        three = songs[2];
        TestHost.bind();
    }

    /**
     * Always queues all three songs in insertion order and starts at queue index start, passing -1
     * and SortOrder.NA for the remaining arguments; for example, playAll(1, false) makes "Two"
     * current.
     */
    private void playAll(int start, boolean shuffle) {
        PlaybackController.playAll(app, new long[]{one, two, three}, start, -1, MusicUtils.SortOrder.NA, shuffle);
    }

    /** The last broadcast sent with the action. */
    private Intent last(String action) {
        // The shadow keeps every broadcast since the last clear, oldest first, so scanning
        // backwards finds the latest match; it returns null when none matches, and a caller
        // reading extras then throws.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ((P + action).equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    @Test
    public void playPauseSeekSkipAndBroadcasts() {
        playAll(1, false);
        assertTrue(PlaybackController.isPlaying());
        assertEquals(two, current());
        assertNotNull(last("queuechanged"));
        Intent meta = last("metachanged");
        assertEquals("Two", meta.getStringExtra("track"));
        assertEquals("Ann", meta.getStringExtra("artist"));
        assertEquals("First", meta.getStringExtra("album"));
        assertEquals(two, meta.getLongExtra("id", 0));
        // The album id comes from the media store, so only a positive value is required.
        assertTrue(meta.getLongExtra("albumid", -1) > 0);
        assertTrue(meta.getBooleanExtra("playing", false));

        // Each toggle is checked on the newest playstatechanged broadcast, using a default
        // opposite to the expected value so that a missing extra also fails.
        PlaybackController.playOrPause();
        assertFalse(PlaybackController.isPlaying());
        assertFalse(last("playstatechanged").getBooleanExtra("playing", true));
        PlaybackController.playOrPause();
        assertTrue(last("playstatechanged").getBooleanExtra("playing", false));

        // The seek finishes in posted work, so the looper is idled before the position is read,
        // and a 100 ms tolerance is allowed.
        PlaybackController.seek(5000);
        ShadowLooper.idleMainLooper();
        assertEquals(5000, PlaybackController.position(), 100);
        // Over 3 s played: previous restarts the track; forced, it goes back one.
        PlaybackController.previous(app, false);
        ShadowLooper.idleMainLooper();
        assertEquals(two, current());
        assertEquals(0, PlaybackController.position(), 100);
        // Forced, previous steps back from index 1 to index 0 even though the track just
        // restarted.
        PlaybackController.previous(app, true);
        assertEquals(one, current());
        PlaybackController.next();
        assertEquals(two, current());
        // With shuffle and repeat off, the song after index 1 is the one at index 2.
        assertEquals(three, PlaybackController.getNextAudioId());
    }

    @Test
    public void skipsWrapAndCompletionStopsAtTheEnd() {
        playAll(0, false);
        // From index 0, a forced previous wraps to the last song, and next from the last wraps
        // back to the first.
        PlaybackController.previous(app, true);
        assertEquals(three, current());
        PlaybackController.next();
        assertEquals(one, current());

        // A song that ends moves on; the last one ends the playback (repeat is off).
        assertEquals(PlaybackController.RepeatMode.NONE, PlaybackController.getRepeatMode());
        // 182 s of simulated time is enough for the current song to end, so completion advances
        // from "One" to "Two" and keeps playing.
        ShadowLooper.idleMainLooper(182, TimeUnit.SECONDS);
        assertEquals(two, current());
        assertTrue(PlaybackController.isPlaying());
        PlaybackController.setQueuePosition(2);
        // The next song is the one a skip plays: the first again.
        assertEquals(one, PlaybackController.getNextAudioId());
        // Completion after the last song does not wrap, even though a skip would: "Three" stays
        // current and playback stops.
        ShadowLooper.idleMainLooper(182, TimeUnit.SECONDS);
        assertEquals(three, current());
        assertFalse(PlaybackController.isPlaying());
        // The default of true makes a missing extra fail, so this proves that a broadcast reports
        // the stop.
        assertFalse(last("playstatechanged").getBooleanExtra("playing", true));
    }

    @Test
    public void queueChanges() {
        playAll(0, false);
        long four = 99, five = 100; // ids that only the queue holds
        // playNext inserts right after the playing index (0), while addToQueue appends at the end,
        // giving one, four, two, three, five.
        PlaybackController.playNext(app, new long[]{four}, -1, MusicUtils.SortOrder.NA);
        PlaybackController.addToQueue(app, new long[]{five}, -1, MusicUtils.SortOrder.NA);
        assertArrayEquals(new long[]{one, four, two, three, five}, PlaybackController.getQueue());
        assertEquals(one, current());
        // Moving the playing song or one across it keeps it playing.
        PlaybackController.moveQueueItem(0, 3);
        assertArrayEquals(new long[]{four, two, three, one, five}, PlaybackController.getQueue());
        assertEquals(3, PlaybackController.getQueuePosition());
        // Moving five from 4 to 0 shifts every item before index 4 right by one, so the playing
        // "One" goes from 3 to 4.
        PlaybackController.moveQueueItem(4, 0);
        assertEquals(4, PlaybackController.getQueuePosition());
        assertEquals(one, current());
        // Moving five back to the end shifts those items left again, so "One" returns to index 3
        // and keeps playing.
        PlaybackController.moveQueueItem(0, 4);
        assertEquals(3, PlaybackController.getQueuePosition());
        assertEquals(one, current());
        assertNotNull(last("queuechanged"));
        // Jumping to index 1 starts "Two" and sends a fresh metachanged broadcast.
        PlaybackController.setQueuePosition(1);
        assertEquals(two, current());
        assertEquals("Two", last("metachanged").getStringExtra("track"));

        // Shuffle: the queue is a permutation of the songs, played from its start.
        playAll(2, true);
        // It is cloned so that sorting cannot touch the array that getQueue returned.
        long[] queue = PlaybackController.getQueue().clone();
        assertEquals(0, PlaybackController.getQueuePosition());
        Arrays.sort(queue);
        assertArrayEquals(new long[]{one, two, three}, queue);
        assertTrue(PlaybackController.isPlaying());
    }

    @Test
    public void widgetStartActions() {
        playAll(0, false);
        // onStartCommand is called directly with prefixed actions, each with its own increasing
        // start id.
        MusicService service = TestHost.service;
        service.onStartCommand(new Intent(P + "next"), 0, 1);
        assertEquals(two, current());
        service.onStartCommand(new Intent(P + "previous.force"), 0, 2);
        assertEquals(one, current());
        service.onStartCommand(new Intent(P + "togglepause"), 0, 3);
        assertFalse(PlaybackController.isPlaying());
        // Clearing first makes sure last("refresh") can only find the broadcast sent by this
        // refresh.
        shadowOf(app).clearBroadcastIntents();
        service.onStartCommand(new Intent(P + "refresh"), 0, 4);
        // After the pause, refresh reports the current song "One" as not playing.
        assertEquals("One", last("refresh").getStringExtra("track"));
        assertFalse(last("refresh").getBooleanExtra("playing", true));
    }

    @Test
    public void unknownFileSendsTrackError() {
        // A row whose path has no media info registered with ShadowMediaPlayer, so the player
        // cannot open it.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/gone.mp3");
        values.put(MediaStore.Audio.Media.TITLE, "Gone");
        // The new song id is the last path segment of the uri the insert returns.
        long gone = Long.parseLong(app.getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
        PlaybackController.playAll(app, new long[]{gone}, 0, -1, MusicUtils.SortOrder.NA, false);
        assertEquals("Gone", last("trackerror").getStringExtra("trackname"));
        assertFalse(PlaybackController.isPlaying());

        // An error while playing stops the player, and the play state says so after the error.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(180000, 0);
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Registered under the path the loader reports for "Three", so only that song fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SongListLoader.getSongForId(app, three).path), failing);
        playAll(2, false);
        // Before the error, playback had started and was reported as playing.
        assertTrue(last("playstatechanged").getBooleanExtra("playing", false));
        shadowOf(app).clearBroadcastIntents();
        // Two simulated seconds pass the 1 s error offset, so the error and the stop that follows
        // are both broadcast.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Three", last("trackerror").getStringExtra("trackname"));
        assertFalse(last("playstatechanged").getBooleanExtra("playing", true));
    }
}
