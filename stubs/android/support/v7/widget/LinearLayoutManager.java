// Stand-in for the support library's LinearLayoutManager: a one-span list, vertical or
// horizontal, for the RecyclerView stand-in.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored, while the support class lays items out from the end when it is
        // true.
        this.orientation = orientation;
    }

    public int findFirstVisibleItemPosition() {
        return view == null ? RecyclerView.NO_POSITION : view.findFirstVisibleItemPosition();
    }
}
