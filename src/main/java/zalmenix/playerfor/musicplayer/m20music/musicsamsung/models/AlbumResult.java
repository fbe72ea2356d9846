/*
 * Holds one album's identity and counts for lists and section indexing, with equality over every
 * field but hashing by id only.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.models;

import java.util.Objects;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.indexScroller.SectionItem;

/**
 * An album of the library, with its songs counted.
 */
public class AlbumResult implements SectionItem {
    public long albumId;
    public String title;
    public String artist;
    public long artistId;
    public int songCount;
    /** The latest year of its songs; 0 when unknown. */
    public int year;

    public AlbumResult(long albumId, String title, String artist, long artistId, int songCount, int year) {
        this.albumId = albumId;
        this.title = title;
        this.artist = artist;
        this.artistId = artistId;
        this.songCount = songCount;
        this.year = year;
    }

    /**
     * Comparing every field lets two snapshots of the same album differ when, for example, the
     * song count changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlbumResult that = (AlbumResult) o;
        return albumId == that.albumId && artistId == that.artistId && songCount == that.songCount
                && year == that.year && Objects.equals(title, that.title) && Objects.equals(artist, that.artist);
    }

    /**
     * Hashes only the id; this stays consistent with equals, because equal albums always share an
     * id.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(albumId);
    }
}
