/*
 * Lazily created singleton over the default SharedPreferences. Each getter reads its key with the
 * default shown there, and each setter writes asynchronously with apply. It is built on the
 * application context, so the instance can outlive any activity.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The app's settings, in the default SharedPreferences. */
public class AppPrefs {

    private static AppPrefs instance;

    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized AppPrefs getInstance(Context context) {
        // Synchronized, so two first callers still get one instance; contexts passed on later
        // calls are ignored.
        if (instance == null) instance = new AppPrefs(context.getApplicationContext());
        return instance;
    }

    public boolean shouldShowAutoPlaylists() {
        return prefs.getBoolean("show_auto_playlists", true);
    }

    public void setShowAutoPlaylists(boolean show) {
        prefs.edit().putBoolean("show_auto_playlists", show).apply();
    }

    /** MediaStore ORDER BY column of the artist list. */
    public String getArtistSortOrder() {
        // The sort direction is a separate flag, not part of this string.
        return prefs.getString("artist_sort_order", "artist_key");
    }

    public boolean isArtistSortDescending() {
        return prefs.getBoolean("artist_sort_descending", false);
    }

    /** MediaStore ORDER BY column of the album list. */
    public String getAlbumSortOrder() {
        return prefs.getString("album_sort_order", "album_key");
    }

    public boolean isAlbumSortDescending() {
        return prefs.getBoolean("album_sort_descending", false);
    }

    /** MediaStore ORDER BY of an album's songs. */
    public String getAlbumSongSortOrder() {
        return prefs.getString("album_song_sort_order", "track");
    }

    public void setAlbumSongSortOrder(String order) {
        prefs.edit().putString("album_song_sort_order", order).apply();
    }

    public boolean isFullScreenTapEnabled() {
        return prefs.getBoolean("full_screen_tap", true);
    }

    public boolean isLockScreenEnabled() {
        return prefs.getBoolean("lock_screen", true);
    }

    /**
     * Writes false; no method here turns it back on.
     */
    public void disableLockScreen() {
        prefs.edit().putBoolean("lock_screen", false).apply();
    }

    /** Language tag of the chosen UI language; empty follows the system. */
    public String getLocale() {
        // The empty default means no language tag has been stored.
        return prefs.getString("locale", "");
    }

    /** The folders the user unchecked in the scan-folder chooser; their songs are left out of the library. */
    public List<String> getExcludedFolders() {
        // Copied into a list because the set from getStringSet must not be modified; the order is
        // not kept.
        return new ArrayList<>(prefs.getStringSet("excluded_folders", new HashSet<>()));
    }

    public void setExcludedFolders(List<String> folders) {
        // A fresh set is stored, so duplicate entries in the list collapse into one.
        prefs.edit().putStringSet("excluded_folders", new HashSet<>(folders)).apply();
    }
}
