/*
 * Robolectric tests for SongTagEditorActivity, opened from a song's popup, from createIntent, or
 * with no song extra. The tests type into the fields, press save or back, and then check toasts,
 * dialogs, whether the activity is finishing, and what the media store holds afterwards. The cover
 * test writes a PNG, feeds it back as the picked image, runs UCropActivity on the crop intent the
 * editor starts and returns the crop's result to the editor before saving. editorController keeps
 * the ActivityController for tests that later need lifecycle steps such as pause, stop or destroy.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import static testing.TestHost.pick;
import static testing.TestHost.row;
import static testing.TestHost.waitFor;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toolbar;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.SongTagEditorActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.SongListLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagEditorTest {

    private static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * The tests treat a visible save item as the sign of unsaved edits: it is hidden before any
     * change and shown after one.
     */
    private static boolean saveShown(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_save).isVisible();
    }

    private static ActivityController<SongTagEditorActivity> editorController(Application app, long id) {
        Song song = SongListLoader.getSongForId(app, id);
        // setup() takes the activity through create, start and resume before the controller is
        // returned.
        return Robolectric.buildActivity(SongTagEditorActivity.class, SongTagEditorActivity.createIntent(app, song)).setup();
    }

    private static SongTagEditorActivity editor(Application app, long id) {
        return editorController(app, id).get();
    }

    @Test
    public void editorFromSongPopupFillsFieldsAndStopsAtTheHiddenSelection() throws Exception {
        Application app = TestHost.install();
        TestHost.addSampleLibrary();
        MainActivity main = TestHost.start();
        // Opens the album, then the popup of its song row.
        row(main, "First Light").performClick();
        row(main, "Morning Road").findViewById(R.id.popup_menu).performClick();
        pick("Edit tags");
        // The popup only records the start intent, so the editor is built from that intent to use
        // the same extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        SongTagEditorActivity editor = Robolectric.buildActivity(SongTagEditorActivity.class, started).setup().get();

        assertEquals("Morning Road", field(editor, R.id.title_edit_text));
        assertEquals("First Light", field(editor, R.id.album_edit_text));
        assertEquals("The Lanterns", field(editor, R.id.artist_edit_text));
        // The genre query names a hidden "" column, so the genre field is hidden.
        waitFor(() -> editor.findViewById(R.id.genre_edit_text).getVisibility() == View.GONE);
        assertFalse(saveShown(editor));

        // An empty title is refused.
        ((EditText) editor.findViewById(R.id.title_edit_text)).setText("  ");
        // A title of only spaces counts as empty.
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        assertEquals("The title cannot be empty", ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.title_edit_text)).setText("Morning Road (Live)");
        assertTrue(saveShown(editor));
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        // The update's selection is a hidden "" with one argument: the media store refuses it.
        waitFor(editor::isFinishing);
        assertEquals("Could not save the tags", ShadowToast.getTextOfLatestToast());
        // The failed save leaves the stored title of song 1 unchanged.
        assertEquals("Morning Road", SongListLoader.getSongForId(app, 1).title);
    }

    @Test
    public void backAsksBeforeDiscardingChangesAndMissingSongCloses() throws Exception {
        Application app = TestHost.install();
        long id = TestHost.addSong("Rock", "Morning Road", "The Lanterns", "First Light", 1, "Rock");
        SongTagEditorActivity editor = editor(app, id);
        // With nothing changed, back finishes at once and no dialog is shown.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        SongTagEditorActivity changed = editor(app, id);
        ((EditText) changed.findViewById(R.id.artist_edit_text)).setText("Other Band");
        changed.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Discard your changes?", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the editor open; the positive one finishes it, and the stored
        // artist is left unchanged.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(changed.isFinishing());
        changed.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(changed.isFinishing());
        assertEquals("The Lanterns", SongListLoader.getSongForId(app, id).artistName);

        // Without the song extra the editor closes, and closing does not fail.
        ActivityController<SongTagEditorActivity> none = Robolectric.buildActivity(SongTagEditorActivity.class,
                new Intent(app, SongTagEditorActivity.class)).setup();
        assertTrue(none.get().isFinishing());
        // Destroying the activity after it closed itself must not throw.
        none.destroy();
    }

    @Test
    public void newCoverGoesThroughTheCropIntoTheMediaStore() throws Exception {
        Application app = TestHost.install();
        long id = TestHost.addSong("Rock", "Morning Road", "The Lanterns", "First Light", 1, "Rock");
        long albumId = SongListLoader.getSongForId(app, id).albumId;
        // A 300 by 200 PNG in the cache directory acts as the picked image.
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<SongTagEditorActivity> controller = editorController(app, id);
        SongTagEditorActivity editor = controller.get();
        ShadowActivity shadow = shadowOf(editor);

        editor.findViewById(R.id.album_art).performClick();
        // Tapping the art starts an activity for a result; the test answers it with the file's
        // uri.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Receiving the pick starts the crop, checked by request code 69; UCropActivity then
        // really runs on that intent, and its result intent is handed back to the editor.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertTrue(saveShown(editor));

        shadow.clickMenuItem(R.id.menu_save);
        // Leaving the screen while the tags save: the save still ends it, the progress gone.
        controller.pause().stop();
        waitFor(editor::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Tags saved", ShadowToast.getTextOfLatestToast());
        // The album art uri for the album id resolves to the file that was stored, which must be a
        // non-empty ".artwork" file.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://media/external/audio/albumart/" + albumId),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            File cover = new File(c.getString(0));
            assertTrue(cover.getName().endsWith(".artwork") && cover.length() > 0);
        }
        // The album's entry in artworkUpdateTimes shows that the saved cover was recorded for that
        // album.
        assertTrue(PlaybackState.artworkUpdateTimes.containsKey(albumId));
    }
}
