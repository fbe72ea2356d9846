// Stand-in for the design library's CollapsingToolbarLayout: a FrameLayout that never collapses;
// its title and scrim colour go to the Toolbar inside it.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toolbar;

public class CollapsingToolbarLayout extends FrameLayout {

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) return (Toolbar) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void setTitle(CharSequence title) {
        Toolbar toolbar = findToolbar(this);
        // With no Toolbar inside, the title is dropped; the design library stores it and draws it
        // itself.
        if (toolbar != null) toolbar.setTitle(title);
    }

    public void setContentScrimColor(int color) {
        Toolbar toolbar = findToolbar(this);
        if (toolbar != null) toolbar.setBackgroundColor(color);
    }
}
