package com.fy.reader.bookview.view.directoryView.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookview.view.directoryView.adapter.BookMarkAdapter;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

import java.util.List;

/**
 * Bookmark rows of the bookmark tab in a RecyclerView, drawn by the reader's own BookMarkAdapter
 * (chapter, first line, time; with editable a delete icon that reports the row to the delete
 * listener). A tap on a row reports its position to the item-click listener.
 */
public class MarkAdapter extends RecyclerView.Adapter<MarkAdapter.RowHolder> {

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    private final BookMarkAdapter rows;
    private AdapterView.OnItemClickListener itemClickListener;

    public MarkAdapter(List<BookMarkInfo> marks, boolean editable, final OnDeleteListener deleteListener, int themeNum) {
        rows = new BookMarkAdapter(marks, editable, new BookMarkAdapter.ItemActionListener() {
            @Override
            public void onItemDelete(int position) {
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        }, themeNum);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(List<BookMarkInfo> marks) {
        rows.setData(marks);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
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
        View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
        View row = rows.getView(position, old, frame);
        if (row != old) {
            frame.removeAllViews();
            frame.addView(row);
        }
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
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
