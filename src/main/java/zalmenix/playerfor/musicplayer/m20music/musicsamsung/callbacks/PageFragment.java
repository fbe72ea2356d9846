package zalmenix.playerfor.musicplayer.m20music.musicsamsung.callbacks;

/**
 * A page registered with BaseActivity through addMusicStateListener, called on the player's
 * broadcasts.
 */
public interface PageFragment {

    /** The library changed (…refresh): load the page again. */
    void reload();

    /** The current track changed (…metachanged). */
    void onMetaChanged();

    /** Playback started or paused (…playstatechanged). */
    default void onPlayStateChanged() {
    }

    /** A playlist changed (…playlistchanged). */
    default void onPlaylistChanged() {
    }

    /** The queue may have changed: called once the service is connected. */
    default void onQueueChanged() {
    }
}
