package com.tortemex.fread.commonlib.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Adapter of a {@link LoopViewPager} (banners): one page per item; subclasses make the page in
 * instantiateItem and add it to the container. The pager itself wraps from the last page to the
 * first when it scrolls on its own.
 */
public abstract class LoopPagerAdapter<T> extends PagerAdapter {

    public abstract List<T> getItems();

    /** How many real items there are. */
    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
