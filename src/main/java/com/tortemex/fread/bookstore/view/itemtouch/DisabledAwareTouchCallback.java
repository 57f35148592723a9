package com.tortemex.fread.bookstore.view.itemtouch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tortemex.fread.bookstore.view.channel.adapter.ChannelAdapter;

public class DisabledAwareTouchCallback extends ItemTouchHelper.Callback {


    @Override
    public void b(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchStateListener) {
                ((ItemTouchStateListener) viewHolder).onItemSelected();
            }
        }
        super.a(viewHolder, actionState);
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (source.j() != target.j()) {
            return false;
        }

        if (recyclerView.getAdapter() instanceof ItemMoveListener && target.h() != 1) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(source.h(), target.h());
        }

        return true;
    }

    @Override
    public int c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        if (viewHolder != null && viewHolder instanceof ChannelAdapter.ToggleViewHolder) {
            if (!((ChannelAdapter.ToggleViewHolder) viewHolder).toggle.isEnabled())
                return ItemTouchHelper.Callback.d(0, 0);
        }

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
