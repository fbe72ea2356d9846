/*
 * Supplies DiffUtil with the sizes and element comparisons of two album lists, held by reference
 * and never copied. Entries are matched by albumId. An album counts as changed when equals fails
 * or when its id is a key in PlaybackState.pendingRemoval. A null list reports size zero, so
 * DiffUtil never asks for one of its positions.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing;

import android.support.v7.util.DiffUtil;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.AlbumResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

public class AlbumDiffCallback extends DiffUtil.Callback {

    private List<AlbumResult> newItems, oldItems;

    public AlbumDiffCallback(List<AlbumResult> oldItems, List<AlbumResult> newItems) {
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
        return newItems.get(i).albumId == oldItems.get(i1).albumId;
    }

    @Override
    public boolean areContentsTheSame(int i, int i1) {
        AlbumResult newfile = newItems.get(i);
        AlbumResult oldfile = oldItems.get(i1);
        // An album whose id is waiting for removal never compares as unchanged, so DiffUtil
        // reports a change for its row even when the data is equal.
        return newfile.equals(oldfile) && !PlaybackState.pendingRemoval.containsKey(newfile.albumId);
    }
}
