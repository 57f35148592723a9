package com.fy.reader.bookview.view.directoryView.adapter;

import android.widget.AdapterView;

import com.tortemex.fread.bookview.view.directoryView.adapter.DirectoryListAdapter;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;

import java.util.List;

/**
 * Chapter rows of the catalog tab in a RecyclerView. The rows are those of the reader's own
 * directory list (DirectoryListAdapter: current chapter marked, theme colours); a tap reports the
 * row's position to the item-click listener.
 */
public class CatalogAdapter extends ListRowsAdapter {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final DirectoryListAdapter rows;
    private OnLoadMoreListener loadMoreListener;

    public CatalogAdapter(List<BookDirectoryInfo> chapters, String bookId, int chapterNum, int themeNum) {
        rows = new DirectoryListAdapter(chapters, bookId, chapterNum, themeNum);
        setRows(rows);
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
}
