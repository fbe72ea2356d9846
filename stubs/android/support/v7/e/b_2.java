// Stand-in for the support library's DiffUtil under its obfuscated name
// (android.support.v7.e.b_2): the callback type both names share, and the calls that point at
// android.support.v7.util.DiffUtil.
package android.support.v7.e;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

public class b_2 {

    /** calculateDiff */
    public static b_3 a(a_2 callback) {
        return new b_3(callback);
    }

    /** DiffUtil.Callback: a() old size, b() new size, a(old, new) same item, b(old, new) same contents. */
    public abstract static class a_2 {
        public abstract int a();

        public abstract int b();

        public abstract boolean a(int oldPosition, int newPosition);

        public abstract boolean b(int oldPosition, int newPosition);
    }

    /** DiffUtil.DiffResult */
    public static class b_3 extends DiffUtil.DiffResult {
        b_3(a_2 callback) {
            super(callback);
        }

        /** dispatchUpdatesTo */
        public void a(RecyclerView.Adapter adapter) {
            dispatchUpdatesTo(adapter);
        }
    }
}
