/*
 * Carries the artist name that one artist.getinfo request is sent for.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.models;

public class ArtistQuery {

    public final String mArtist;

    public ArtistQuery(String artistName) {
        mArtist = artistName;
    }
}
