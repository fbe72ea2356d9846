/*
 * Copies the given Song's fields into a Song subclass that adds a selected flag, so a picker can
 * mark songs without changing the Song objects it was built from.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.models;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.indexScroller.SectionItem;

/**
 * A song of the song picker, with its check mark.
 */
public class SongSelection extends Song implements SectionItem {
    /**
     * Starts false; nothing in this class sets it.
     */
    public boolean selected;

    /**
     * Only the fields listed here are copied; any other Song field keeps its default value.
     */
    public SongSelection(Song song) {
        id = song.id;
        title = song.title;
        artistName = song.artistName;
        artistId = song.artistId;
        albumName = song.albumName;
        albumId = song.albumId;
        trackNumber = song.trackNumber;
        duration = song.duration;
        path = song.path;
        year = song.year;
        bitrate = song.bitrate;
        dateAdded = song.dateAdded;
    }
}
