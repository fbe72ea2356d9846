/*
 * Works as a touch listener on a RecyclerView. A down event on a row's handle claims the gesture,
 * moves shift that row by translation, and an up reports the source and drop positions. The scroll
 * listener must also be added to the same list so that startY follows scrolling. Only one drag is
 * tracked at a time, in dragged.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user drag a row of a list by its handle: the row follows the finger, and when it is
 * dropped on another row the listener is told both positions.
 */
public class DragReorderHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    private int dragHandleId;
    private OnItemMovedListener listener;
    private View dragged;
    private int from = RecyclerView.NO_POSITION;
    private float startY;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // Scrolling by dy moves the content up, so the start point shifts with it and the
            // translation stays relative to the finger: a start of 300 after a 40 px scroll
            // becomes 260.
            startY -= dy;
        }
    };

    public void setDragHandleId(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    public void setOnItemMovedListener(OnItemMovedListener listener) {
        this.listener = listener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        // Once a drag has started, every further event is claimed so the list doesn't scroll under
        // it; otherwise only down events are examined.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return dragged != null;
        View item = view.findChildViewUnder(event.getX(), event.getY());
        View handle = item == null ? null : item.findViewById(dragHandleId);
        if (handle == null) return false;
        Rect bounds = new Rect();
        handle.getDrawingRect(bounds);
        view.offsetDescendantRectToMyCoords(handle, bounds);
        // The handle's rect is converted into list coordinates before the hit test. A down
        // elsewhere on the row is left to normal handling.
        if (!bounds.contains((int) event.getX(), (int) event.getY())) return false;
        dragged = item;
        // The position is taken at the down event so it can be paired with the drop target later.
        from = view.getChildAdapterPosition(item);
        startY = event.getY();
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent event) {
        if (dragged == null) return;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragged.setTranslationY(event.getY() - startY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Translation is reset before the target lookup, so findChildViewUnder sees the
                // rows at their laid-out places. A cancel never reports a move.
                dragged.setTranslationY(0);
                dragged = null;
                View target = event.getActionMasked() == MotionEvent.ACTION_UP
                        ? view.findChildViewUnder(event.getX(), event.getY()) : null;
                int to = target == null ? RecyclerView.NO_POSITION : view.getChildAdapterPosition(target);
                if (to != RecyclerView.NO_POSITION && to != from && listener != null) {
                    listener.onItemMoved(from, to);
                }
                break;
            default:
                break;
        }
    }
}
