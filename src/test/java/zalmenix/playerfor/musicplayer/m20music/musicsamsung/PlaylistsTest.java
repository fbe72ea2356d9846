/*
 * Robolectric tests for the playlists tab of MainActivity over TestHost's sample library. setUp
 * opens the second tab and waits until "Favourites" shows. Each test then clicks rows, menus and
 * dialogs and checks both the rows on screen, through find and texts on content_area, and what the
 * media store holds, through the query helpers. Clicks that post work are followed by waitFor
 * polling or an idle of the main looper. In the adapter list, index 3 is "Favourites", and indexes
 * 1 and 2 are the auto playlists that count plays.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import static testing.TestHost.find;
import static testing.TestHost.members;
import static testing.TestHost.pick;
import static testing.TestHost.row;
import static testing.TestHost.waitFor;
import android.app.AlertDialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.PlaylistAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Playlist;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playlists page, creating playlists, auto playlists, the song picker, PlaylistDialogs. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    private MainActivity activity;
    /** "Quiet Lake", the fourth song of the sample library and the only member of "Favourites". */
    private static final long QUIET = 4;

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        TestHost.addSampleLibrary();
        activity = TestHost.start();
        ((android.view.ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(1).performClick();
        // The page loads asynchronously, so the test waits until its only stored playlist shows.
        waitFor(() -> shown("Favourites") != null);
    }

    @Test
    public void pageShowsPlaylistsWithCountsAndCoversAndTapPlays() throws Exception {
        List<String> texts = TestHost.texts(activity.findViewById(R.id.content_area));
        // The count "4" is three auto playlists plus "Favourites"; the list of texts is the
        // failure message, so a miss shows what was there.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("4",
                "Last added", "4 songs", "Recently played", "Top tracks", "0 songs", "Favourites", "1 song")));
        Playlist favourites = playlists().get(3);
        // The cover of "Favourites" is the album art uri of the album of its only member.
        assertEquals(MusicUtils.getAlbumArtUri(albumOf(QUIET)).toString(), favourites.coverUri);
        // An empty playlist, here "Recently played", carries the cover value "nosongs".
        assertEquals("nosongs", playlists().get(1).coverUri);

        // Tapping a row plays the playlist, so QUIET heads the queue.
        row(shown("Favourites")).performClick();
        waitFor(PlaybackController::isPlaying);
        assertEquals(QUIET, PlaybackController.getQueue()[0]);
        // The play is recorded: the page built again counts it in both played auto playlists.
        ((android.view.ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(1).performClick();
        // The size must stay 4, while each played auto playlist goes from 0 to 1 song.
        waitFor(() -> playlists().size() == 4 && playlists().get(1).songCount == 1 && playlists().get(2).songCount == 1);
    }

    @Test
    public void addButtonCreatesPlaylist() throws Exception {
        activity.findViewById(R.id.iv_add_play_list).performClick();
        ShadowLooper.idleMainLooper();
        // The add button opens a dialog whose content view is the name field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Road trip");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // storedPlaylists sorts by name, so the new playlist follows "Favourites".
        assertEquals(Arrays.asList("Favourites", "Road trip"), storedPlaylists());
        // The page reloads on the playlist broadcast; the new row diffs in, empty.
        waitFor(() -> shown("Road trip") != null);
        assertEquals("0 songs", ((TextView) ((View) shown("Road trip").getParent()).findViewById(R.id.row_subtitle)).getText());
        // With the new playlist, the count goes from 4 to 5.
        assertEquals("5", ((TextView) activity.findViewById(R.id.tv_count)).getText());
    }

    @Test
    public void menuTogglesAutoPlaylists() throws Exception {
        Menu menu = optionsMenu();
        MenuItem toggle = menu.findItem(R.id.action_view_auto_playlists);
        assertEquals("Hide auto playlists", toggle.getTitle());
        // The item is chosen as the options panel would choose it; with the auto playlists hidden,
        // only "Favourites" is left, so the count is "1".
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, toggle);
        waitFor(() -> shown("Favourites") != null && shown("Last added") == null);
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_count)).getText());
        // A new menu is built so that its title comes from the state after the toggle.
        assertEquals("Show auto playlists", optionsMenu().findItem(R.id.action_view_auto_playlists).getTitle());
    }

    @Test
    public void longPressPicksSongsIntoPlaylist() throws Exception {
        // A long press opens the song picker for the playlist, with its add button disabled until
        // a song is selected.
        assertTrue(row(shown("Favourites")).performLongClick());
        waitFor(() -> shown("Morning Road") != null);
        View add = activity.findViewById(R.id.pick_done);
        assertFalse(add.isEnabled());
        // "Select all" toggles: the first tap selects every song, and the second clears the
        // selection and disables add again.
        row(shown("Select all")).performClick();
        assertTrue(add.isEnabled());
        row(shown("Select all")).performClick();
        assertFalse(add.isEnabled());
        row(shown("Night Train")).performClick();
        row(shown("Open Sky")).performClick();
        assertTrue(add.isEnabled());
        add.performClick();
        ShadowLooper.idleMainLooper();
        // The existing member stays first, then the picked songs follow in the order they were
        // tapped.
        assertEquals(Arrays.asList(QUIET, 3L, 2L), members(playlists().get(3).playlistId));
        // Back on the page, the changed row is bound again with its new count.
        waitFor(() -> shown("3 songs") != null && shown("Favourites") != null);
    }

    @Test
    public void popupAddsToPlaylistOrToNewOne() throws Exception {
        // Opening the folder screen for Music/Rock lists files by name.
        activity.openScreen(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/Rock").getPath());
        waitFor(() -> shown("Open Sky.mp3") != null);
        // Two levels above the title is the row that holds the popup button.
        View menuButton = ((View) shown("Open Sky.mp3").getParent().getParent()).findViewById(R.id.popup_menu);
        menuButton.performClick();
        pick("Add to playlist");
        pick("Favourites");
        // Playlist id 1 is "Favourites", and the song is appended after QUIET.
        assertEquals(Arrays.asList(QUIET, 2L), members(1));

        menuButton.performClick();
        pick("Add to playlist");
        // Choosing the new-playlist entry opens the create dialog; once created, the song is its
        // only member, under playlist id 2.
        pick(activity.getString(R.string.new_playlist));
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(create).getView()).setText("Drive");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Drive", "Favourites"), storedPlaylists());
        assertEquals(Arrays.asList(2L), members(2));
    }

    /**
     * Builds the options menu outside any toolbar by giving a PopupMenu's Menu to the activity's
     * panel callbacks; prepare runs after create so the titles reflect the current state.
     */
    private Menu optionsMenu() {
        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /**
     * Reads the adapter's list directly, in the order shown.
     */
    private List<Playlist> playlists() {
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.recyclerview);
        return ((PlaylistAdapter) list.getAdapter()).getPlaylists();
    }

    /**
     * Expects the song to exist: the result of moveToFirst is not checked before getLong.
     */
    private static long albumOf(long songId) {
        try (Cursor c = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "album_id", "_id=" + songId, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /**
     * Stored playlist names, sorted by name.
     */
    private static List<String> storedPlaylists() {
        List<String> names = new ArrayList<>();
        try (Cursor c = query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "name", null, "name")) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    /**
     * A one-column query with no selection arguments, so any value has to be inlined in selection.
     */
    private static Cursor query(android.net.Uri uri, String column, String selection, String order) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{column}, selection, null, order);
    }

    /** The shown TextView with exactly this text above the mini player, or null. */
    private TextView shown(String text) {
        return find(activity.findViewById(R.id.content_area), text);
    }
}
