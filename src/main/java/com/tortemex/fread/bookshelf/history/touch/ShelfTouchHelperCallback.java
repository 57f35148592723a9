package com.tortemex.fread.bookshelf.history.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag rules of the shelf grid: only book cells (view type normalType) move, in any direction,
 * and only onto other book cells; nothing swipes. A drag is started by the adapter (long press in
 * edit mode), not by the helper. When a dragged item is put down, dropListener is told so the new
 * order can be kept.
 */
public class ShelfTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface DropListener {
        void onDropped();
    }

    private final ShelfItemMover mover;
    private final int normalType;
    private final DropListener dropListener;
    private boolean moved;

    public ShelfTouchHelperCallback(ShelfItemMover mover, int normalType, DropListener dropListener) {
        this.mover = mover;
        this.normalType = normalType;
        this.dropListener = dropListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() != normalType) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (target.getItemViewType() != normalType || viewHolder.getItemViewType() != normalType) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        mover.moveItem(from, to);
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ShelfItemTouchCallback) {
            ((ShelfItemTouchCallback) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ShelfItemTouchCallback) {
            ((ShelfItemTouchCallback) viewHolder).onItemCleared();
        }
        if (moved) {
            moved = false;
            if (dropListener != null) {
                dropListener.onDropped();
            }
        }
    }
}
