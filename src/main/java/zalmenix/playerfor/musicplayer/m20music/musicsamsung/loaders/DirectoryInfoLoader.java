/*
 * Finds one folder by scanning the folders the song repository loads and comparing each folder id
 * to the one asked for.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders;

import android.content.Context;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.FolderResult;

/**
 * One folder of the library.
 */
public class DirectoryInfoLoader {

    /** The folder of the id, or null when no library song is in it. */
    public static FolderResult getDirectory(Context context, long directoryId) {
        for (FolderResult folder : SongRepository.getInstance().loadFolders(context, false)) {
            // folderId comes from FolderResult.idOf, so any case spelling of the same path gives
            // the same id.
            if (folder.folderId == directoryId) return folder;
        }
        return null;
    }
}
