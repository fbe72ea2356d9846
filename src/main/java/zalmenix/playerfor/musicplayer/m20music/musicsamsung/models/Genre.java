/*
 * Holds a media-store genre's id and name.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.models;

/**
 * A genre of the media store.
 */
public class Genre {
    public int id;
    public String name;

    /** The callers also hand in song and album counts, which nothing reads. */
    public Genre(int id, String name, int songCount, int albumCount) {
        this.id = id;
        this.name = name;
    }
}
