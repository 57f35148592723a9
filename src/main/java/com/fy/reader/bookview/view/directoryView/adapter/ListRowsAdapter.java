/*
 * Shows the rows of a ListView-style Adapter in a RecyclerView. The item count comes from the
 * wrapped adapter. Each holder is an empty full-width frame, and binding asks the wrapped adapter
 * for the row, handing over the frame's current child for reuse. Subclasses must call setRows
 * before the adapter is used. They set itemClickListener directly.
 */
package com.fy.reader.bookview.view.directoryView.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The rows of one of the reader's list adapters in a RecyclerView, each row in a frame; a tap reports
 * the row's position to the item-click listener as (null, row view, position, position).
 */
public abstract class ListRowsAdapter extends RecyclerView.Adapter<ListRowsAdapter.RowHolder> {

    private Adapter rows;
    /**
     * Package-visible so the subclasses in this package can assign it.
     */
    AdapterView.OnItemClickListener itemClickListener;

    void setRows(Adapter rows) {
        this.rows = rows;
    }

    @Override
    public int getItemCount() {
        // setRows must have run first, or rows is null here.
        return rows.getCount();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(frame);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        // The frame's current child is passed as convertView so the wrapped adapter can reuse it.
        View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
        View row = rows.getView(position, old, frame);
        // The frame's children are replaced only when a different view comes back; a reused view
        // stays attached.
        if (row != old) {
            frame.removeAllViews();
            frame.addView(row);
        }
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because rows may have moved since binding.
                // It is NO_POSITION if the holder was removed.
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    // The parent is null, and the position also serves as the id.
                    itemClickListener.onItemClick(null, v, pos, pos);
                }
            }
        });
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
