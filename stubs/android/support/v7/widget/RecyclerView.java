// Stand-in for the support library's RecyclerView, over framework views: it creates and binds a
// holder for every item of its adapter, lays the item views out as a list or grid (vertical or
// horizontal, as its layout manager says) inside a ScrollView or HorizontalScrollView, and
// re-binds on every adapter notification. Holders are kept per position and reused while the
// view type at that position stays the same. No item animations run.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {

    public static final int NO_POSITION = -1;

    private final Items items;
    private FrameLayout scroller;
    private LayoutManager layoutManager;
    private Adapter adapter;
    private SimpleItemAnimator itemAnimator = new SimpleItemAnimator();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private OnItemTouchListener touchTarget;
    private final State state = new State();
    private int pendingScroll = NO_POSITION;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new Items(context);
        setLayoutManager(null);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;

        public ViewHolder(View itemView) {
            // A null itemView is accepted here, while the support ViewHolder throws
            // IllegalArgumentException.
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return viewType;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onViewRecycled(VH holder) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : views) view.bind(0, Integer.MAX_VALUE, true);
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int start, int count) {
            for (RecyclerView view : views) view.bind(start, start + count, false);
        }

        public final void notifyItemRangeInserted(int start, int count) {
            // This rebinds every item from start on and ignores count, while the support adapter
            // binds only the new items and shifts the rest.
            notifyDataChangedFrom(start);
        }

        public final void notifyItemRangeRemoved(int start, int count) {
            notifyDataChangedFrom(start);
        }

        public final void notifyItemMoved(int from, int to) {
            notifyDataChangedFrom(Math.min(from, to));
        }

        private void notifyDataChangedFrom(int start) {
            for (RecyclerView view : views) view.bind(start, Integer.MAX_VALUE, true);
        }
    }

    /** Orientation and span of the arrangement; the subclasses set them. */
    public abstract static class LayoutManager {
        int orientation = 1;
        int span = 1;
        RecyclerView view;
    }

    /** Passed to item decorations. */
    public static class State {
    }

    /** getItemOffsets gives the space around each item. */
    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event);

        /**
         * This method is optional here and onRequestDisallowInterceptTouchEvent is absent, while
         * the support interface requires all three.
         */
        default void onTouchEvent(RecyclerView view, MotionEvent event) {
        }
    }

    /**
     * There is no onScrollStateChanged here, while the support listener also hears drag, settle
     * and idle states.
     */
    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView view, int dx, int dy) {
        }
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        // A manager already attached elsewhere is taken over silently, while the support
        // RecyclerView throws IllegalArgumentException for it.
        if (layout != null) layout.view = this;
        items.requestLayout();
        boolean vertical = orientation() == 1;
        if (scroller != null) {
            if (vertical == scroller instanceof ScrollView) return;
            scroller.removeView(items);
            removeView(scroller);
        }
        scroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
        scroller.addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, x - oldX, y - oldY);
        });
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
            for (ViewHolder holder : holders) recycle(holder);
            holders.clear();
            items.removeAllViews();
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.views.add(this);
            bind(0, Integer.MAX_VALUE, true);
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public SimpleItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void setItemAnimator(SimpleItemAnimator animator) {
        // The animator is only stored for getItemAnimator, so setting null disables nothing.
        itemAnimator = animator;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        items.requestLayout();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        if (position >= 0) {
            pendingScroll = position;
            requestLayout();
        }
    }

    /** The item view under the point (in this view's coordinates), or null. */
    public View findChildViewUnder(float x, float y) {
        for (ViewHolder holder : holders) {
            Rect bounds = new Rect(0, 0, holder.itemView.getWidth(), holder.itemView.getHeight());
            offsetDescendantRectToMyCoords(holder.itemView, bounds);
            if (bounds.contains((int) x, (int) y)) return holder.itemView;
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) return holder.position;
        }
        return NO_POSITION;
    }

    int orientation() {
        // With no layout manager, items still show as a vertical list, while the support
        // RecyclerView lays out nothing until one is set.
        return layoutManager == null ? 1 : layoutManager.orientation;
    }

    int findFirstVisibleItemPosition() {
        boolean vertical = orientation() == 1;
        int edge = vertical ? scroller.getScrollY() : scroller.getScrollX();
        for (int i = 0; i < holders.size(); i++) {
            View v = holders.get(i).itemView;
            if ((vertical ? v.getBottom() : v.getRight()) > edge) return i;
        }
        return holders.isEmpty() ? NO_POSITION : 0;
    }

    /**
     * Binds positions [from, to) of the adapter, creating a holder where none of the right view
     * type stands at that position. With trim, the items past the adapter's count go.
     */
    @SuppressWarnings("unchecked")
    void bind(int from, int to, boolean trim) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        int end = Math.min(to, trim ? count : Math.min(count, holders.size()));
        for (int p = Math.min(Math.max(0, from), holders.size()); p < end; p++) {
            int type = adapter.getItemViewType(p);
            ViewHolder holder = p < holders.size() ? holders.get(p) : null;
            if (holder == null || holder.viewType != type) {
                if (holder != null) {
                    recycle(holder);
                    items.removeViewAt(p);
                    holders.remove(p);
                }
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
                holders.add(p, holder);
                items.addView(holder.itemView, p);
            }
            holder.position = p;
            adapter.onBindViewHolder(holder, p);
        }
        while (trim && holders.size() > count) {
            recycle(holders.remove(holders.size() - 1));
            items.removeViewAt(holders.size());
        }
    }

    @SuppressWarnings("unchecked")
    private void recycle(ViewHolder holder) {
        holder.position = NO_POSITION;
        adapter.onViewRecycled(holder);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingScroll != NO_POSITION && pendingScroll < holders.size()) {
            View v = holders.get(pendingScroll).itemView;
            // This puts the item at the top or left edge, as far as the scroll view allows, while
            // the support LinearLayoutManager scrolls only as far as needed to show it.
            scroller.scrollTo(v.getLeft(), v.getTop());
        }
        pendingScroll = NO_POSITION;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return scroller.canScrollVertically(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return scroller.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        touchTarget = null;
        for (OnItemTouchListener l : touchListeners) {
            if (l.onInterceptTouchEvent(this, event)) {
                touchTarget = l;
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchTarget == null) return super.onTouchEvent(event);
        touchTarget.onTouchEvent(this, event);
        return true;
    }

    /** The item views, in rows (vertical) or columns (horizontal) of span cells each. */
    private final class Items extends ViewGroup {
        private final List<Rect> frames = new ArrayList<>();

        Items(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            boolean vertical = orientation() == 1;
            int span = layoutManager == null ? 1 : Math.max(1, layoutManager.span);
            int crossSpec = vertical ? widthSpec : heightSpec;
            int crossSize = MeasureSpec.getSize(crossSpec);
            boolean exact = MeasureSpec.getMode(crossSpec) == MeasureSpec.EXACTLY;
            int cellSpec = MeasureSpec.makeMeasureSpec(crossSize / span, MeasureSpec.getMode(crossSpec));
            int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int main = 0, line = 0, cross = 0, crossMax = 0;
            frames.clear();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                Rect o = new Rect(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
                Rect d = new Rect();
                for (ItemDecoration decoration : decorations) {
                    decoration.getItemOffsets(d, child, RecyclerView.this, state);
                    o.set(o.left + d.left, o.top + d.top, o.right + d.right, o.bottom + d.bottom);
                }
                child.measure(getChildMeasureSpec(vertical ? cellSpec : free, o.left + o.right, lp.width),
                        getChildMeasureSpec(vertical ? free : cellSpec, o.top + o.bottom, lp.height));
                int w = child.getMeasuredWidth() + o.left + o.right;
                int h = child.getMeasuredHeight() + o.top + o.bottom;
                if (i % span == 0) {
                    main += line;
                    line = 0;
                    cross = 0;
                }
                int x = (vertical ? cross : main) + o.left, y = (vertical ? main : cross) + o.top;
                frames.add(new Rect(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight()));
                cross += exact ? crossSize / span : (vertical ? w : h);
                crossMax = Math.max(crossMax, cross);
                line = Math.max(line, vertical ? h : w);
            }
            main += line;
            int crossTotal = resolveSize(crossMax, crossSpec);
            setMeasuredDimension(vertical ? crossTotal : main, vertical ? main : crossTotal);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount() && i < frames.size(); i++) {
                Rect f = frames.get(i);
                getChildAt(i).layout(f.left, f.top, f.right, f.bottom);
            }
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            return p instanceof MarginLayoutParams;
        }

        @Override
        protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
            return new MarginLayoutParams(p);
        }
    }
}
