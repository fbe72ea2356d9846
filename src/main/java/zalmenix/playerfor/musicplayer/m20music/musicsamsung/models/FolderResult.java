/*
 * Models a library folder whose id is derived from its path without regard to case, with equality
 * that adds the song count to the base comparison.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.models;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.file.BaseFileObject;

/**
 * A folder that holds songs of the library: name, path and songCount, with an id made from the
 * path.
 */
public class FolderResult extends BaseFileObject {
    public long folderId;

    public FolderResult(String path, String name) {
        this.path = path;
        this.name = name;
        // Derived rather than passed in, so the same path always yields the same id.
        this.folderId = idOf(path);
    }

    /** The id of a folder path, the same for every spelling case of it. */
    public static long idOf(String path) {
        // The int hash is widened to long, so "/Music" and "/music" give the same id.
        return path.toLowerCase().hashCode();
    }

    /** The base compares the path, which the id is made from. */
    @Override
    public boolean equals(Object o) {
        return super.equals(o) && songCount == ((FolderResult) o).songCount;
    }
}
