// Stand-in for the support library's GridLayoutManager: rows (or columns) of spanCount cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        // There is no span-size lookup, so every item takes one cell.
        super(context, orientation, reverseLayout);
        this.span = spanCount;
    }
}
