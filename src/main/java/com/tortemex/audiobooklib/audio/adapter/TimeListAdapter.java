/*
 * Binds a list of TimeEntry rows, showing each entry's getShow text. The text takes the highlight
 * colour when isChecked is true. Nothing in this adapter sets isChecked; it only reads it when
 * binding.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.DefaultViewHolder;

import java.util.List;

public class TimeListAdapter extends BaseRefreshLayoutRecyclerViewAdapter<TimeEntry, DefaultViewHolder> {

    private Context context;

    public TimeListAdapter(List<TimeEntry> data, Context context) {
        super(data);
        this.context = context;
    }


    @Override
    public void convertItem(DefaultViewHolder holder, TimeEntry item, int position) {
        // getShow is set as-is, with no blank check or fallback text.
        holder.setText2(R.id.tv_content, item.getShow());
        ((TextView) holder.findView(R.id.tv_content)).setTextColor(context.getResources().getColor(item.isChecked ?R.color.cFF3D3D:R.color.c22293E));

    }

    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_time_list, null);
        DefaultViewHolder holder = new DefaultViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The count follows the base adapter's data list.
        return getData().size();
    }
}
