/*
 * Drives the genres tab against the sample library plus one extra Rock song whose folder is
 * excluded from the scan. It opens the Rock genre and checks that the genre page lists only songs
 * that are in the library. It then checks that tapping a row queues the genre's songs with the
 * tapped song current.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static testing.TestHost.find;
import static testing.TestHost.row;
import static testing.TestHost.waitFor;

/** The genres page, a genre's songs (only those in the library), play. */
@RunWith(RobolectricTestRunner.class)
public class GenresTest {

    @Test
    public void genrePageOpensGenreSongsOfTheLibraryAndPlays() throws Exception {
        TestHost.install();
        TestHost.addSampleLibrary();
        // This extra Rock song is filed under Music/Live, the folder that the next step excludes,
        // so its title "Encore" must never appear.
        TestHost.addSong("Live", "Encore", "The Lanterns", "Live", 1, "Rock");
        // A genre song in a folder left out of the scan is not in the library.
        AppPrefs.getInstance(TestHost.service).setExcludedFolders(Collections.singletonList(
                new File(Environment.getExternalStorageDirectory(), "Music/Live").getPath()));
        MainActivity activity = TestHost.start();
        View root = activity.findViewById(R.id.content_area);
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(3).performClick();
        waitFor(() -> find(root, "Ambient") != null && find(root, "Rock") != null);

        row(find(root, "Rock")).performClick();
        waitFor(() -> find(root, "Open Sky") != null);
        // Encore is missing because its folder is excluded, even though its genre is Rock.
        assertNull(find(root, "Encore"));
        // Quiet Lake is in the library but not in the Rock genre, so the page must not show it
        // either.
        assertNull(find(root, "Quiet Lake"));

        row(find(root, "Night Train")).performClick();
        waitFor(PlaybackController::isPlaying);
        // The queue holds the page's Rock songs in list order, which is not id order here; the
        // tapped Night Train is id 3 at index 1.
        assertArrayEquals(new long[]{1, 3, 2}, PlaybackController.getQueue());
        assertEquals(1, PlaybackController.getQueuePosition());
    }
}
