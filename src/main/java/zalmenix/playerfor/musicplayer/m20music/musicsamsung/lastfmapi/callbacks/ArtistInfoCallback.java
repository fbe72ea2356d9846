/*
 * Receives the outcome of one artist lookup; LastFmClient calls exactly one of the two methods per
 * request.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.callbacks;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.models.LastfmArtist;

/** Called on the main thread. */
public interface ArtistInfoCallback {

    void onArtistInfoSuccess(LastfmArtist artist);

    void onArtistInfoFailed();
}
