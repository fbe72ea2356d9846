/*
 * Supplies DiffUtil with the sizes and element comparisons of two playlist lists, held by
 * reference without copying. Entries are matched by playlistId and compared with equals. A null
 * list reports size zero.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing;

import android.support.v7.util.DiffUtil;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Playlist;

public class PlaylistDiffCallback extends DiffUtil.Callback {

    private List<Playlist> newItems, oldItems;

    public PlaylistDiffCallback(List<Playlist> oldItems, List<Playlist> newItems) {
        this.newItems = newItems;
        this.oldItems = oldItems;
    }

    @Override
    public int getOldListSize() {
        if (newItems != null) {
            return newItems.size();
        }
        return 0;
    }

    @Override
    public int getNewListSize() {
        if (oldItems != null) {
            return oldItems.size();
        }
        return 0;
    }

    @Override
    public boolean areItemsTheSame(int i, int i1) {
        // A renamed playlist keeps its playlistId, so it is reported as changed content rather
        // than as a removal plus an insertion.
        return newItems.get(i).playlistId == oldItems.get(i1).playlistId;
    }

    @Override
    public boolean areContentsTheSame(int i, int i1) {
        Playlist newfile = newItems.get(i);
        Playlist oldfile = oldItems.get(i1);
        return newfile.equals(oldfile);
    }
}
