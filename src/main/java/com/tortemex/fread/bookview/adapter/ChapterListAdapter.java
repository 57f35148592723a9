/*
 * Supplies a list view with one row per book chapter, showing the chapter name with line breaks
 * removed and localized, plus a lock icon for unpaid VIP chapters. setChapters swaps in the list
 * and asks the view to redraw, and getView reuses inflated rows through a ViewHolder stored in
 * each row's tag. The title color depends on the chapter's state, and the current chapter number
 * is fixed when the adapter is built.
 */
package com.tortemex.fread.bookview.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.se.freadstyle.LocaleConverter;

import java.util.List;

/**
 * 目录适配器
 */
public class ChapterListAdapter extends BaseAdapter {

    private List<BookDirectoryInfo> chapters;
    private int currentChapter;

    public ChapterListAdapter(int currentChapter) {
        this.currentChapter = currentChapter;
    }

    public void setChapters(List<BookDirectoryInfo> chapters) {
        // A null or empty list is ignored, so whatever chapters were set before stay on screen;
        // this method cannot clear the list.
        if (chapters == null || chapters.size() == 0) {
            return;
        }
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters != null ? chapters.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing; negative positions are not
        // checked.
        if (chapters != null && chapters.size() > position) {
            return chapters.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.fy_category_adapter_item_layout, viewGroup, false);
            holder.title = (TextView) view.findViewById(R.id.tv_chapter_name);
            holder.lockIcon = (ImageView) view.findViewById(R.id.iv_lock);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // getCount is 0 until a non-empty list has been set, so the list only asks for rows once
        // chapters is non-null.
        BookDirectoryInfo bean = chapters.get(position);

        //锁住状态显示
        if(bean.getIsVipChapter() && !bean.getIsPay()){
            holder.lockIcon.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether or
            // not a row is locked.
            holder.lockIcon.setVisibility(View.INVISIBLE);
        }

        //章节信息显示
        if(bean.getIsVipChapter() && !bean.getIsPay()){
            // The branch order sets the priority. A locked chapter stays grey even when it is the
            // current chapter. The current chapter is red whether or not it is downloaded. Any
            // other chapter is grey unless its download status equals 1.
            holder.title.setTextColor(Color.parseColor("#A7A9B2"));
            holder.title.setText(formatChapterName(bean.getChapterName()));
        }else if (bean.getChapterNum() == currentChapter) {
            holder.title.setTextColor(Color.parseColor("#FF3D3D"));
            holder.title.setText(formatChapterName(bean.getChapterName()));
        } else if (bean.getDownloadStatus() != 1) {
            holder.title.setTextColor(Color.parseColor("#A7A9B2"));
            holder.title.setText(formatChapterName(bean.getChapterName()));
        } else {
            holder.title.setTextColor(Color.parseColor("#22293E"));
            holder.title.setText(formatChapterName(bean.getChapterName()));
        }
        return view;
    }

    public class ViewHolder {
        ImageView lockIcon;
        TextView title;
    }

    private String formatChapterName(String name) {
        // Removes carriage returns and line feeds so the name stays on one line before it is
        // localized.
        name = name.replaceAll("\r|\n", "");
        return LocaleConverter.localize(name);
    }
}
