/*
 * A Robolectric test of the search screen opened from the main menu. It reuses LibraryPagesTest's
 * preparation and its tap and queue helpers. One extra song is added so that a two-letter query
 * matches in every section. The test types queries and compares the flat list of texts in
 * search_results, with section headers and row lines in order, then plays a result and deletes it.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import lastfm.LastFmServer;
import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;

import static org.robolectric.Shadows.shadowOf;
import static zalmenix.playerfor.musicplayer.m20music.musicsamsung.LibraryPagesTest.ids;
import static testing.TestHost.waitFor;

/** The search screen opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private LastFmServer lastFm;

    @Before
    public void setUp() throws Exception {
        // prepare sets up the library shared with LibraryPagesTest and returns the LastFmServer
        // that tearDown stops after each test.
        lastFm = LibraryPagesTest.prepare();
    }

    @After
    public void tearDown() {
        lastFm.stop();
    }

    @Test
    public void typingMatchesSongsAlbumsAndArtistsAndTapPlays() throws Exception {
        // "Stone Garden" by "Mira Stone" on "Still Water" gives "St" a song, an album and an
        // artist to match.
        TestHost.addSong("Calm", "Stone Garden", "Mira Stone", "Still Water", 2, "Ambient");
        MainActivity activity = TestHost.start();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        waitFor(() -> activity.findViewById(R.id.search_query) != null);
        EditText query = activity.findViewById(R.id.search_query);

        query.setText("zzz");
        waitFor(() -> results(activity).isEmpty());

        query.setText("St");
        // Each section header is followed by its rows; an album row gives its title and then its
        // artist, and the artist row is followed by its album and song counts.
        List<String> expected = Arrays.asList("Songs", "Stone Garden", "Mira Stone", "Albums", "First Light", "The Lanterns",
                "Still Water", "Mira Stone", "Artists", "Mira Stone", "1 album - 2 songs");
        waitFor(() -> expected.equals(results(activity)));

        LibraryPagesTest.tap(activity, "Stone Garden");
        LibraryPagesTest.waitForQueue(ids("Stone Garden"), 0);

        // Delete takes the song's row out of the results.
        ((View) TestHost.find(activity.findViewById(R.id.search_results), "Stone Garden").getParent().getParent())
                .findViewById(R.id.popup_menu).performClick();
        TestHost.pick("Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Requiring "Still Water" to stay shows that the results were shown again and not just
        // emptied.
        waitFor(() -> !results(activity).contains("Stone Garden") && results(activity).contains("Still Water"));
    }

    private static List<String> results(MainActivity activity) {
        return TestHost.texts(activity.findViewById(R.id.search_results));
    }
}
