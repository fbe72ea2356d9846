/*
 * Robolectric tests for the queue screen opened from the mini player's queue button, plus a direct
 * check of QueueDiffCallback. openQueue starts MainActivity, optionally plays songs, clicks the
 * queue button and stores the fragment's RecyclerView in list, which titles, centre and touch all
 * use afterwards. Drags are made from synthetic MotionEvents placed at view centres that are
 * mapped into the list's coordinates. Results are read both from PlaybackController's queue and
 * from the row titles the list binds.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import android.app.Application;
import android.content.ContentUris;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing.QueueDiffCallback;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

import static org.junit.Assert.*;
import static testing.TestHost.row;
import static testing.TestHost.waitFor;

/** The queue screen (QueueFragment), opened from the mini player's queue button. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    private Application app;
    private MainActivity activity;
    private RecyclerView list;
    private long one, two, three;

    @Before
    public void setUp() throws Exception {
        app = TestHost.install();
        long[] songs = TestHost.addThreeSongs();
        one = songs[0];
        two = songs[1];
        three = songs[2];
    }

    /**
     * list is assigned inside the waitFor lambda, so it is only usable after this returns; with no
     * ids, nothing is played and the queue stays empty.
     */
    private void openQueue(long... ids) throws Exception {
        activity = TestHost.start();
        if (ids.length > 0) TestHost.play(ids);
        assertTrue(activity.findViewById(R.id.iv_open_play_queue).performClick());
        waitFor(() -> (list = activity.findViewById(R.id.fragment_container).findViewById(R.id.recyclerview)) != null);
    }

    /** The song titles of the rows, in order. */
    private List<String> titles() {
        // A slot stays null for an adapter item that has no bound row view.
        String[] out = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < out.length; i++) {
            View row = row(list, i);
            out[i] = row == null ? null : ((TextView) row.findViewById(R.id.song_title)).getText().toString();
        }
        return Arrays.asList(out);
    }

    /** The centre of the view in the list's coordinates. */
    private float[] centre(View view) {
        // The rect starts in the view's own coordinates, and offsetDescendantRectToMyCoords shifts
        // it by the view's offset inside list.
        Rect r = new Rect(0, 0, view.getWidth(), view.getHeight());
        list.offsetDescendantRectToMyCoords(view, r);
        return new float[]{r.exactCenterX(), r.exactCenterY()};
    }

    private void touch(int action, float[] at) {
        // Down time and event time are equal and meta state is 0; the event goes through list's
        // own dispatch, so its touch handling sees it.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
    }

    private long[] queue() {
        return PlaybackController.getQueue();
    }

    @Test
    public void listsTheQueueReordersByDragAndJumpsOnTap() throws Exception {
        openQueue(one, two, three);
        waitFor(() -> titles().equals(Arrays.asList("One", "Two", "Three")) && row(list, 2).getHeight() > 0);

        // Only the handle drags: from the title nothing moves.
        float[] title = centre(row(list, 0).findViewById(R.id.song_title));
        // The drop point is the centre of the last row.
        float[] target = centre(row(list, 2));
        touch(MotionEvent.ACTION_DOWN, title);
        touch(MotionEvent.ACTION_MOVE, target);
        touch(MotionEvent.ACTION_UP, target);
        // The sleep and the empty wait give any drag work time to run before checking that nothing
        // moved.
        Thread.sleep(200);
        waitFor(() -> true);
        assertArrayEquals(new long[]{one, two, three}, queue());
        assertEquals(Arrays.asList("One", "Two", "Three"), titles());

        // Drag the first row by its handle onto the last row.
        float[] handle = centre(row(list, 0).findViewById(R.id.reorder));
        touch(MotionEvent.ACTION_DOWN, handle);
        touch(MotionEvent.ACTION_MOVE, target);
        touch(MotionEvent.ACTION_UP, target);
        waitFor(() -> Arrays.equals(new long[]{two, three, one}, queue())
                && titles().equals(Arrays.asList("Two", "Three", "One")));
        // The playing "One" moved from index 0 to index 2, and the queue position moves with it.
        assertEquals(2, PlaybackController.getQueuePosition());

        // A song added to the queue elsewhere shows up through the diff.
        PlaybackController.addToQueue(app, new long[]{one}, -1, MusicUtils.SortOrder.NA);
        waitFor(() -> titles().equals(Arrays.asList("Two", "Three", "One", "One")));

        // A tap jumps there.
        assertTrue(row(list, 1).performClick());
        waitFor(() -> PlaybackController.getQueuePosition() == 1 && PlaybackState.currentSongId == three);
        assertTrue(PlaybackController.isPlaying());
    }

    @Test
    public void anEmptyQueueOrAMissingSongShowsNoRow() throws Exception {
        openQueue();
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(0, list.getAdapter().getItemCount());

        // "Two" is deleted from the media store before being queued, so the queue still holds
        // three ids while only two rows show.
        app.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, two), null, null);
        PlaybackController.playAll(app, new long[]{one, two, three}, 0, -1, MusicUtils.SortOrder.NA, false);
        waitFor(() -> titles().equals(Arrays.asList("One", "Three")));
    }

    @Test
    public void queueDiffMatchesByIdAndComparesContents() {
        // renamed shares id 1 with a but has a different title.
        Song a = song(1, "One"), b = song(2, "Two"), renamed = song(1, "Uno");
        // Called as QueueFragment does: the loaded list first, then the shown one.
        QueueDiffCallback diff = new QueueDiffCallback(Arrays.asList(b, renamed, a), Arrays.asList(a, b));
        assertEquals(2, diff.getOldListSize());
        assertEquals(3, diff.getNewListSize());
        // Old is a, b and new is b, renamed, a: old 0 (a) and new 1 (renamed) match by id 1, while
        // old 0 and new 0 (b) do not.
        assertTrue(diff.areItemsTheSame(0, 1));
        assertFalse(diff.areItemsTheSame(0, 0));
        // Matching items differ in content when the titles differ ("One" against "Uno") and are
        // equal for the same song (new 2 is a).
        assertFalse(diff.areContentsTheSame(0, 1));
        assertTrue(diff.areContentsTheSame(0, 2));
    }

    /**
     * Only the id and title are set, which is all the diff checks read.
     */
    private static Song song(long id, String title) {
        Song song = new Song();
        song.id = id;
        song.title = title;
        return song;
    }
}
