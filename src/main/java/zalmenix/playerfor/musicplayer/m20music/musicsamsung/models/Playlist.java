package zalmenix.playerfor.musicplayer.m20music.musicsamsung.models;

import java.util.Objects;

/**
 * A stored playlist of the media store, or an auto playlist (negative id).
 */
public class Playlist {
    /**
     * Negative for auto playlists, so addToPlaylist ignores them.
     */
    public long playlistId;
    public String name;
    /**
     * Not set by the constructor; it stays 0 until assigned.
     */
    public int songCount;
    /** Album art of the first song, or "nosongs" for an empty playlist. */
    public String coverUri;

    public Playlist(long playlistId, String name) {
        this.playlistId = playlistId;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Playlist that = (Playlist) o;
        return playlistId == that.playlistId && songCount == that.songCount && Objects.equals(name, that.name)
                && Objects.equals(coverUri, that.coverUri);
    }

    @Override
    public int hashCode() {
        // Hashes only the id, which agrees with equals, since equal playlists share an id.
        return Long.hashCode(playlistId);
    }
}
