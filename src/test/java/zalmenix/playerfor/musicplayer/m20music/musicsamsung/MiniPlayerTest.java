/*
 * Exercises the mini player at the bottom of MainActivity with three songs, one of them given
 * cover art. The tests check the shown song, art and progress, play/pause icon feedback, swipes
 * that expand and collapse the panel, next and previous, seeking, the queue toggle and the tap
 * that opens the full-screen player. A second test checks that every control is inert when the
 * queue is empty. Native graphics mode is on so that cover bitmaps have real pixels for the green
 * check.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.NowPlayingActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail.QueueFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.TestHost.current;
import static testing.TestHost.waitFor;

/** The mini player at the bottom of MainActivity (QuickControlsFragment). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniPlayerTest {

    private MainActivity activity;
    /**
     * The song ids in insertion order; they are compared with TestHost.current to see which song
     * is playing.
     */
    private long one, two, three;

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        long[] songs = TestHost.addThreeSongs();
        one = songs[0];
        two = songs[1];
        three = songs[2];
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    private int icon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.play_pause)).getDrawable()).getCreatedFromResId();
    }

    /** A touch on the middle of the mini player's panel that moves dy pixels (up when negative) and lifts. */
    private void swipe(float dy) {
        // Uses the panel's visible rectangle on screen so the events land on the panel wherever
        // the layout puts it.
        Rect panel = new Rect();
        activity.findViewById(R.id.quick_controls_container).getGlobalVisibleRect(panel);
        long t = SystemClock.uptimeMillis();
        // The events go through the activity so they take the same route as real touches; a dy of
        // 0 turns this into a plain tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, panel.centerX(), panel.centerY(), 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, panel.centerX(), panel.centerY() + dy / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, panel.centerX(), panel.centerY() + dy, 0));
    }

    private static boolean green(Drawable d) {
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Only the centre pixel is sampled, so a bitmap that is green in the middle counts as the
        // cover.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.GREEN;
    }

    @Test
    public void showsTheSongAndItsControlsDriveThePlayer() throws Exception {
        // The cover is added before start so the first load of song one finds it.
        TestHost.addCover(one);
        activity = TestHost.start();
        TestHost.play(one, two, three);
        waitFor(() -> text(R.id.title).equals("One") && text(R.id.artist).equals("Ann"));
        waitFor(() -> green(((ImageView) activity.findViewById(R.id.album_art_nowplayingcard)).getDrawable()));
        ProgressBar progress = activity.findViewById(R.id.song_progress_normal);
        // The bar's maximum is the song's duration in milliseconds, 181000, that is 3:01.
        assertEquals(181000, progress.getMax());
        waitFor(() -> progress.getProgress() > 0);

        // The icon shows the state after the tap at once, and the state event keeps it.
        tap(R.id.play_pause);
        // Right after the tap the icon already shows play, before the player reports any change.
        assertEquals(R.drawable.ic_play, icon());
        waitFor(() -> !PlaybackController.isPlaying() && !PlaybackState.isPlaying);
        // Once the player and PlaybackState both report a pause, the icon has not flipped back.
        assertEquals(R.drawable.ic_play, icon());
        tap(R.id.play_pause);
        assertEquals(R.drawable.ic_pause, icon());
        waitFor(() -> PlaybackController.isPlaying() && PlaybackState.isPlaying);
        assertEquals(R.drawable.ic_pause, icon());

        // A swipe up expands the panel to the controls, without opening the full-screen player.
        View expanded = activity.findViewById(R.id.quick_controls_frame);
        swipe(-200);
        waitFor(expanded::isShown);
        // The swipe started no activity, so it was not taken as a tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(R.id.next);
        waitFor(() -> current() == two && text(R.id.title).equals("Two"));
        tap(R.id.previous);
        waitFor(() -> current() == one && text(R.id.title).equals("One"));

        // Dragging the seek bar moves the player and then the bottom bar.
        SeekBar seekBar = activity.findViewById(R.id.song_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // 90000 ms is 1:30; the fromUser flag is true, as it would be for a real drag.
        drag.onProgressChanged(seekBar, 90000, true);
        drag.onStopTrackingTouch(seekBar);
        waitFor(() -> PlaybackController.position() >= 90000 && progress.getProgress() >= 90000);
        // The upper bound shows the seek landed near 1:30 rather than jumping on to a later point.
        assertTrue(PlaybackController.position() < 100000);

        // The queue button opens the queue and a second tap closes it.
        ViewGroup screens = activity.findViewById(R.id.fragment_container);
        tap(R.id.iv_open_play_queue);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof QueueFragment);
        tap(R.id.iv_open_play_queue);
        // The second tap removes the queue screen and leaves the container empty.
        waitFor(() -> screens.getChildCount() == 0);

        // A swipe down collapses the panel, and a tap on the bar opens the full-screen player.
        swipe(200);
        waitFor(() -> !expanded.isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A zero-distance swipe is a tap on the bar, and the tap opens NowPlayingActivity.
        swipe(0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(NowPlayingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAnEmptyQueueTheControlsDoNothing() throws Exception {
        activity = TestHost.start();
        tap(R.id.play_pause);
        tap(R.id.next);
        tap(R.id.previous);
        // The sleep gives late work from the taps time to run, so the checks below would catch a
        // control that acted after a delay.
        Thread.sleep(300);
        waitFor(() -> true);
        assertFalse(PlaybackController.isPlaying());
        assertEquals(0, PlaybackController.getQueue().length);
        assertEquals("", text(R.id.title));
        assertEquals("", text(R.id.artist));
        // The title and artist stay empty and the icon stays at play, because nothing was ever
        // loaded.
        assertEquals(R.drawable.ic_play, icon());
    }
}
