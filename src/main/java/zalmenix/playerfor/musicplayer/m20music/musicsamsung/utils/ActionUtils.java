/*
 * Static helpers for moving between screens. Album and artist pages are shown inside MainActivity,
 * so the activity passed must be one. Now-playing and the tag editor are separate activities, and
 * a prebuilt intent reopens MainActivity on the queue.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.NowPlayingActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.SongTagEditorActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail.AlbumDetailFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail.ArtistDetailFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

/** Navigation between the app's screens. */
public class ActionUtils {

    /** Opens the album screen over MainActivity's pages; sharedElement (may be null) names the art's transition. */
    public static void navigateToAlbum(Activity activity, long albumId, Pair<View, String> sharedElement) {
        ((MainActivity) activity).showScreen(AlbumDetailFragment.newInstance(albumId, sharedElement != null,
                sharedElement != null ? sharedElement.second : null));
    }

    /**
     * Passes false and null, the same values navigateToAlbum uses when there is no shared element.
     */
    public static void goToArtist(Activity activity, long artistId) {
        ((MainActivity) activity).showScreen(ArtistDetailFragment.newInstance(artistId, false, null));
    }

    /** Starts the now-playing screen, without the window animation unless animate is set. */
    public static void openNowPlaying(Activity activity, boolean animate) {
        activity.startActivity(new Intent(activity, NowPlayingActivity.class));
        // Must follow startActivity; the values 0, 0 drop both the enter and the exit animation.
        if (!animate) activity.overridePendingTransition(0, 0);
    }

    public static void editTags(Context context, Song song) {
        context.startActivity(SongTagEditorActivity.createIntent(context, song));
    }

    public static Intent createPlayQueueIntent(Context context) {
        // NEW_TASK lets this start from outside an activity. CLEAR_TOP with SINGLE_TOP reuses a
        // running MainActivity, which then gets the extra through onNewIntent instead of being
        // recreated.
        return new Intent(context, MainActivity.class)
                .putExtra(MainActivity.EXTRA_SCREEN, MainActivity.SCREEN_QUEUE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
