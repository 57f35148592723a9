/*
 * Binds chapter rows for a chapter list and routes row taps to a ChapterClickListener. convertItem
 * stores each row's position as the tag of rl_item and makes the adapter its click handler.
 * onClick reads the tag back and sends unpaid VIP chapters to onVipChapterClick. For any other
 * chapter it calls onChapterSelected, marks only that row as playing and redraws the list. Taps do
 * nothing while no listener is set.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.DefaultViewHolder;

import java.util.List;

public class ChapterListAdapter extends BaseRefreshLayoutRecyclerViewAdapter<BookDirectoryBean, DefaultViewHolder> implements View.OnClickListener {
    private Context context;
    public ChapterClickListener listener;
    public ChapterListAdapter(List<BookDirectoryBean> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public void convertItem(DefaultViewHolder holder, BookDirectoryBean item, int position) {
        holder.setVisible(R.id.iv_playing, item.isPLaying);
        ImageView imageView = (ImageView) holder.findView(R.id.iv_playing);
        // The cast assumes iv_playing holds an AnimationDrawable. Toggling it on each bind keeps
        // recycled rows from animating for a non-playing item.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable != null) {
            if (item.isPLaying) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }

        TextView textView = (TextView) holder.findView(R.id.tv_chapter_name);
        // Only the playing row's name goes through createIndentedSpan. A blank name becomes empty
        // text in both branches.
        textView.setText(item.isPLaying ? com.tortemex.fread.framework.utils.TextHelper.createIndentedSpan(context, 20, TextHelper.isBlank(item.getChapterName()) ? "" : item.getChapterName()) : (TextHelper.isBlank(item.getChapterName()) ? "" : item.getChapterName()));
        ((TextView) holder.findView(R.id.tv_chapter_name)).setTextColor(context.getResources().getColor(item.isPLaying ? R.color.cFF3D3D : R.color.c22293E));
        if (item.getIsVipChapter() && !item.getIsPay()) {
            holder.findView(R.id.iv_lock).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.iv_lock).setVisibility(View.INVISIBLE);
        }
        ((ImageView) holder.findView(R.id.iv_lock)).setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_lock));

        // The tag is reset on every bind, so a recycled view always carries the position it
        // currently shows.
        holder.findView(R.id.rl_item).setTag(position);
        holder.findView(R.id.rl_item).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_item) {
            // The tag is the position from the last bind, used to look up the tapped item.
            int position = (int) v.getTag();
            BookDirectoryBean item = getItem(position);
            if (listener != null) {
                if (item.getIsVipChapter() && !item.getIsPay()) {//vip && pay==false,需要付费
                    listener.onVipChapterClick(position, item);
                } else {
                    // The listener runs before the flags below change, so it still sees the
                    // previous playing state.
                    listener.onChapterSelected(position, item);

                    // Playing is exclusive. Tapping row 2 of 5 sets isPLaying true only at index 2
                    // and false everywhere else, and then the whole list is redrawn.
                    for (int i = 0; i < getData().size(); i++) {
                        getData().get(i).isPLaying = (position == i);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_chaptdr_list, null);
        DefaultViewHolder holder = new DefaultViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }


    public void setListener(ChapterClickListener listener) {
        this.listener = listener;
    }


    public interface ChapterClickListener {

        /**
         * 继续点播
         */
        void onChapterSelected(int position, BookDirectoryBean bean);

        void onSelectionCleared();


        void onVipChapterClick(int position, BookDirectoryBean bean);
    }
}
