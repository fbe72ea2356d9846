/*
 * Supplies DiffUtil with the sizes and element comparisons of two song lists, held by reference
 * without copying. Songs are matched by id. A song counts as changed when equals fails or when its
 * id is a key in PlaybackState.pendingRemoval. A null list reports size zero.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing;

import android.support.v7.util.DiffUtil;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

public class QueueDiffCallback extends DiffUtil.Callback {

    private List<Song> newItems, oldItems;

    public QueueDiffCallback(List<Song> oldItems, List<Song> newItems) {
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
        // The same song appearing twice in a queue has the same id, so both copies count as the
        // same item.
        return newItems.get(i).id == oldItems.get(i1).id;
    }

    @Override
    public boolean areContentsTheSame(int i, int i1) {
        Song newfile = newItems.get(i);
        Song oldfile = oldItems.get(i1);
        // Identity and the pending-removal lookup both use the song id; a song listed there
        // never compares equal.
        return newfile.equals(oldfile) && !PlaybackState.pendingRemoval.containsKey(newfile.id);
    }
}
