/*
 * Feeds book cells to a list-style view, reusing each row view through a holder stored in its tag.
 */
package com.tortemex.fread.bookstore.view.tab;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.VBookItemView;

import java.util.List;

public class VerticalBookAdapter extends BaseAdapter {
    private List<BookStoreCellBean> beans;
    private Activity activity;

    public VerticalBookAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setBeans(List<BookStoreCellBean> beans) {
        // Only stores the list; the view shows the change after notifyDataSetChanged is called.
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookViewHolder viewHolder;
        View view;
        // A new row inflates the layout once and caches its book view in the tag. Recycled rows
        // read the holder back from the tag and skip the lookup.
        if (convertView == null) {
            viewHolder = new BookViewHolder();
            view = View.inflate(parent.getContext(), R.layout.fy_bookstore_tab_adapter_book_v, null);
            viewHolder.bookItemView = (VBookItemView) view.findViewById(R.id.book_item_view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (BookViewHolder) view.getTag();
        }
        // position is always below getCount, so beans is non-null whenever this runs.
        viewHolder.bookItemView.setBookStoreCellBean(activity, beans.get(position));
        return view;
    }

    /**
     * Holds the looked-up book view so that findViewById runs only when a row is first created.
     */
    public class BookViewHolder {
        VBookItemView bookItemView;
    }
}
