/*
 * Provides the recently played and most played auto playlists as id cursors from
 * RecentMediaStorage, ordered by the play statistics it keeps.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders;

import android.content.Context;
import android.database.Cursor;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.RecentMediaStorage;

/**
 * The auto playlists made from the songs played: the latest played, and the most played.
 */
public class SmartPlaylists {

    /**
     * Passed as the row limit, so each auto playlist asks for at most 100 songs.
     */
    private static final int SIZE = 100;

    public enum Type {
        RecentSongs, TopTracks
    }

    /** A cursor whose first column holds the song ids of the playlist, in order. */
    public static Cursor query(Context context, Type type) {
        return new RecentMediaStorage(context).getSongIds(
                type == Type.RecentSongs ? "last_played DESC" : "play_count DESC, last_played DESC", SIZE);
    }
}
