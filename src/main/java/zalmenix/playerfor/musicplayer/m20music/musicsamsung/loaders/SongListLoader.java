/*
 * Turns id cursors into lists and looks up single songs in the media store by file path or by id.
 * Both lookups share getSong, which runs the default song query narrowed to one column value.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.MediaQueries;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.QueryParams;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

/**
 * Song ids from a cursor, and single songs of the media store.
 */
public class SongListLoader {

    /** The song ids in the first column of the cursor, which is then closed. */
    public static List<Long> load(Cursor cursor) {
        List<Long> ids = new ArrayList<>();
        // A null cursor gives an empty list instead of throwing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
            cursor.close();
        }
        return ids;
    }

    /** The song of the file, or null when the media store doesn't hold it. */
    public static Song getSongForPath(Context context, String path) {
        return getSong(context, MediaStore.Audio.Media.DATA, path);
    }

    /** The song of the id, or null when the media store doesn't hold it. */
    public static Song getSongForId(Context context, long id) {
        return getSong(context, MediaStore.Audio.Media._ID, String.valueOf(id));
    }

    private static Song getSong(Context context, String column, String value) {
        QueryParams params = Song.defaultQuery();
        // The value is bound through a placeholder, so paths containing quotes need no escaping.
        params.selection = column + "=?";
        params.selectionArgs = new String[]{value};
        // The default query still applies its music-only and non-empty-title filter, so a file
        // that fails it gives null.
        List<Song> songs = MediaQueries.list(context, Song::new, params);
        // When several rows match, only the first in title order is returned.
        return songs.isEmpty() ? null : songs.get(0);
    }
}
