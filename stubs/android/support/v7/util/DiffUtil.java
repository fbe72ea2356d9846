// Stand-in for the support library's DiffUtil: a longest-common-subsequence diff of the old and
// new lists that the callback describes, dispatched to an adapter as range inserts, removals and
// changes (moves come out as a removal and an insert).
package android.support.v7.util;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiffUtil {

    /** The old and new lists, and how their items compare. */
    public abstract static class Callback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);
    }

    public static DiffResult calculateDiff(Callback callback) {
        return new DiffResult(callback);
    }

    public static class DiffResult {
        private static final int SAME = 0, CHANGED = 1, INSERTED = 2, REMOVED = 3;

        /** Each step is {kind, position in the old list}, in list order. */
        private final List<int[]> steps = new ArrayList<>();

        private DiffResult(Callback callback) {
            int oldSize = callback.getOldListSize(), newSize = callback.getNewListSize();
            int start = 0;
            while (start < oldSize && start < newSize && callback.areItemsTheSame(start, start)) start++;
            int oldEnd = oldSize, newEnd = newSize;
            while (oldEnd > start && newEnd > start && callback.areItemsTheSame(oldEnd - 1, newEnd - 1)) {
                oldEnd--;
                newEnd--;
            }
            // lcs[i][j]: common length of old[start+i..oldEnd) and new[start+j..newEnd)
            int[][] lcs = new int[oldEnd - start + 1][newEnd - start + 1];
            for (int i = oldEnd - 1; i >= start; i--) {
                for (int j = newEnd - 1; j >= start; j--) {
                    int a = i - start, b = j - start;
                    lcs[a][b] = callback.areItemsTheSame(i, j) ? lcs[a + 1][b + 1] + 1 : Math.max(lcs[a + 1][b], lcs[a][b + 1]);
                }
            }
            int i = 0, j = 0;
            while (i < oldSize || j < newSize) {
                boolean middle = i >= start && j >= start && (i < oldEnd || j < newEnd);
                int a = i - start, b = j - start;
                if (!middle || (i < oldEnd && j < newEnd && callback.areItemsTheSame(i, j) && lcs[a][b] == lcs[a + 1][b + 1] + 1)) {
                    steps.add(new int[]{callback.areContentsTheSame(i, j) ? SAME : CHANGED, i});
                    i++;
                    j++;
                } else if (j < newEnd && (i == oldEnd || lcs[a][b + 1] >= lcs[a + 1][b])) {
                    steps.add(new int[]{INSERTED, i});
                    j++;
                } else {
                    steps.add(new int[]{REMOVED, i});
                    i++;
                }
            }
        }

        /** Sends the steps from the end of the list backwards, so old positions stay valid. */
        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            int k = steps.size() - 1;
            while (k >= 0) {
                int kind = steps.get(k)[0], position = steps.get(k)[1], count = 1;
                while (k - count >= 0 && steps.get(k - count)[0] == kind
                        && steps.get(k - count)[1] == (kind == INSERTED ? position : position - count)) {
                    count++;
                }
                k -= count;
                int first = kind == INSERTED ? position : position - count + 1;
                if (kind == CHANGED) adapter.notifyItemRangeChanged(first, count);
                if (kind == INSERTED) adapter.notifyItemRangeInserted(first, count);
                if (kind == REMOVED) adapter.notifyItemRangeRemoved(first, count);
            }
        }
    }
}
