/*
 * Finds storage roots: the primary external storage path, fixed when the class loads, and
 * removable-volume roots derived from the app's per-volume files folders. Also picks a cache
 * folder for artwork, preferring the external cache.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {

    public static final String internalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Roots of the removable volumes (SD cards), taken from the app's per-volume files folders. */
    public static ArrayList<String> getExternalStoragePaths() {
        ArrayList<String> paths = new ArrayList<>();
        File[] dirs = AppContextHolder.getInstance().getContext().getExternalFilesDirs(null);
        // The first entry is on the primary (internal) storage.
        for (int i = 1; i < dirs.length; i++) {
            // A null entry is a volume that is currently unavailable, and it is skipped.
            if (dirs[i] == null) continue;
            String path = dirs[i].getAbsolutePath();
            // Trims the app-specific tail, so "/storage/sdcard1/Android/data/<pkg>/files" becomes
            // "/storage/sdcard1". A path without that segment is kept whole.
            int cut = path.indexOf("/Android/data/");
            paths.add(cut > 0 ? path.substring(0, cut) : path);
        }
        return paths;
    }

    /** Folder for cropped cover images, ending with a separator. */
    public static String getArtworkCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        // Falls back to the internal cache when there is no external cache directory.
        if (dir == null) dir = context.getCacheDir();
        return new File(dir, "artwork").getAbsolutePath() + File.separator;
    }
}
