/*
 * Adapts a list of bookmarks to list rows, reusing recycled row views and binding each from the
 * bookmark at its position. The list is held by reference and replaced whole by setData, which
 * refreshes the list; a row's delete icon reports the position it was last bound to, so after a
 * deletion the new list has to come in through setData for positions to match again.
 */
package com.tortemex.fread.bookview.view.directoryView.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.se.freadstyle.LocaleConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the bookmark list: chapter name, the page's first line and the time; with deletable a
 * delete icon that reports its row to the listener. themeNum 1 is the night theme.
 */
public class BookMarkAdapter extends BaseAdapter {

    public interface ItemActionListener {
        void onItemDelete(int position);
    }

    private List<BookMarkInfo> data;
    private final boolean deletable;
    private final ItemActionListener listener;
    private final int themeNum;

    /**
     * A null list becomes an empty one, so getCount and getView never see null.
     */
    public BookMarkAdapter(List<BookMarkInfo> data, boolean deletable, ItemActionListener listener, int themeNum) {
        this.data = data != null ? data : new ArrayList<BookMarkInfo>();
        this.deletable = deletable;
        this.listener = listener;
        this.themeNum = themeNum;
    }

    public void setData(List<BookMarkInfo> data) {
        this.data = data != null ? data : new ArrayList<BookMarkInfo>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BookMarkInfo getItem(int position) {
        // A position outside the list's range throws, as List.get does.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view; otherwise the old row is rebound
        // in full below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_adapter, parent, false);
        }
        BookMarkInfo info = data.get(position);
        TextView chapter = (TextView) convertView.findViewById(R.id.bookmark_adapter_tv_chapter);
        TextView content = (TextView) convertView.findViewById(R.id.bookmark_adapter_tv_content);
        TextView time = (TextView) convertView.findViewById(R.id.bookmark_adapter_tv_time);
        ImageView delete = (ImageView) convertView.findViewById(R.id.bookmark_adapter_delete);
        // Each null field shows as empty text.
        chapter.setText(LocaleConverter.localize(info.getChapterName() == null ? "" : info.getChapterName()));
        content.setText(info.getFirstLine() == null ? "" : info.getFirstLine().trim());
        time.setText(info.getTime() == null ? "" : info.getTime());
        // Only chapter and content take the theme colour: theme 1 gives the lighter grey, any
        // other value the darker; the time keeps its layout colour.
        int color = themeNum == 1 ? Color.parseColor("#888888") : Color.parseColor("#333333");
        chapter.setTextColor(color);
        content.setTextColor(color);
        delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
        delete.setImageResource(android.R.drawable.ic_menu_delete);
        // The listener is set on every bind, so a recycled row reports its current position, not
        // the one it was created for.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(position);
                }
            }
        });
        return convertView;
    }
}
