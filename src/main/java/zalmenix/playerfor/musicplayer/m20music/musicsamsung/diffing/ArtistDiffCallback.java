/*
 * Supplies DiffUtil with the sizes and element comparisons of two artist lists, held by reference
 * without copying. Entries are matched by artistId and compared with equals. A null list reports
 * size zero.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing;

import android.support.v7.util.DiffUtil;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ArtistResult;

public class ArtistDiffCallback extends DiffUtil.Callback {

    private List<ArtistResult> newItems, oldItems;

    public ArtistDiffCallback(List<ArtistResult> oldItems, List<ArtistResult> newItems) {
        this.newItems = newItems;
        this.oldItems = oldItems;
    }

    @Override
    public int getOldListSize() {
        if (newItems != null)
            return newItems.size();
        return 0;
    }

    @Override
    public int getNewListSize() {
        if (oldItems != null)
            return oldItems.size();
        return 0;
    }

    @Override
    public boolean areItemsTheSame(int i, int i1) {
        // Identity rests on the id alone, so an artist whose name or counts changed is still the
        // same item. Its row is then updated in place, not removed and re-added.
        return newItems.get(i).artistId == oldItems.get(i1).artistId;
    }

    @Override
    public boolean areContentsTheSame(int i, int i1) {
        ArtistResult newfile = newItems.get(i);
        ArtistResult oldfile = oldItems.get(i1);
        return newfile.equals(oldfile);
    }
}
