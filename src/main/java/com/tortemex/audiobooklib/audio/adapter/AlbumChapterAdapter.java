/*
 * Binds the rows of an album's chapter list. Each row shows a playing animation, the chapter name,
 * a lock icon, the duration and a relative update time. Rows are drawn by convertItem from the
 * items held by the base adapter. The adapter also keeps a second list, chapters, that only
 * replaceAll fills and getChapters returns. getPageCount splits getItemCount into pages of a given
 * size.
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
import com.tortemex.audiobooklib.config.DateUtils2;
import com.tortemex.audiobooklib.config.DeviceUtils;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.DefaultViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlbumChapterAdapter extends BaseRefreshLayoutRecyclerViewAdapter<BookDirectoryBean, DefaultViewHolder> {
    private Context context;
    protected List<BookDirectoryBean> chapters;

    public AlbumChapterAdapter(List<BookDirectoryBean> data, Context context) {
        super(data);
        this.context = context;
        chapters = new ArrayList<>();
    }

    @Override
    public void convertItem(DefaultViewHolder holder, BookDirectoryBean item, int position) {
        holder.setVisible(R.id.iv_playing, item.isPLaying);
        ImageView imageView = (ImageView) holder.findView(R.id.iv_playing);
        // The cast assumes iv_playing holds an AnimationDrawable. Starting or stopping it on every
        // bind by isPLaying keeps a recycled row from showing an animation left over from an
        // earlier item.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable != null) {
            if (item.isPLaying) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }


        holder.setText2(R.id.tv_chapter_name, TextHelper.isBlank(item.getChapterName()) ? "" : item.getChapterName());
        ((TextView) holder.findView(R.id.tv_chapter_name)).setTextColor(context.getResources().getColor(item.isPLaying ? R.color.cFF3D3D : R.color.c22293E));

        // The lock shows only for a VIP chapter that is not paid. INVISIBLE rather than GONE keeps
        // its space, so the row layout does not shift between locked and unlocked rows.
        if (item.getIsVipChapter() && !item.getIsPay()) {
            holder.findView(R.id.iv_lock).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.iv_lock).setVisibility(View.INVISIBLE);
        }
        ((ImageView) holder.findView(R.id.iv_lock)).setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_lock));

        holder.setText2(R.id.tv_total_time, DeviceUtils.formatDuration(item.getDuration()));
        // The update time is shown only for a non-blank createTime in the format "yyyy-MM-dd
        // HH:mm:ss". On a parse failure the exception is printed and tv_update_time is left
        // empty.
        holder.setText2(R.id.tv_update_time, "");
        if (!TextHelper.isBlank(item.getCreateTime())) {
            String dateString = item.getCreateTime();
            // A new formatter is built for each bind, using the device's default locale and time
            // zone to read createTime.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf.parse(dateString);
                String relativeTime = DateUtils2.formatRelativeTime(date, context);
                holder.setText2(R.id.tv_update_time, TextHelper.isBlank(relativeTime) ? "" : relativeTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void replaceAll(List<BookDirectoryBean> datas) {
        // The base list is replaced first, then chapters is rebuilt to mirror it. A null argument
        // leaves chapters empty.
        super.replaceAll(datas);
        if (datas == null) {
            chapters.clear();
        } else {
            chapters.clear();
            chapters.addAll(datas);
        }
    }

    /**
     * 获取页数
     */
    public int getPageCount(int sizePerPage) {
        // Rounds up to whole pages. For example, 25 items at 10 per page gives 25 % 10 = 5, not 0,
        // so 2 + 1 = 3. 20 items give 2, and 0 items give 0. A sizePerPage of 0 throws
        // ArithmeticException.
        return getItemCount() % sizePerPage == 0 ? getItemCount() / sizePerPage : getItemCount() / sizePerPage + 1;
    }

    /**
     * Returns the live list, not a copy. It holds only what the last replaceAll passed, so it
     * stays empty after construction even when the constructor got data.
     */
    public List<BookDirectoryBean> getChapters() {
        return chapters;
    }

    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_album_chaptdr_list, null);
        DefaultViewHolder holder = new DefaultViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The count follows the base adapter's data, not chapters.
        return getData().size();
    }

}
