/*
 * Covers NowPlayingActivity with its two player screens: the next-song card (2) and the sliding
 * queue (3). Tests start MainActivity and play three songs, then build the player from an intent
 * that is either written by hand or taken from the mini player's tap. open waits until the
 * playback controller is connected and a screen fragment exists, so the checks never run against a
 * half-built screen. The tests check that the style extra overrides the preference and that the
 * main menu choice decides which screen the mini player opens. They also cover the controls,
 * favourites, seeking and empty or missing next songs.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.NowPlayingActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.FavouriteUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.nowplaying.NowPlaying2Fragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.nowplaying.NowPlaying3Fragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.PlayPauseButton;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.TestHost.current;
import static testing.TestHost.row;
import static testing.TestHost.waitFor;

/** The full-screen players: NowPlayingActivity with screen 2 or 3. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    private Application app;
    private MainActivity main;
    private NowPlayingActivity activity;
    /**
     * The song ids in insertion order, with titles One, Two and Three.
     */
    private long one, two, three;

    @Before
    public void setUp() throws Exception {
        app = TestHost.install();
        long[] songs = TestHost.addThreeSongs();
        one = songs[0];
        two = songs[1];
        three = songs[2];
    }

    /** Starts the app and plays the songs. */
    private void play(long... ids) throws Exception {
        // MainActivity must be running before playback starts, because fromMiniPlayer taps its
        // view.
        main = TestHost.start();
        TestHost.play(ids);
    }

    private void open(Intent intent) throws Exception {
        // Each call replaces the activity field, so later helpers act on the most recently opened
        // player.
        activity = Robolectric.buildActivity(NowPlayingActivity.class, intent).setup().get();
        waitFor(() -> PlaybackController.isConnected()
                && activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
    }

    /** The intent that the mini player's full-screen tap starts. */
    private Intent fromMiniPlayer() {
        // Taps the mini player's root view and returns the intent it started; that intent is null
        // if the tap started nothing.
        assertTrue(main.findViewById(R.id.root_view).performClick());
        return shadowOf(main).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    @Test
    public void screen2ControlsAndNextSongCard() throws Exception {
        play(one, two, three);
        // The "style" extra wins over the preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("now_playing_style", 3).commit();
        open(new Intent(app, NowPlayingActivity.class).putExtra("style", 2));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NowPlaying2Fragment);
        waitFor(() -> text(R.id.song_title).equals("One") && text(R.id.song_artist).equals("Ann")
                && text(R.id.song_album).equals("First") && text(R.id.title_next).equals("Two"));

        tap(R.id.nextView);
        // Tapping the next-song card plays song Two, and the card then names Three.
        waitFor(() -> current() == two && text(R.id.song_title).equals("Two") && text(R.id.title_next).equals("Three"));

        PlayPauseButton playPause = activity.findViewById(R.id.playpause);
        tap(R.id.playpausewrapper);
        // Both the player and the PlayPauseButton state must show the pause.
        waitFor(() -> !PlaybackController.isPlaying() && !playPause.isPlayed());
        tap(R.id.playpausewrapper);
        waitFor(() -> PlaybackController.isPlaying() && playPause.isPlayed());
        tap(R.id.next);
        // At the last song the card names the first, which its tap plays.
        waitFor(() -> current() == three && text(R.id.song_title).equals("Three") && text(R.id.title_next).equals("One"));
        tap(R.id.previous);
        waitFor(() -> current() == two && text(R.id.song_title).equals("Two"));

        ImageView favourite = activity.findViewById(R.id.favourite);
        tap(R.id.favourite);
        // The favourite tap takes effect at once, with no wait, both in storage and in the icon.
        assertTrue(FavouriteUtils.isFavourite(app, two));
        assertEquals(R.drawable.icon_favourite_added_vector, shadowOf(favourite.getDrawable()).getCreatedFromResId());

        SeekBar seekBar = activity.findViewById(R.id.song_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // setProgress between the start and stop callbacks acts like a drag; the stop callback is
        // where the seek to 90000 ms happens.
        seekBar.setProgress(90000);
        drag.onStopTrackingTouch(seekBar);
        // 90000 ms shows as 1:30 in the elapsed time.
        waitFor(() -> PlaybackController.position() >= 90000 && text(R.id.song_elapsed_time).equals("1:30"));
        assertTrue(PlaybackController.position() < 100000);
    }

    @Test
    public void screen3ShowsTheQueueAsASlidingList() throws Exception {
        play(one, two, three);
        // The main menu's choice decides which screen the mini player opens.
        shadowOf(main).clickMenuItem(R.id.action_now_playing_style);
        TestHost.pick("Player 3: sliding queue");
        open(fromMiniPlayer());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NowPlaying3Fragment);
        RecyclerView queue = activity.findViewById(R.id.queue_recyclerview_horizontal);
        // The wait needs all three rows, including the view for row 2, so that the tap below has a
        // target.
        waitFor(() -> queue.getAdapter().getItemCount() == 3 && row(queue, 2) != null
                && text(R.id.song_title).equals("One"));

        // Tapping the third queue row jumps playback to song Three.
        assertTrue(row(queue, 2).performClick());
        waitFor(() -> current() == three && text(R.id.song_title).equals("Three") && text(R.id.song_artist).equals("Bob"));

        shadowOf(main).clickMenuItem(R.id.action_now_playing_style);
        // Switching back to screen 2 through the same menu shows the choice can be changed again.
        TestHost.pick("Player 2: next-song card");
        open(fromMiniPlayer());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NowPlaying2Fragment);
    }

    @Test
    public void nothingToShowLeavesTheScreensEmpty() throws Exception {
        // Empty queue: no song, no next song, no queue, and the controls do nothing.
        open(new Intent(app, NowPlayingActivity.class).putExtra("style", 2));
        tap(R.id.nextView);
        tap(R.id.next);
        tap(R.id.playpausewrapper);
        // The sleep gives any late reaction to the taps time to show before the checks.
        Thread.sleep(200);
        waitFor(() -> true);
        assertFalse(PlaybackController.isPlaying());
        assertEquals("", text(R.id.song_title));
        assertEquals("", text(R.id.title_next));
        open(new Intent(app, NowPlayingActivity.class).putExtra("style", 3));
        RecyclerView queue = activity.findViewById(R.id.queue_recyclerview_horizontal);
        // The sliding list has no rows when the queue is empty.
        assertEquals(0, queue.getAdapter().getItemCount());

        // The next song has left the library: its card stays empty.
        play(one, two);
        // Deleting song Two from the media store leaves its id in the queue but with no song
        // behind it.
        app.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, two), null, null);
        open(new Intent(app, NowPlayingActivity.class).putExtra("style", 2));
        waitFor(() -> text(R.id.song_title).equals("One"));
        Thread.sleep(200);
        waitFor(() -> true);
        // The card stays empty rather than naming a song that is no longer in the library.
        assertEquals("", text(R.id.title_next));
    }
}
