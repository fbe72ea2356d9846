/*
 * Finds one album by scanning every album that the song repository loads and comparing ids.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders;

import android.content.Context;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.AlbumResult;

/**
 * One album of the library.
 */
public class AlbumLoader {

    /** The album of the id, or null when no library song is on it. */
    public static AlbumResult getAlbum(Context context, long albumId) {
        // A linear scan over the full album list on each call; the first album with a matching id
        // is returned.
        for (AlbumResult album : SongRepository.getInstance().loadAlbums(context)) {
            if (album.albumId == albumId) return album;
        }
        return null;
    }
}
