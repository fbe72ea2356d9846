package zalmenix.playerfor.musicplayer.m20music.musicsamsung.models;

/**
 * A genre of the media store.
 */
public class Genre {
    public int id;
    public String name;
    public int songCount;
    public int albumCount;

    public Genre(int id, String name, int songCount, int albumCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
        this.albumCount = albumCount;
    }
}
