/*
 * Binds a list of selectable number items. Each row shows the item's title, or the no-data string
 * when the title is blank, over a background and in a text colour that both switch on isChecked.
 * This adapter only reads isChecked and never changes it.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.DefaultViewHolder;

import java.util.List;

public class NumberAdapter extends BaseRefreshLayoutRecyclerViewAdapter<NumberBean, DefaultViewHolder> {

    private Context context;

    public NumberAdapter(List<NumberBean> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public void convertItem(DefaultViewHolder holder, NumberBean item, int position) {
        ((ImageView) holder.findView(R.id.iv_bg)).setImageResource(item.isChecked ? R.drawable.shape_select_numbe_red : R.drawable.shape_select_number);
        // A blank title falls back to the no-data string.
        holder.setText2(R.id.tv_number, TextHelper.isBlank(item.getTitle()) ? context.getString(R.string.string_no_data) : item.getTitle());
        holder.setTextColor2(R.id.tv_number, context.getResources().getColor(item.isChecked ? R.color.cFF3D3D : R.color.c646977));
    }

    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_select_number, null);
        DefaultViewHolder holder = new DefaultViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The count follows the base adapter's data list.
        return getData().size();
    }
}
