/*
 * Builds playlist lists for pickers and pages, and keeps favourite song ids as a string set in a
 * private preferences file. getPlaylists optionally puts the three auto playlists first, with
 * names from string resources, then appends the media-store playlists read through MediaQueries.
 * The favourite methods read and rewrite the whole set on every toggle.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.MediaQueries;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Playlist;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.QueryParams;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;

/**
 * The playlists (auto and stored) and the favourite songs, which are kept in preferences.
 */
public class FavouriteUtils {

    /**
     * Name of the preferences file that holds only the favourites set.
     */
    private static final String PREFS = "favourites";
    /**
     * Song ids are stored as decimal strings, because a preferences set holds only strings.
     */
    private static final String KEY_SONGS = "songs";

    /** The stored playlists by name, after the auto playlists when includeAutoPlaylists is set. */
    public static List<Playlist> getPlaylists(Context context, boolean includeAutoPlaylists) {
        List<Playlist> playlists = new ArrayList<>();
        if (includeAutoPlaylists) {
            // The auto playlists go first, in the fixed order last added, recently played, top
            // tracks.
            playlists.add(new Playlist(MusicUtils.PlaylistType.LastAdded.id, context.getString(R.string.playlist_last_added)));
            playlists.add(new Playlist(MusicUtils.PlaylistType.RecentlyPlayed.id, context.getString(R.string.playlist_recently_played)));
            playlists.add(new Playlist(MusicUtils.PlaylistType.TopTracks.id, context.getString(R.string.playlist_top_tracks)));
        }
        QueryParams params = new QueryParams();
        params.uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        params.projection = new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
        params.sortOrder = MediaStore.Audio.Playlists.NAME;
        // Each row maps to a Playlist from column 0 (id) and column 1 (name), matching the
        // projection order above.
        playlists.addAll(MediaQueries.list(context, cursor -> new Playlist(cursor.getLong(0), cursor.getString(1)), params));
        return playlists;
    }

    public static boolean isFavourite(Context context, long songId) {
        // A missing set counts as empty, so before any toggle every song reads as not a favourite.
        return prefs(context).getStringSet(KEY_SONGS, new HashSet<>()).contains(String.valueOf(songId));
    }

    /** Adds the song to the favourites, or removes it; true when it is a favourite now. */
    public static boolean toggleFavourite(Context context, long songId) {
        // Copies the stored set, because a set returned by getStringSet must not be modified in
        // place.
        Set<String> songs = new HashSet<>(prefs(context).getStringSet(KEY_SONGS, new HashSet<>()));
        // add returns false when the id is already there, which is what turns the call into a
        // removal.
        boolean added = songs.add(String.valueOf(songId));
        if (!added) {
            songs.remove(String.valueOf(songId));
        }
        // apply writes asynchronously, but later reads through the same preferences object already
        // see the new set.
        prefs(context).edit().putStringSet(KEY_SONGS, songs).apply();
        return added;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
