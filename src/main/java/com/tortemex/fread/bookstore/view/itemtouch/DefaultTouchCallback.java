package com.tortemex.fread.bookstore.view.itemtouch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DefaultTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Item操作的回调
     */

    @Override
    public void b(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * 关闭默认手势
     */
    @Override
    public boolean b() {
        return false;
    }

    /**
     * 关闭默认手势
     */
    @Override
    public boolean c() {
        return false;
    }

    /**
     * 当Item选中改变时调用
     */
    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchStateListener) {
                ((ItemTouchStateListener) viewHolder).onItemSelected();
            }
        }
        super.a(viewHolder, actionState);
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
    public boolean b(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (source.j() != target.j()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(source.h(), target.h());
        }

        return true;
    }

    @Override
    public int c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        boolean isStaggerOrGrid = recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView
                .getLayoutManager()
                instanceof StaggeredGridLayoutManager;
        if (!isStaggerOrGrid) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        final int swipeFlags = 0;
        return ItemTouchHelper.Callback.d(dragFlags, swipeFlags);//如果是侧滑则在这传swipeFlags
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemTouchStateListener) {
            ((ItemTouchStateListener) viewHolder).onItemClear();
        }
        super.a(recyclerView, viewHolder);

    }

}
