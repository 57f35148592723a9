/*
 * Builds the pages of a looping banner pager from a list of cell beans. Each page inflates one
 * image view, loads the bean's image and opens the bean's scheme as a book detail when tapped. The
 * sourceType set at construction decides the extra work. With 1, the image is loaded through
 * loadImageWithTracking and taps log click tracking plus a home-banner event that carries the
 * channel. With 3, taps log a finish-banner event. Any other value, including the default -1 from
 * the two-argument constructor, only loads the image with loadImageWithBlur and routes.
 */
package com.tortemex.fread.bookstore.view.tab;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.view.viewpager.LoopPagerAdapter;
import com.tortemex.fread.framework.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: recommand book store view pager adapter
 */

public class BannerPagerAdapter extends LoopPagerAdapter<BookStoreCellBean> {
    private Activity activity;
    private List<BookStoreCellBean> banners;
    /**
     * Channel name put into the type-1 click event; stays empty when the two-argument constructor
     * is used.
     */
    private String channel = "";
    /**
     * Stays -1 unless the four-argument constructor sets it; bindBanner compares it against 1 and
     * 3.
     */
    private int sourceType = -1;

    public BannerPagerAdapter(Activity activity, List<BookStoreCellBean> bannerBeans) {
        this.activity = activity;
        this.banners = bannerBeans;
    }

    public BannerPagerAdapter(Activity activity, List<BookStoreCellBean> bannerBeans,
                              String channelName, int type) {
        this.activity = activity;
        this.banners = bannerBeans;
        sourceType = type;
        channel = channelName;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh page is inflated on every call with a null parent, so it is attached to the
        // container by hand below and returned as the page's key object.
        View view = View.inflate(activity, R.layout.book_store_viewpageitem, null);
        bindBanner(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public List<BookStoreCellBean> getItems() {
        return banners;
    }

    @Override
    public int getRealCount() {
        // A null list counts as zero pages.
        return banners == null ? 0 : banners.size();
    }

    private void bindBanner(View view, final int position) {
        // position is used directly as the list index, so it must lie in 0..getRealCount()-1. A
        // null bean at that index gives an empty image URL and scheme rather than a crash.
        final BookStoreCellBean cellBean = banners.get(position);
        final ImageView img = (ImageView) view.findViewById(R.id.store_recommand_image);
        final String scheme = cellBean == null ? "" : cellBean.getScheme();
        if (sourceType != 1) {
            ImageUtils.loadImageWithBlur(img, cellBean != null ? cellBean.getImageUrl() : "", 3,
                    R.mipmap.fy_banner_default_icon);
        } else {
            ImageUtils.loadImageWithTracking(img, cellBean == null ? "" : cellBean.getImageUrl(),
                    3, R.mipmap.fy_banner_default_icon,
                    "IF_BOOK_STORE_BANNER_EXPOSE", scheme);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sourceType == 1) {
                    AnalyticsTracker.trackEventFromUrl(this, "IF_BOOK_STORE_BANNER_CLICK", scheme);
                }
                // Example: with sourceType 3 and position 2, the finish-banner event is sent with
                // the value 位置：2. With sourceType 1, the value joins the channel name and the
                // position.
                switch (sourceType) {
                    case 1:
                        HashMap<String, String> map = new HashMap<>();
                        map.put("IF_BOOK_STORE_HOME_BANNER_CLICK", "频道："+channel+"，位置：" + position);
                        EventStatistics.onEventWithMap(activity, "IF_BOOK_STORE_HOME_BANNER_CLICK", map);
                        break;
                    case 3:
                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("IF_BOOK_FINISH_BANNER_CLICK", "位置：" + position);
                        EventStatistics.onEventWithMap(activity, "IF_BOOK_FINISH_BANNER_CLICK", map1);
                        break;
                    default:
                        break;
                }
                // Routing runs after any logging, for every source type; a null bean routes with
                // an empty scheme.
                RouteLauncher.startBookDetail(activity, cellBean == null ? "" : cellBean.getScheme());
            }
        });
    }
}
