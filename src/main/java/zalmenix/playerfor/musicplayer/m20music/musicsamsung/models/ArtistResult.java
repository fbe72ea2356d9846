/*
 * Holds one artist's id, name, album and song counts, with equality over every field but hashing
 * by id only.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.models;

import java.util.Objects;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.indexScroller.SectionItem;

/**
 * An artist of the library, with albums and songs counted.
 */
public class ArtistResult implements SectionItem {
    public long artistId;
    public String name;
    public int albumCount;
    public int songCount;

    public ArtistResult(long artistId, String name, int albumCount, int songCount) {
        this.artistId = artistId;
        this.name = name;
        this.albumCount = albumCount;
        this.songCount = songCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ArtistResult that = (ArtistResult) o;
        // Field-by-field equality means the same artist with one more song counts as changed.
        return artistId == that.artistId && albumCount == that.albumCount && songCount == that.songCount
                && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Hashing the id alone agrees with equals, since equal artists have equal ids.
        return Long.hashCode(artistId);
    }
}
