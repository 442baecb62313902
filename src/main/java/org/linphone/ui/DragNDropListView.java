/*
 * Rows are reordered by touch in three steps: onInterceptTouchEvent claims a down gesture when
 * startDrag finds it on a visible handle, onTouchEvent then passes moves to the visibility
 * listener, and on lift it gives the drop listener the from and to positions. dragFrom and
 * draggedRow carry the drag between these calls and are reset together when it ends.
 */
package org.linphone.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import welsanor.com.root.R;

import unnamed.DragDropListener;
import unnamed.DragVisibilityListener;

/**
 * A list whose rows are reordered by dragging their handle (the row's ImageView01): the row is
 * picked up where the handle is touched and dropped on the row under the finger when it lifts.
 */
public class DragNDropListView extends ListView {

    /**
     * Dragging can start only while this is set, so onDrop further down always has a listener to
     * call.
     */
    public DragDropListener dropListener;
    public DragVisibilityListener dragListener;
    /**
     * Adapter position of the picked-up row, INVALID_POSITION while nothing is dragged; it is
     * always set and cleared together with draggedRow.
     */
    public int dragFrom = INVALID_POSITION;
    /**
     * Non-null only during a drag; onTouchEvent uses it to choose between handling the gesture
     * itself and normal list behaviour.
     */
    public View draggedRow;

    public DragNDropListView(Context context) {
        super(context);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DragDropListener listener) {
        dropListener = listener;
    }

    public void setDragListener(DragVisibilityListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can start a drag; returning true takes the gesture from the row views,
        // so the following events arrive in onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && dropListener != null && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (draggedRow == null) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragListener != null) {
                    dragListener.onDrag(x, y, this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finger lifted outside every row drops above the top (y < 0) at position 0 and
                // otherwise at the last one; e.g. with 5 rows, lifting below the list gives to =
                // 4.
                int to = pointToPosition(x, y);
                if (to == INVALID_POSITION) {
                    to = y < 0 ? 0 : getCount() - 1;
                }
                // The state is copied and reset before any listener runs, so the view has left the
                // drag whatever the listeners do.
                View row = draggedRow;
                int from = dragFrom;
                draggedRow = null;
                dragFrom = INVALID_POSITION;
                if (dragListener != null) {
                    dragListener.onStopDrag(row);
                }
                // A cancel ends the drag but drops nothing; to >= 0 skips the empty list, where
                // getCount() - 1 is -1.
                if (ev.getAction() == MotionEvent.ACTION_UP && to >= 0) {
                    dropListener.onDrop(from, to);
                }
                break;
            default:
                break;
        }
        // While dragging, every event is consumed, so the list does not scroll under the finger.
        return true;
    }

    /** Picks up the row under (x, y) when the touch is on its handle. */
    public boolean startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return false;
        }
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one; e.g. position 12 with 10 first visible is child 2.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(R.id.ImageView01);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        // getHitRect is relative to the handle's direct parent; adding each ancestor's offset up
        // to the row makes it row-relative, matching the touch point shifted by the row's left and
        // top.
        Rect hit = new Rect();
        handle.getHitRect(hit);
        // the handle may sit inside a nested layout of the row
        for (View parent = (View) handle.getParent(); parent != null && parent != row; parent = (View) parent.getParent()) {
            hit.offset(parent.getLeft(), parent.getTop());
        }
        if (!hit.contains(x - row.getLeft(), y - row.getTop())) {
            return false;
        }
        dragFrom = position;
        draggedRow = row;
        if (dragListener != null) {
            dragListener.onStartDrag(row);
        }
        return true;
    }
}
