/*
 * Reads the member audio ids of one media-store playlist, ordered by play order.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.MediaQueries;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.QueryParams;

/**
 * The song ids of a stored playlist, in playing order.
 */
public class SongsByIdLoader {

    public static List<Long> load(Context context, long playlistId) {
        QueryParams params = new QueryParams();
        params.uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        params.projection = new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID};
        // Sorting by PLAY_ORDER matches the numbering addToPlaylist writes, where new members
        // follow the existing count.
        params.sortOrder = MediaStore.Audio.Playlists.Members.PLAY_ORDER;
        // Column 0 is AUDIO_ID, the only column requested.
        return MediaQueries.list(context, cursor -> cursor.getLong(0), params);
    }
}
