/*
 * Static helpers shared by the screens: media-store URIs, duration and label formatting, colours
 * derived from the app theme engine, version checks, and song actions such as sharing, setting a
 * ringtone and deleting. Every colour choice goes through isLight, a weighted luminance test. Song
 * actions build content URIs from media-store ids via songUri. Deletion takes two steps: a
 * confirmation dialog, then deleteSongs removes files and rows before the list adapter drops the
 * row.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executor;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.SearchResultsAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.directory.DirectoryAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

public class MusicUtils {

    /** Runs the app's AsyncTasks (blurs, queue and folder loads). */
    public static final Executor BACKGROUND_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /** What a list handed to the player was taken from. */
    public enum SortOrder {
        NA, Album
    }

    /** The auto playlists, by the ids their Playlist rows carry; every other id is a stored playlist. */
    public enum PlaylistType {
        /**
         * Each auto playlist carries a distinct negative id; Custom's 0 is skipped by fromId, so
         * it never matches directly.
         */
        LastAdded(-1), RecentlyPlayed(-2), TopTracks(-3), Custom(0);

        public final long id;

        PlaylistType(long id) {
            this.id = id;
        }

        /**
         * Linear scan over the constants: -2 gives RecentlyPlayed, while 42 or 0 falls through to
         * Custom.
         */
        public static PlaylistType fromId(long id) {
            for (PlaylistType type : values()) {
                if (type.id == id && type != Custom) return type;
            }
            return Custom;
        }
    }

    /**
     * Null and finished tasks are left alone; otherwise the task is cancelled with interruption
     * allowed.
     */
    public static void cancelTask(AsyncTask task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    /** The album-art placeholder drawn for the given ATE theme key. */
    public static int getAlbumPlaceholderRes(Context context, String themeKey, boolean round) {
        // Any key other than exactly "dark_theme", including null, gets the light placeholder.
        return "dark_theme".equals(themeKey) ? R.drawable.ic_album_placeholder_dark : R.drawable.ic_album_placeholder_light;
    }

    /** "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(Context context, long seconds) {
        // Whole-second split: 3725 s gives h=1, m=2, s=5, printed "1:02:05", and 65 s gives
        // "1:05". Locale.US keeps ASCII digits whatever the device language.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static String getQuantityLabel(Context context, int pluralsRes, int count) {
        // count is passed twice, once to pick the plural form and once as the format argument for
        // the string's placeholder.
        return context.getResources().getQuantityString(pluralsRes, count, count);
    }

    public static String joinStrings(Context context, String first, String second) {
        return first + " - " + second;
    }

    /** The last segment of a path, or the fallback when there is none. */
    public static String getDisplayName(String path, String fallback) {
        // File.getName keeps the text after the last separator, so "/music/a.mp3" gives "a.mp3"; a
        // null path or "/" yields the fallback.
        String name = path == null ? "" : new File(path).getName();
        return name.isEmpty() ? fallback : name;
    }

    public static String bundleToString(Bundle bundle) {
        // For logging. Produces text such as "Bundle{ a=1; b=x; }", and a null bundle gives
        // "null".
        if (bundle == null) return "null";
        StringBuilder sb = new StringBuilder("Bundle{");
        for (String key : bundle.keySet()) {
            sb.append(' ').append(key).append('=').append(bundle.get(key)).append(';');
        }
        return sb.append(" }").toString();
    }

    public static int getAccentColor(Context context) {
        // Passes the current theme key from ThemeUtils to e.e of the app theme engine and returns
        // its result unchanged.
        return com.afollestad.appthemeengine.e.e(context, ThemeUtils.getThemeKey(context));
    }

    /** Black or white, whichever reads better on the given background. */
    public static int getContrastColor(int background) {
        return isLight(background) ? Color.BLACK : Color.WHITE;
    }

    /** The colour of controls drawn for the ATE primary value: image themes (1-3) get white, white or unset gets dark grey, any other colour itself. */
    public static int getTintColor(int themeColor) {
        // Checked before the alpha test, because 1 to 3 have zero alpha and would otherwise get
        // dark grey.
        if (themeColor >= 1 && themeColor <= 3) return Color.WHITE;
        // For example, 0xFFFFFFFF is light and gives 0xFF424242, while 0xFF1976D2 (luminance about
        // 0.39) is returned as itself.
        return Color.alpha(themeColor) == 0 || isLight(themeColor) ? 0xFF424242 : themeColor;
    }

    public static int getTintColor(Context context) {
        // Applies the same rule to the value that e.c of the theme engine returns for the current
        // key.
        return getTintColor(com.afollestad.appthemeengine.e.c(context, ThemeUtils.getThemeKey(context)));
    }

    private static boolean isLight(int color) {
        // Uses the Rec. 601 luma weights scaled to 0..1, with alpha ignored. Pure yellow scores
        // (76.2 + 149.7) / 255 = 0.886 and counts as light; pure red scores 0.299 and counts as
        // dark.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 > 0.6;
    }

    /** Gives the view the largest size of the refWidth:refHeight shape that fits in width x height. */
    public static void resizeToAspect(View view, int width, int height, int refWidth, int refHeight) {
        // The smaller ratio keeps the shape inside both bounds. Fitting 16:9 into 1080x1080 gives
        // scale min(67.5, 120) = 67.5, so the view becomes 1080x608. The view must already have
        // layout params, because they are changed in place.
        float scale = Math.min((float) width / refWidth, (float) height / refHeight);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = Math.round(refWidth * scale);
        params.height = Math.round(refHeight * scale);
        view.setLayoutParams(params);
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Nothing here holds a theme-dependent cache; the theme chooser calls this as it closes. */
    public static void release() {
    }

    private static Uri songUri(long id) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    public static void shareTrack(Context context, long id) {
        // The chooser makes the user pick the target app each time instead of using a default.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, songUri(id));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_song)));
    }

    public static AlertDialog getSongDetailsDialog(Context context, Song song) {
        // Duration is stored in ms and is divided down to seconds, so 245000 shows as "4:05". The
        // five values fill the placeholders of song_info_text in order.
        String text = context.getString(R.string.song_info_text, song.title, song.artistName, song.albumName,
                formatDuration(context, song.duration / 1000), song.path);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.song_info)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** Makes the song the phone's ringtone; without the right to write settings it opens that screen instead. */
    public static void setAsRingtone(FragmentActivity activity, Song song) {
        // From Marshmallow on, changing the default ringtone needs the write-settings grant.
        // Without it the user is sent to that screen and nothing changes, so the call has to be
        // made again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        Uri uri = songUri(song.id);
        ContentValues values = new ContentValues();
        // Marks the media-store row as a ringtone before making it the default.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        activity.getContentResolver().update(uri, values, null, null);
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(activity, activity.getString(R.string.ringtone_set, song.title), Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks before deleting; on OK removes the songs' files and their media-store rows, then
     * the row at position from the file browser's or the search results' list.
     */
    public static void deleteTracks(Context context, String name, long[] ids, RecyclerView.Adapter adapter, int position) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.delete_song_confirm, name))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    deleteSongs(context, ids);
                    // The adapter must be a DirectoryAdapter or a SearchResultsAdapter; any other
                    // type fails the cast.
                    if (adapter instanceof DirectoryAdapter) ((DirectoryAdapter) adapter).removeItem(position);
                    else ((SearchResultsAdapter) adapter).removeItem(position);
                    // Notifies after the item has left the adapter's data, so the list animates
                    // one row out at that position.
                    adapter.notifyItemRangeRemoved(position, 1);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void deleteSongs(Context context, long[] ids) {
        // An empty array returns before any query or delete.
        if (ids.length == 0) return;
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) args[i] = String.valueOf(ids[i]);
        // One placeholder per id keeps the ids as bound arguments: three ids give "_id IN (?,?,?)"
        // with args such as {"5","9","12"}.
        String where = MediaStore.Audio.Media._ID + " IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")";
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Files are removed first, while the rows still hold their paths; deleting the rows first
        // would leave nothing to find the paths by. A null cursor skips file removal.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, where, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        // Reuses the same where clause and arguments, so the rows removed are exactly the ones
        // queried.
        context.getContentResolver().delete(uri, where, args);
    }
}
