/*
 * Base ItemTouchHelper callback for the participant rows, with drag and swipe both off unless a
 * subclass overrides isDragEnabled or isSwipeEnabled. Each switch feeds both the movement flags
 * and the helper's enable checks, so the two stay in step.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag and swipe of the participants rows; a swiped row goes to the adapter's onItemSwiped.
 * Subclasses say whether dragging and swiping are on.
 */
public abstract class ParticipantsSwipeCallback extends ItemTouchHelper.Callback {
    public final ParticipantsAdapter adapter;

    public ParticipantsSwipeCallback(ParticipantsAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean isDragEnabled() {
        return false;
    }

    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = isDragEnabled() ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        // START and END follow the layout direction, so a swipe either way works in left-to-right
        // and right-to-left layouts.
        int swipeFlags = isSwipeEnabled() ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isSwipeEnabled();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false reports that no move took place, so rows never change order even with
        // dragging on.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // With a null adapter a swipe does nothing.
        if (adapter != null) {
            adapter.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }
}
