// Stand-in for the support library's StaggeredGridLayoutManager: laid out as an even grid of
// spanCount cells per row (or column).
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        // Both values are stored unchecked; the library throws on an orientation other than
        // HORIZONTAL or VERTICAL.
        this.span = spanCount;
        this.orientation = orientation;
    }
}
