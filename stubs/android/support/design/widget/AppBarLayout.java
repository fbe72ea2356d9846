// Stand-in for the design library's AppBarLayout: a vertical LinearLayout. Nothing here scrolls
// it away, so its offset stays 0; each layout tells the offset listeners so.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {

    /** OnOffsetChangedListener: a(layout, offset) is onOffsetChanged. */
    public interface a_2 {
        void a(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<a_2> listeners = new ArrayList<>();

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** addOnOffsetChangedListener */
    public void a(a_2 listener) {
        listeners.add(listener);
    }

    /** removeOnOffsetChangedListener */
    public void b(a_2 listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (a_2 listener : new ArrayList<>(listeners)) listener.a(this, 0);
    }
}
