/*
 * Collects the library songs whose containing folder has the requested folder id, keeping the
 * repository's order.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders;

import android.content.Context;

import java.util.ArrayList;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.FolderResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

/**
 * The library songs of one folder.
 */
public class FolderSongLoader {

    public static ArrayList<Song> getSongs(Context context, long directoryId) {
        ArrayList<Song> songs = new ArrayList<>();
        for (Song song : SongRepository.getInstance().loadSongs(context)) {
            // Recomputes each song's folder id with the same idOf that FolderResult uses, so ids
            // match whatever the path's case; an unknown id gives an empty list.
            if (FolderResult.idOf(SongRepository.folderOf(song)) == directoryId) songs.add(song);
        }
        return songs;
    }
}
