/*
 * Holds the picture urls parsed from an artist.getinfo answer; mArtwork stays null when the answer
 * has no image array.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.models;

import java.util.List;

/** An artist as last.fm's artist.getinfo describes it. */
public class LastfmArtist {

    /** The artist's pictures from small to large (last.fm gives small, medium, large, extralarge, mega). */
    public List<Artwork> mArtwork;

    public static class Artwork {
        /**
         * An empty string when the image entry has no "#text" value.
         */
        public String mUrl;
    }
}
