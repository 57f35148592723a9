/*
 * Provides an ItemTouchHelper drag callback with two extra rules. A
 * ChannelAdapter.ToggleViewHolder whose toggle is disabled gets no movement flags and cannot be
 * dragged. A drop over adapter position 1 is never passed to the adapter's onItemMove. Gestures
 * start only from ItemTouchHelper.startDrag, and holders implementing ItemTouchStateListener hear
 * when a drag begins and when it ends.
 */
package com.tortemex.fread.bookstore.view.itemtouch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tortemex.fread.bookstore.view.channel.adapter.ChannelAdapter;

public class DisabledAwareTouchCallback extends ItemTouchHelper.Callback {


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press never starts a drag, so drags start through ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // onItemSelected fires when a drag starts, and the end of the drag arrives through
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchStateListener) {
                ((ItemTouchStateListener) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // When the target sits at adapter position 1, no onItemMove is sent, yet the method still
        // returns true. Example: dragging from 4 over 1 sends nothing, while dragging over 2 sends
        // onItemMove(4, 2).
        if (recyclerView.getAdapter() instanceof ItemMoveListener && target.getAdapterPosition() != 1) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // A holder whose toggle is disabled gets flags of zero for both drag and swipe, so
        // ItemTouchHelper never lets it move.
        if (viewHolder != null && viewHolder instanceof ChannelAdapter.ToggleViewHolder) {
            if (!((ChannelAdapter.ToggleViewHolder) viewHolder).toggle.isEnabled())
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }

        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        boolean isStaggerOrGrid = recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView
                .getLayoutManager()
                instanceof StaggeredGridLayoutManager;
        // Layouts other than grids only drag up and down, so a LinearLayoutManager list gets UP |
        // DOWN.
        if (!isStaggerOrGrid) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        final int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);//如果是侧滑则在这传swipeFlags
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemTouchStateListener) {
            ((ItemTouchStateListener) viewHolder).onItemClear();
        }
        // The holder is reset through onItemClear before the default view reset runs.
        super.clearView(recyclerView, viewHolder);

    }
}
