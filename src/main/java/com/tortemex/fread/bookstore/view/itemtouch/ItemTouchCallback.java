/*
 * Drag callback for ItemTouchHelper in which swipes and long-press drags are off, so drags come
 * only from ItemTouchHelper.startDrag. Each step over a row of the same view type goes to the
 * adapter's onItemMove when the adapter implements ItemMoveListener. Holders implementing
 * ItemTouchStateListener get onItemSelected at pick-up and onItemClear at drop. Grids and
 * staggered grids allow four drag directions, and other layouts allow two.
 */
package com.tortemex.fread.bookstore.view.itemtouch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Item操作的回调
     */

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * 关闭默认手势
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // A long press never starts a drag here, so call startDrag on the ItemTouchHelper instead.
        return false;
    }

    /**
     * 关闭默认手势
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        // With swipe off and swipe flags of zero, a swipe never reaches onSwiped.
        return false;
    }

    /**
     * 当Item选中改变时调用
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A drag start brings a non-idle state and onItemSelected, and the drop ends in clearView
        // and onItemClear.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchStateListener) {
                ((ItemTouchStateListener) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 拖动
     *
     * @param recyclerView     The RecyclerView to which ItemTouchHelper is attached to.
     * @param source           The ViewHolder which is being dragged by the user.
     * @param target           The ViewHolder over which the currently active item is being
     *                         dragged.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A source and target of different view types refuse the swap, so the row stays put.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        // ItemTouchHelper treats true as a completed move, so the listener has to move the adapter
        // data to match.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // For example, a LinearLayoutManager list drags only up and down, while a
        // GridLayoutManager grid drags in all four directions.
        boolean isStaggerOrGrid = recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView
                .getLayoutManager()
                instanceof StaggeredGridLayoutManager;
        if (!isStaggerOrGrid) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        final int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);//如果是侧滑则在这传swipeFlags
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // When a drag is over, the holder is reset through onItemClear before the default reset of
        // the view runs.
        if (viewHolder instanceof ItemTouchStateListener) {
            ((ItemTouchStateListener) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);

    }


}
