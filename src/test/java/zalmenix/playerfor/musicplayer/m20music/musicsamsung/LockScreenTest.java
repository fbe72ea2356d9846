/*
 * Covers the lock screen that the playback service opens when the screen turns off while songs are
 * queued. Each test installs the host, adds two Rock songs and binds the service, then sends a
 * SCREEN_OFF broadcast and builds the LockScreenActivity from the intent that was started. The
 * tests check the song display and the controls, closing on USER_PRESENT or on a long drawer drag,
 * and the dialog that turns the feature off in AppPrefs.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import static testing.TestHost.waitFor;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.LockScreenActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * The application is kept so the tests can send broadcasts and read the activities it started.
     */
    private Application app;
    /**
     * The ids returned by addSong, in track order, reused as the queue in every test.
     */
    private long[] ids;

    @Before
    public void setUp() throws Exception {
        app = TestHost.install();
        ids = new long[]{TestHost.addSong("Rock", "Morning Road", "The Lanterns", "First Light", 1, "Rock"),
                TestHost.addSong("Rock", "Open Sky", "The Lanterns", "First Light", 2, "Rock")};
        // Binding happens in setUp so that the service's receiver is registered before any
        // broadcast is sent.
        TestHost.bind();
    }

    /** The songs play and the screen goes off: the service's receiver starts the lock screen. */
    private LockScreenActivity screenOff() throws Exception {
        // Songs must be playing first, because with an empty queue a screen-off starts nothing.
        TestHost.play(ids);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the broadcast and lets the receiver start the activity before the check.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is passed to the built activity so it runs just as the receiver
        // launched it.
        return Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
    }

    private static String text(LockScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(LockScreenActivity activity) {
        // Reads the resource id the play/pause drawable was created from, which tells the pause
        // and play icons apart.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_btn_play_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void screenOffShowsPlayerWithWorkingControls() throws Exception {
        // Nothing queued yet: nothing to show.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // With nothing queued, no activity may be started.
        assertNull(shadowOf(app).getNextStartedActivity());
        LockScreenActivity activity = screenOff();
        waitFor(() -> text(activity, R.id.tv_song_title).equals("Morning Road"));
        // The artist is shown with a leading " - " separator.
        assertEquals(" - The Lanterns", text(activity, R.id.tv_song_artist));
        // 3:01 is the first song's 181 seconds in minutes and seconds.
        assertEquals("3:01", text(activity, R.id.tv_song_duration));
        waitFor(() -> icon(activity) == R.drawable.ic_lock_pause);

        activity.findViewById(R.id.iv_btn_next).performClick();
        waitFor(() -> text(activity, R.id.tv_song_title).equals("Open Sky"));
        // Next moves the queue position from 0 to 1.
        assertEquals(1, PlaybackController.getQueuePosition());

        activity.findViewById(R.id.iv_btn_pre).performClick();
        waitFor(() -> text(activity, R.id.tv_song_title).equals("Morning Road"));

        activity.findViewById(R.id.iv_btn_play_pause).performClick();
        // After a pause the button shows the play icon, and the service must report that it is not
        // playing.
        waitFor(() -> icon(activity) == R.drawable.ic_lock_play);
        assertFalse(TestHost.service.isPlaying());
        activity.findViewById(R.id.iv_btn_play_pause).performClick();
        waitFor(() -> icon(activity) == R.drawable.ic_lock_pause);
        assertTrue(TestHost.service.isPlaying());

        // Coming back to the unlocked device closes it.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Unlocking the device finishes the lock screen.
        waitFor(activity::isFinishing);
    }

    @Test
    public void slidingTheDrawerAwayClosesIt() throws Exception {
        LockScreenActivity activity = screenOff();
        View drawerLayout = activity.findViewById(R.id.drawer_layout);
        // A zero width would make both drags zero pixels long, so it is checked first.
        int width = activity.findViewById(R.id.drawer).getWidth();
        assertTrue(width > 0);
        // Touches 5 pixels above the bottom edge, a point inside the drawer's area.
        float y = drawerLayout.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        // A short drag springs back.
        drag(drawerLayout, t, 10, 10 + width / 4f, y);
        assertFalse(activity.isFinishing());
        // A drag of 80% of the drawer width passes the close threshold, where the earlier
        // quarter-width drag did not.
        drag(drawerLayout, t, 10, 10 + width * 0.8f, y);
        assertTrue(activity.isFinishing());
    }

    private static void drag(View view, long t, float from, float to, float y) {
        // Sends a down event, four evenly spaced moves 10 ms apart and an up event at 50 ms; for
        // example, going from 10 to 110 moves 25 pixels per step.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void disableDialogTurnsTheLockScreenOff() throws Exception {
        LockScreenActivity activity = screenOff();
        activity.findViewById(R.id.iv_popup_menu).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The popup button opens a confirmation dialog instead of turning the feature off at once.
        assertEquals("Turn off the lock screen?", shadowOf(dialog).getTitle().toString());
        // Cancel keeps it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        // Cancelling leaves the preference enabled.
        assertTrue(AppPrefs.getInstance(app).isLockScreenEnabled());

        activity.findViewById(R.id.iv_popup_menu).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // Confirming both finishes the screen and stores the disabled preference.
        assertFalse(AppPrefs.getInstance(app).isLockScreenEnabled());

        // Off: the next screen-off starts nothing, and a direct start closes at once.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Started directly while disabled, the activity finishes during its own setup.
        assertTrue(Robolectric.buildActivity(LockScreenActivity.class).setup().get().isFinishing());
    }
}
