package com.tortemex.fread.bookshelf.history.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.model.RecommandBook;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.framework.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the shelf's recommendation banner: one cover per book; a tap opens the book's detail
 * page.
 */
public class RecommendPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<RecommandBook> books;

    public RecommendPagerAdapter(Activity activity, List<RecommandBook> books) {
        this.activity = activity;
        this.books = books == null ? new ArrayList<RecommandBook>() : books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final RecommandBook book = books.get(position);
        ImageView cover = new ImageView(activity);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setImageResource(R.mipmap.fy_square_book_default_icon);
        cover.setContentDescription(book.getBookName());
        ImageUtils.loadImageWithRounded(cover, book.getImageUrl(), 3);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteLauncher.startBookDetail(activity, book.getBookId());
            }
        });
        container.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return cover;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
