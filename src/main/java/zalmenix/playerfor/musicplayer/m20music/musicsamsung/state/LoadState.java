/*
 * Names two states, LOADED and CLICKED, with no fields or behavior.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.state;

public enum LoadState {
    LOADED,
    CLICKED
}
