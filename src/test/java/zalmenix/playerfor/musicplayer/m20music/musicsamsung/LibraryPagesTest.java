/*
 * Drives the start screen with its pages and mini player, the albums grid and its card popup, and
 * the album and artist screens. The library is the sample library from TestHost, and artist
 * artwork comes from a LastFmServer that knows only The Lanterns. Shared static helpers find rows
 * by text, wait on conditions, map song titles to media store ids and compare the playback queue.
 * A diff-callback test at the end checks id matching and content comparison with no UI. Each test
 * starts the activity itself, so setUp only prepares data and the server, and tearDown stops it.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import static testing.TestHost.members;
import static testing.TestHost.pick;
import static testing.TestHost.row;
import static testing.TestHost.start;
import static testing.TestHost.waitFor;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import lastfm.LastFmServer;
import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.NowPlayingActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail.ArtistDetailFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing.AlbumDiffCallback;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing.ArtistDiffCallback;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.AlbumResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ArtistResult;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start with its pages and mini player, the albums page, the album and artist screens. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPagesTest {

    /**
     * Assigned inside each test after setUp, because some tests add songs before the activity
     * starts.
     */
    private MainActivity activity;
    /**
     * Owned by the test instance so that tearDown can stop the server that prepare started.
     */
    private LastFmServer lastFm;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so every test gets the sample library and a running server even
        // if it never touches artwork.
        lastFm = prepare();
    }

    @After
    public void tearDown() {
        // Stops the server after each test so that servers do not pile up across tests.
        lastFm.stop();
    }

    /** The host with the sample library, and a last.fm stand-in that knows The Lanterns only. */
    static LastFmServer prepare() throws Exception {
        // The server answers for The Lanterns only, so an artist screen for anyone else gets no
        // artwork.
        LastFmServer server = new LastFmServer(0, "The Lanterns");
        // Points the lastfm.base_url system property at this server; it must be set before install
        // and start so the app reads it when it first looks for artwork.
        System.setProperty("lastfm.base_url", server.getBaseUrl());
        TestHost.install();
        TestHost.addSampleLibrary();
        return server;
    }

    /** The texts of the pages and screens, the mini player left out. */
    static List<String> texts(MainActivity main) {
        // Reading only the content area keeps the mini player's title and artist out of page
        // assertions.
        return TestHost.texts(main.findViewById(R.id.content_area));
    }

    static void tap(MainActivity main, String text) throws InterruptedException {
        row(main, text).performClick();
        // Idling the main looper runs the posted work of the click, such as a fragment
        // transaction, before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    static void waitForTexts(MainActivity main, String... shown) throws InterruptedException {
        waitFor(() -> texts(main).containsAll(Arrays.asList(shown)));
    }

    static long[] ids(String... titles) {
        long[] ids = new long[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Looks each title up in the media store and keeps the first matching _id; titles are
            // taken to be unique in the test library.
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "title=?", new String[]{titles[i]}, null)) {
                // A title with no row leaves the cursor empty, and getLong then fails the test.
                c.moveToFirst();
                ids[i] = c.getLong(0);
            }
        }
        return ids;
    }

    static void waitForQueue(long[] queue, int position) throws InterruptedException {
        // All three conditions must hold at the same moment, so a queue that is right but not yet
        // playing keeps the wait going.
        waitFor(() -> Arrays.equals(queue, PlaybackController.getQueue())
                && PlaybackController.getQueuePosition() == position && PlaybackController.isPlaying());
    }

    /** Opens the album card's popup and picks the item with this title. */
    private void popup(String album, String item) throws InterruptedException {
        // The popup button lives inside the card's row, so the card is found by its album text
        // first.
        row(activity, album).findViewById(R.id.popup_menu).performClick();
        pick(item);
    }

    /** Back as Android does it (Robolectric's shadow only finishes): the last screen leaves. */
    private void back() {
        // Pops the top screen off the back stack at once, and the idle that follows runs any UI
        // work the pop posted.
        activity.getFragmentManager().popBackStackImmediate();
        ShadowLooper.idleMainLooper();
    }

    private int indexOf(String text) {
        return texts(activity).indexOf(text);
    }

    private boolean inOrder(String first, String second, String third) {
        // Each indexOf reruns texts, and a missing text gives -1; the first check stops a missing
        // first title from passing, and a missing later title fails its own comparison.
        return indexOf(first) >= 0 && indexOf(first) < indexOf(second) && indexOf(second) < indexOf(third);
    }

    @Test
    public void startShowsEveryPageAndTheMiniPlayer() throws Exception {
        // The activity starts on the Albums page, so the album titles are among the first texts
        // expected.
        activity = start();
        waitForTexts(activity, "Albums", "Playlists", "Folders", "Genres", "Artists", "After Dark", "First Light", "Still Water");
        tap(activity, "Playlists");
        waitForTexts(activity, "Favourites");
        tap(activity, "Folders");
        // The Folders page shows folder names, which here are Rock and Calm.
        waitForTexts(activity, "Rock", "Calm");
        tap(activity, "Genres");
        waitForTexts(activity, "Rock", "Ambient");
        tap(activity, "Albums");
        waitForTexts(activity, "After Dark");

        TextView title = activity.findViewById(R.id.title), artist = activity.findViewById(R.id.artist);
        // Playing straight through the service, not the UI, shows that the mini player follows
        // playback started anywhere.
        TestHost.service.playAll(ids("Quiet Lake"), 0, false);
        waitFor(() -> "Quiet Lake".contentEquals(title.getText()) && "Mira Stone".contentEquals(artist.getText()));
    }

    @Test
    public void albumsPageGridAndPopup() throws Exception {
        activity = start();
        // A-Z by album (the default album sort preference), whatever order the media store holds them in.
        waitFor(() -> texts(activity).subList(7, texts(activity).size()).equals(
                Arrays.asList("After Dark", "The Lanterns", "First Light", "The Lanterns", "Still Water", "Mira Stone")));
        // Both cards are fetched before the wait, so the wait checks their layout positions and
        // not a new lookup.
        View first = row(activity, "After Dark"), second = row(activity, "First Light");
        waitFor(() -> second.getLeft() > first.getLeft());
        // An equal top and a larger left mean the two cards share a grid row rather than stacking
        // as a list.
        assertEquals(first.getTop(), second.getTop());

        popup("First Light", "Play");
        // Play replaces the queue with the album's tracks in track order and starts at position 0.
        waitForQueue(ids("Morning Road", "Open Sky"), 0);
        popup("Still Water", "Play next");
        // Play next puts Quiet Lake right after the current song, between the two First Light
        // tracks.
        waitFor(() -> Arrays.equals(ids("Morning Road", "Quiet Lake", "Open Sky"), PlaybackController.getQueue()));
        popup("After Dark", "Add to queue");
        // Add to queue appends Night Train after everything that is already queued.
        waitFor(() -> Arrays.equals(ids("Morning Road", "Quiet Lake", "Open Sky", "Night Train"), PlaybackController.getQueue()));

        // Holding the latest dialog lets the wait below tell the playlist chooser apart from any
        // dialog shown before it.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        popup("After Dark", "Add to playlist");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != menu && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        pick("Favourites");
        // Playlist 1 must end with Night Train after Quiet Lake, so the add appends the album's
        // songs to what the playlist held.
        waitFor(() -> members(1).equals(Arrays.asList(ids("Quiet Lake")[0], ids("Night Train")[0])));

        popup("Still Water", "Edit tags");
        AlertDialog tagger = ShadowAlertDialog.getLatestAlertDialog();
        // The first EditText found depth-first in the tag dialog is the album field, as the next
        // assertion confirms.
        EditText albumField = firstEditText(tagger.getWindow().getDecorView());
        assertEquals("Still Water", albumField.getText().toString());
        albumField.setText("Calm Water");
        tagger.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The rename must reach the Quiet Lake row in the media store, not only the card on
        // screen.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"album"}, "title=?", new String[]{"Quiet Lake"}, null)) {
            c.moveToFirst();
            assertEquals("Calm Water", c.getString(0));
        }

        // Go to album and to artist open the card's album and its artist.
        popup("After Dark", "Go to album");
        // Seeing Night Train but no Morning Road shows that the After Dark album screen opened and
        // not First Light.
        waitFor(() -> texts(activity).contains("Night Train") && !texts(activity).contains("Morning Road"));
        back();
        popup("First Light", "Go to artist");
        // The artist screen lists the artist's songs from both albums along with the album titles.
        waitForTexts(activity, "The Lanterns", "Morning Road", "Night Train", "After Dark");
        back();

        // A plain tap on a card opens that album, and After Dark must then be absent.
        tap(activity, "First Light");
        waitForTexts(activity, "Morning Road", "Open Sky");
        assertFalse(texts(activity).contains("After Dark"));
    }

    /**
     * Depth-first search for the first EditText in the tree; returns null when the tree has none.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void albumScreenListsByTrackPlaysShufflesAndSorts() throws Exception {
        // Alpha Wave is track 3 of First Light, so it comes last by track number but first A-Z,
        // which makes the two orders tell apart.
        TestHost.addSong("Rock", "Alpha Wave", "The Lanterns", "First Light", 3, "Rock");
        activity = start();
        // The album sort items stay hidden until an album screen is shown.
        assertFalse(sortItemsShown());
        tap(activity, "First Light");
        waitForTexts(activity, "Morning Road", "Open Sky", "Alpha Wave");
        assertTrue(sortItemsShown());
        // Track order is 1, 2, 3 for Morning Road, Open Sky and Alpha Wave.
        assertTrue(indexOf("Morning Road") < indexOf("Open Sky") && indexOf("Open Sky") < indexOf("Alpha Wave"));

        tap(activity, "Open Sky");
        long[] byTrack = ids("Morning Road", "Open Sky", "Alpha Wave");
        // Tapping Open Sky queues the whole album in track order with position 1 current.
        waitForQueue(byTrack, 1);
        waitFor(() -> "Open Sky".contentEquals(((TextView) activity.findViewById(R.id.title)).getText()));

        // The fab starts a shuffled play and opens the full-screen player.
        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> {
            Intent started = shadowOf(activity).peekNextStartedActivity();
            return started != null && NowPlayingActivity.class.getName().equals(started.getComponent().getClassName());
        });
        // Sorted copies let the check ignore the shuffle's order: the queue must hold the same
        // songs as the album, neither more nor fewer.
        long[] shuffled = PlaybackController.getQueue().clone(), sorted = byTrack.clone();
        Arrays.sort(shuffled);
        Arrays.sort(sorted);
        assertArrayEquals(sorted, shuffled);
        // A shuffle starts from the head of the new queue.
        assertEquals(0, PlaybackController.getQueuePosition());

        shadowOf(activity).clickMenuItem(R.id.menu_sort_by_az);
        // The A-Z order puts Alpha Wave before Morning Road.
        waitFor(() -> indexOf("Alpha Wave") >= 0 && indexOf("Alpha Wave") < indexOf("Morning Road"));
        // The A-Z order is kept as a preference and applied when the album opens again; up leaves.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        ShadowLooper.idleMainLooper();
        tap(activity, "First Light");
        waitFor(() -> inOrder("Alpha Wave", "Morning Road", "Open Sky"));
        // Z-A, newest year first, longest first (the durations grow with the track number).
        ContentValues year = new ContentValues();
        year.put("year", 2022);
        activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, year, "title=?", new String[]{"Morning Road"});
        year.put("year", 2018);
        activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, year, "title=?", new String[]{"Open Sky"});
        shadowOf(activity).clickMenuItem(R.id.menu_sort_by_za);
        // Z-A reverses the titles: Open Sky, Morning Road, Alpha Wave.
        waitFor(() -> inOrder("Open Sky", "Morning Road", "Alpha Wave"));
        shadowOf(activity).clickMenuItem(R.id.menu_sort_by_year);
        waitFor(() -> inOrder("Morning Road", "Alpha Wave", "Open Sky"));
        shadowOf(activity).clickMenuItem(R.id.menu_sort_by_duration);
        // Longest first follows track number in reverse, 3, 2, 1, which gives Alpha Wave, Open
        // Sky, Morning Road.
        waitFor(() -> inOrder("Alpha Wave", "Open Sky", "Morning Road"));
    }

    @Test
    public void artistsPageAndScreenWithLastFmArtwork() throws Exception {
        activity = start();
        tap(activity, "Artists");
        // Each artist row shows a name and an album and song count: Mira Stone has 1 album with 1
        // song, The Lanterns 2 albums with 3 songs.
        waitFor(() -> texts(activity).subList(7, texts(activity).size()).equals(
                Arrays.asList("Mira Stone", "1 album · 1 song", "The Lanterns", "2 albums · 3 songs")));

        tap(activity, "The Lanterns");
        // The artist screen lists all three songs and both albums, with album rows showing song
        // counts of 2 and 1.
        waitForTexts(activity, "Morning Road", "Open Sky", "Night Train", "First Light", "After Dark", "2 songs", "1 song");
        ImageView art = artistArt();
        // The art counts as loaded only once a 500-pixel-wide bitmap from the server has replaced
        // the placeholder.
        waitFor(() -> art.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) art.getDrawable()).getBitmap().getWidth() == 500);

        tap(activity, "After Dark");
        waitForTexts(activity, "Night Train");
        // An album opened from the artist screen shows only that album's songs.
        assertFalse(texts(activity).contains("Morning Road"));

        // Mira Stone is unknown to last.fm (404): the screen keeps its placeholder.
        back();
        // Two pops close the album screen and then The Lanterns' artist screen, which leaves the
        // Artists page showing.
        back();
        tap(activity, "Mira Stone");
        waitForTexts(activity, "Quiet Lake");
        // The fragment is kept so that its private flag can be read while the lookup runs.
        ArtistDetailFragment screen = (ArtistDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ImageView placeholder = artistArt();
        // The drawable shown before the lookup ends is kept for the identity check at the end.
        Drawable shown = placeholder.getDrawable();
        assertNotNull(shown);
        // The private fetchingArtist flag is read by reflection so the test waits for the lookup
        // to finish instead of sleeping for a fixed time.
        Field fetching = ArtistDetailFragment.class.getDeclaredField("fetchingArtist");
        fetching.setAccessible(true);
        waitFor(() -> {
            try {
                return !fetching.getBoolean(screen);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The same drawable object is still shown, so the failed lookup set no new image.
        assertSame(shown, placeholder.getDrawable());
    }

    /** Whether the options menu, as the activity builds it now, shows the album-song sort items. */
    private boolean sortItemsShown() {
        // A throwaway PopupMenu supplies an empty Menu, and running the activity's create and
        // prepare callbacks on it shows what the options menu would look like now.
        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_sort_by_az).isVisible();
    }

    private ImageView artistArt() {
        // Finds the artist_art view in whichever fragment currently fills the container; it fails
        // if that fragment has no view.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.artist_art);
    }

    @Test
    public void diffCallbacksMatchByIdAndCompareContents() {
        // Album 1 changes in its fifth argument from 2 to 3 between the lists, and album 2 stays
        // the same.
        List<AlbumResult> oldAlbums = Arrays.asList(new AlbumResult(1, "A", "X", 7, 2, 2020), new AlbumResult(2, "B", "X", 7, 1, 2020));
        List<AlbumResult> newAlbums = Arrays.asList(new AlbumResult(1, "A", "X", 7, 3, 2020), new AlbumResult(2, "B", "X", 7, 1, 2020),
                new AlbumResult(3, "C", "Y", 8, 1, 0));
        // The new list is passed first and the old one second, as the size assertions below show.
        AlbumDiffCallback albums = new AlbumDiffCallback(newAlbums, oldAlbums);
        assertEquals(2, albums.getOldListSize());
        assertEquals(3, albums.getNewListSize());
        assertTrue(albums.areItemsTheSame(0, 0));
        // Items match by id: old index 0 is id 1 and new index 1 is id 2, so they are different
        // items.
        assertFalse(albums.areItemsTheSame(0, 1));
        // Same id but a changed field, so the row is the same item with new contents.
        assertFalse(albums.areContentsTheSame(0, 0));
        assertTrue(albums.areContentsTheSame(1, 1));

        ArtistDiffCallback artists = new ArtistDiffCallback(
                Arrays.asList(new ArtistResult(5, "Renamed", 1, 1)), Arrays.asList(new ArtistResult(5, "Name", 1, 1)));
        assertEquals(1, artists.getOldListSize());
        assertTrue(artists.areItemsTheSame(0, 0));
        assertFalse(artists.areContentsTheSame(0, 0));
        // Identical fields give equal contents even though the objects are separate instances.
        assertTrue(new ArtistDiffCallback(Arrays.asList(new ArtistResult(5, "Name", 1, 1)),
                Arrays.asList(new ArtistResult(5, "Name", 1, 1))).areContentsTheSame(0, 0));
    }
}
