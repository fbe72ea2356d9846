/*
 * Supplies DiffUtil with the sizes and element comparisons of two folder lists, held by reference
 * without copying. Entries are matched by folderId and compared with equals. A null list reports
 * size zero.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing;

import android.support.v7.util.DiffUtil;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.FolderResult;

public class FolderDiffCallback extends DiffUtil.Callback {

    private List<FolderResult> newItems, oldItems;

    public FolderDiffCallback(List<FolderResult> oldItems, List<FolderResult> newItems) {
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
        // Two folders with the same folderId are treated as one item, whatever their other fields.
        // areContentsTheSame then decides whether the row needs rebinding.
        return newItems.get(i).folderId == oldItems.get(i1).folderId;
    }

    @Override
    public boolean areContentsTheSame(int i, int i1) {
        FolderResult newfile = newItems.get(i);
        FolderResult oldfile = oldItems.get(i1);
        return newfile.equals(oldfile);
    }
}
