/*
 * Drives MainActivity through the folder views over the sample library. The folders tab lists
 * music folders with song counts and plays a folder's songs. The storage browser walks real
 * directories on emulated external storage and offers per-file popup actions. The scan-folder
 * chooser keeps unchecked folders out of the library, and the pages stay empty until storage
 * permission is granted. setUp gives each test a fresh host and library, and the view lookups are
 * confined to content_area.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.TestHost.find;
import static testing.TestHost.pick;
import static testing.TestHost.row;
import static testing.TestHost.waitFor;

/** The folders page and screen, storage roots and the file browser, the scan-folder chooser. */
@RunWith(RobolectricTestRunner.class)
public class FoldersAndFilesTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        TestHost.addSampleLibrary();
    }

    /**
     * The tab strip's child at the page index is clicked as a user tap would be.
     */
    private void tab(int page) {
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(page).performClick();
    }

    private View shown(String text) {
        // The lookup is confined to content_area, so titles in the action bar or the tab strip
        // never match.
        return find(activity.findViewById(R.id.content_area), text);
    }

    /** The count line beside a row's name. */
    private String countOf(String name) {
        // Assumes the name and count TextViews share one parent with the count second, so a layout
        // change there breaks every count assertion.
        ViewGroup texts = (ViewGroup) shown(name).getParent();
        return ((TextView) texts.getChildAt(1)).getText().toString();
    }

    private View popupOf(String file) {
        // Two parents up from the file name is the row, whose popup_menu button opens the file's
        // actions.
        return ((View) shown(file).getParent().getParent()).findViewById(R.id.popup_menu);
    }

    @Test
    public void folderPageOpensFolderAndPlaysItsSongs() throws Exception {
        activity = TestHost.start();
        tab(2);
        waitFor(() -> shown("Rock") != null && shown("Calm") != null);
        // One song gives the singular "1 song", and Rock's three give the plural.
        assertEquals("3 songs", countOf("Rock"));
        assertEquals("1 song", countOf("Calm"));

        row(shown("Rock")).performClick();
        waitFor(() -> shown("Open Sky") != null && "Rock".equals(String.valueOf(activity.getActionBar().getTitle())));
        assertNull(shown("Quiet Lake"));
        row(shown("Open Sky")).performClick();
        waitFor(PlaybackController::isPlaying);
        // The queue holds ids 1, 3 and 2, and position 2 points at id 2, the Open Sky row that was
        // clicked.
        assertArrayEquals(new long[]{1, 3, 2}, PlaybackController.getQueue());
        assertEquals(2, PlaybackController.getQueuePosition());
    }

    @Test
    public void storageRootsBrowseCountPlayAndGoUp() throws Exception {
        // Disk entries the media store does not hold: an empty folder, a subfolder in Calm, a
        // folder with only a text file, and a cover image plus a stray mp3 in Rock.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        new File(music, "Empty").mkdirs();
        new File(music, "Calm/Live").mkdirs();
        new File(music, "Docs").mkdirs();
        new File(music, "Docs/notes.txt").createNewFile();
        new File(music, "Rock/cover.jpg").createNewFile();
        new File(music, "Rock/Demo.mp3").createNewFile();
        activity = TestHost.start();
        shadowOf(activity).clickMenuItem(R.id.action_storage);
        waitFor(() -> shown("Internal storage") != null);
        row(shown("Internal storage")).performClick();
        // Music now has four subfolders: Rock, Calm, Empty and Docs.
        waitFor(() -> shown("Music") != null && shown("4 folders") != null);
        assertEquals("Storage", activity.getActionBar().getTitle());

        row(shown("Music")).performClick();
        // Rock counts four songs, its three library songs plus Demo.mp3, so the count follows the
        // files on disk.
        waitFor(() -> shown("Empty") != null && shown("4 songs") != null);
        assertEquals("Music", activity.getActionBar().getTitle());
        // Calm holds the Live subfolder and Quiet Lake, Empty shows the app's empty-folder text,
        // and Docs, which holds only a text file, shows "0 song".
        assertEquals("1 folder, 1 song", countOf("Calm"));
        assertEquals(activity.getString(R.string.directory_empty), countOf("Empty"));
        assertEquals("0 song", countOf("Docs"));

        row(shown("Rock")).performClick();
        waitFor(() -> shown("Open Sky.mp3") != null);
        // Files that are not audio are left out of the listing.
        assertNull(shown("cover.jpg"));
        // A file the media store doesn't hold gets no popup.
        popupOf("Demo.mp3").performClick();
        assertNull(ShadowDialog.getLatestDialog());
        row(shown("Night Train.mp3")).performClick();
        waitFor(PlaybackController::isPlaying);
        // Clicking a single file queues only that file, id 3.
        assertArrayEquals(new long[]{3}, PlaybackController.getQueue());
        // The file popup: add to queue
        popupOf("Open Sky.mp3").performClick();
        pick("Add to queue");
        waitFor(() -> PlaybackController.getQueue().length == 2);
        assertEquals(2, PlaybackController.getQueue()[1]);
        // Go to album and to artist open their screens; back returns to the folder.
        popupOf("Night Train.mp3").performClick();
        pick("Go to album");
        waitFor(() -> shown("After Dark") != null && shown("Night Train") != null && shown("Open Sky") == null);
        activity.getFragmentManager().popBackStackImmediate();
        popupOf("Open Sky.mp3").performClick();
        pick("Go to artist");
        waitFor(() -> shown("The Lanterns") != null && shown("First Light") != null && shown("Night Train") != null);
        activity.getFragmentManager().popBackStackImmediate();
        // Set as ringtone makes the song the default ringtone.
        popupOf("Open Sky.mp3").performClick();
        pick("Set as ringtone");
        // Open Sky has id 2, as the queue check above showed, so the default ringtone is that
        // row's audio URI.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        // Delete removes the file and its row; the folder above counts one song less.
        popupOf("Night Train.mp3").performClick();
        pick("Delete");
        // The delete goes through a confirmation dialog, and its positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown("Night Train.mp3") == null && shown("Open Sky.mp3") != null);
        assertFalse(new File(music, "Rock/Night Train.mp3").exists());

        // Up goes back to the folder above.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Back in Music, Rock counts three songs: four before the delete, minus Night Train.
        waitFor(() -> shown("Empty") != null && shown("Open Sky.mp3") == null && shown("Music") != null
                && "3 songs".equals(countOf("Rock")));
    }

    @Test
    public void scanFolderChooserLeavesUncheckedFoldersOut() throws Exception {
        activity = TestHost.start();
        tab(2);
        waitFor(() -> shown("Calm") != null);
        shadowOf(activity).clickMenuItem(R.id.action_scan_folders);
        waitFor(() -> shown("Calm") != null && shown(new File(Environment.getExternalStorageDirectory(), "Music/Calm").getPath()) != null);
        // The chooser row for Calm shows its single song in songs_count.
        assertEquals("1", ((TextView) ((View) shown("Calm").getParent().getParent()).findViewById(R.id.songs_count)).getText());
        row(shown("Calm")).performClick();
        activity.findViewById(R.id.pick_done).performClick();
        // The OK text disappearing shows that the chooser has closed.
        waitFor(() -> shown("Rock") != null && shown("OK") == null);
        assertNull(shown("Calm"));
        tab(0);
        waitFor(() -> shown("First Light") != null);
        // Still Water is Calm's only album, so its absence from the albums page shows that the
        // exclusion reached the library.
        assertNull(shown("Still Water"));
        // The chooser shows the left-out folder unchecked: OK again keeps it out.
        shadowOf(activity).clickMenuItem(R.id.action_scan_folders);
        waitFor(() -> shown("Calm") != null);
        activity.findViewById(R.id.pick_done).performClick();
        waitFor(() -> shown("After Dark") != null);
        assertNull(shown("Still Water"));
    }

    @Test
    public void withoutStoragePermissionPagesWaitForTheGrant() throws Exception {
        // Only read permission is denied, so the activity's request must name exactly that one
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked));
        ViewGroup pages = activity.findViewById(R.id.page_container);
        // Request code 1 with a denial leaves the page container without any pages.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(0, pages.getChildCount());
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // A later grant alone fills the pages, with no restart of the activity.
        waitFor(() -> shown("Still Water") != null);
    }
}
