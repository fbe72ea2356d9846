package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.NowPlayingActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail.QueueFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The mini player at the bottom of MainActivity (QuickControlsFragment). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniPlayerTest {

    private Application app;
    private MainActivity activity;
    private long one, two, three;

    @Before
    public void setUp() throws Exception {
        app = TestHost.install();
        one = TestHost.addSong("A", "One", "Ann", "First", 1, null);
        two = TestHost.addSong("A", "Two", "Ann", "First", 2, null);
        three = TestHost.addSong("B", "Three", "Bob", "Second", 1, null);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        int i = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && ++i < 300);
        assertTrue(condition.getAsBoolean());
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitFor(PlaybackController::isConnected);
    }

    private void play(long... ids) throws Exception {
        PlaybackController.playAll(app, ids, 0, -1, MusicUtils.SortOrder.NA, false);
        waitFor(PlaybackController::isPlaying);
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

    private long current() {
        return PlaybackController.getQueue()[PlaybackController.getQueuePosition()];
    }

    /** Gives the album of the song a solid green cover in the media store. */
    private void addCover(long songId) throws Exception {
        long album;
        try (Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId), new String[]{"album_id"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            album = c.getLong(0);
        }
        File file = new File(app.getFilesDir(), "cover.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("album_id", album);
        values.put("_data", file.getPath());
        app.getContentResolver().insert(Uri.parse("content://media/external/audio/albumart"), values);
    }

    private static boolean green(Drawable d) {
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.GREEN;
    }

    @Test
    public void showsTheSongAndItsControlsDriveThePlayer() throws Exception {
        addCover(one);
        start();
        play(one, two, three);
        waitFor(() -> text(R.id.title).equals("One") && text(R.id.artist).equals("Ann"));
        waitFor(() -> green(((ImageView) activity.findViewById(R.id.album_art_nowplayingcard)).getDrawable()));
        ProgressBar progress = activity.findViewById(R.id.song_progress_normal);
        assertEquals(181000, progress.getMax());
        waitFor(() -> progress.getProgress() > 0);

        // The icon shows the state after the tap at once (S24), and the state event keeps it.
        tap(R.id.play_pause);
        assertEquals(R.drawable.ic_play, icon());
        waitFor(() -> !PlaybackController.isPlaying() && !PlaybackState.isPlaying);
        assertEquals(R.drawable.ic_play, icon());
        tap(R.id.play_pause);
        assertEquals(R.drawable.ic_pause, icon());
        waitFor(() -> PlaybackController.isPlaying() && PlaybackState.isPlaying);
        assertEquals(R.drawable.ic_pause, icon());

        tap(R.id.next);
        waitFor(() -> current() == two && text(R.id.title).equals("Two"));
        tap(R.id.previous);
        waitFor(() -> current() == one && text(R.id.title).equals("One"));

        // Dragging the seek bar moves the player and then the bottom bar.
        SeekBar seekBar = activity.findViewById(R.id.song_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, 90000, true);
        drag.onStopTrackingTouch(seekBar);
        waitFor(() -> PlaybackController.position() >= 90000 && progress.getProgress() >= 90000);
        assertTrue(PlaybackController.position() < 100000);

        // The queue button opens the queue and a second tap closes it.
        ViewGroup screens = activity.findViewById(R.id.fragment_container);
        tap(R.id.iv_open_play_queue);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof QueueFragment);
        tap(R.id.iv_open_play_queue);
        waitFor(() -> screens.getChildCount() == 0);

        // A tap on the bar opens the full-screen player.
        tap(R.id.root_view);
        assertEquals(NowPlayingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAnEmptyQueueTheControlsDoNothing() throws Exception {
        start();
        tap(R.id.play_pause);
        tap(R.id.next);
        tap(R.id.previous);
        Thread.sleep(300);
        waitFor(() -> true);
        assertFalse(PlaybackController.isPlaying());
        assertEquals(0, PlaybackController.getQueue().length);
        assertEquals("", text(R.id.title));
        assertEquals("", text(R.id.artist));
        assertEquals(R.drawable.ic_play, icon());
    }
}
