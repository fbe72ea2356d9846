// Stand-in for the support library's DrawerLayout: a FrameLayout whose children with a start or
// end layout_gravity are drawers, kept off screen while closed. openDrawer(gravity) opens one;
// dragging an open drawer towards its edge closes it when released past halfway. Listeners hear
// only onDrawerClosed, the one callback whose body does anything.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private final Map<View, Float> offsets = new HashMap<>();
    private final int touchSlop;
    private View dragged;
    private float downX;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for content. */
    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : 0;
    }

    private float offset(View drawer) {
        Float offset = offsets.get(drawer);
        return offset == null ? 0 : offset;
    }

    private void moveDrawer(View drawer, float offset) {
        offsets.put(drawer, offset);
        int direction = side(drawer) == Gravity.RIGHT ? 1 : -1;
        drawer.setTranslationX(direction * (1 - offset) * drawer.getWidth());
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    /**
     * The drawer jumps open with no animation and no listener is told, while the support
     * DrawerLayout animates it and calls onDrawerOpened.
     */
    public void openDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side(child) != 0 && side(child) == wanted) moveDrawer(child, 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side(child) != 0) moveDrawer(child, offset(child));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            // A tap on the content leaves an open drawer open, while the support DrawerLayout dims
            // the content and closes the drawer on that tap.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragged = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (dragged == null && Math.abs(dx) > touchSlop) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Only an open drawer can be dragged, and no edge swipe opens a closed one
                        // as in the support DrawerLayout.
                        if (side(child) != 0 && offset(child) > 0) dragged = child;
                    }
                }
                if (dragged != null && dragged.getWidth() > 0) {
                    float toEdge = side(dragged) == Gravity.RIGHT ? dx : -dx;
                    moveDrawer(dragged, Math.max(0, Math.min(1, 1 - toEdge / dragged.getWidth())));
                }
                return dragged != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged != null) {
                    View drawer = dragged;
                    dragged = null;
                    // Only the release position decides, while the support DrawerLayout also
                    // weighs fling velocity.
                    boolean close = offset(drawer) < 0.5f;
                    moveDrawer(drawer, close ? 0 : 1);
                    if (close) {
                        for (DrawerListener l : new ArrayList<>(listeners)) l.onDrawerClosed(drawer);
                    }
                }
                return false;
            default:
                return false;
        }
    }
}
