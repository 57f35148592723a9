package com.fy.reader.bookview.view.directoryView.adapter;

import android.widget.AdapterView;

import com.tortemex.fread.bookview.view.directoryView.adapter.BookMarkAdapter;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

import java.util.List;

/**
 * Bookmark rows of the bookmark tab in a RecyclerView, drawn by the reader's own BookMarkAdapter
 * (chapter, first line, time; with editable a delete icon that reports the row to the delete
 * listener). A tap on a row reports its position to the item-click listener.
 */
public class MarkAdapter extends ListRowsAdapter {

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    private final BookMarkAdapter rows;

    public MarkAdapter(List<BookMarkInfo> marks, boolean editable, final OnDeleteListener deleteListener, int themeNum) {
        rows = new BookMarkAdapter(marks, editable, new BookMarkAdapter.ItemActionListener() {
            @Override
            public void onItemDelete(int position) {
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        }, themeNum);
        setRows(rows);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(List<BookMarkInfo> marks) {
        rows.setData(marks);
        notifyDataSetChanged();
    }
}
