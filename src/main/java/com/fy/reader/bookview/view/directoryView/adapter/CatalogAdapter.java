package com.fy.reader.bookview.view.directoryView.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookview.view.directoryView.adapter.DirectoryListAdapter;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;

import java.util.List;

/**
 * Chapter rows of the catalog tab in a RecyclerView. The rows are those of the reader's own
 * directory list (DirectoryListAdapter: current chapter marked, theme colours); a tap reports the
 * row's position to the item-click listener.
 */
public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.RowHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final DirectoryListAdapter rows;
    private AdapterView.OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;

    public CatalogAdapter(List<BookDirectoryInfo> chapters, String bookId, int chapterNum, int themeNum) {
        rows = new DirectoryListAdapter(chapters, bookId, chapterNum, themeNum);
    }

    /** The item listener gets (null, row view, position, position); more pages come through the list's reach-bottom listener. */
    public void setListeners(AdapterView.OnItemClickListener itemClickListener, OnLoadMoreListener loadMoreListener) {
        this.itemClickListener = itemClickListener;
        this.loadMoreListener = loadMoreListener;
    }

    public void setData(List<BookDirectoryInfo> chapters) {
        rows.setData(chapters);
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
