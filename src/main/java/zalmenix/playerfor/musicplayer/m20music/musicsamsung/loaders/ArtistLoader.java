/*
 * Finds one artist by scanning the repository's artists and returns a placeholder with the
 * requested id and zero counts when none matches.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders;

import android.content.Context;
import android.provider.MediaStore;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ArtistResult;

/**
 * One artist of the library.
 */
public class ArtistLoader {

    /** The artist of the id; one named "&lt;unknown&gt;" with no songs when the library has none. */
    public static ArtistResult getArtist(Context context, long artistId) {
        for (ArtistResult artist : SongRepository.getInstance().loadArtists(context)) {
            if (artist.artistId == artistId) return artist;
        }
        // The fallback means callers never get null here; it keeps the requested id and uses the
        // media store's unknown-name string.
        return new ArtistResult(artistId, MediaStore.UNKNOWN_STRING, 0, 0);
    }
}
