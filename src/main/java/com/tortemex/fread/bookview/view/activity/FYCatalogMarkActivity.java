/*
 * Shows a two-tab pager, with the catalog first and bookmarks second, whose fragments report taps
 * through catalogMarkListener. The bundle extra supplies the caller's location and the book id. If
 * the caller is the reading screen named by BOOK_VIEW_ACTIVITY, the chosen chapter or bookmark is
 * kept in pendingEvent and posted on the EventBus from onDestroy. Otherwise a new reader is
 * started directly. The sort icon reverses the catalog page's order and is dimmed on the bookmarks
 * page, and analytics events are sent on open, on switching to bookmarks and on sorting.
 */
package com.tortemex.fread.bookview.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.adapter.ReaderPagerAdapter;
import com.tortemex.fread.bookview.model.BVMessageEvent;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.bookview.view.catalog.CatalogMarkListener;
import com.tortemex.fread.bookview.view.catalog2.BookCatalogFragment;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.model.IndicatorBean;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.commonlib.view.widget.OnViewClickListener;
import com.tortemex.fread.commonlib.view.widget.TabIndicatorBinder;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.framework.utils.ResourceUtils;
import com.tortemex.fread.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;

/**
 * 目录 标签
 */
public class FYCatalogMarkActivity extends BaseFragmentActivity {

    /**
     * fromLocation must equal this exact string for a choice to be deferred to an event instead of
     * starting a new reader.
     */
    public static final String BOOK_VIEW_ACTIVITY = "com.tortemex.fread.bookview.view.BookViewActivity";
    public static final String EXTRA_BUNDLE = "bundle_data_key";
    public static final String EXTRA_FROM_LOCATION = "from_location_str";
    /**
     * bookId
     */
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_CHAPTER_NUM = "chapterNum";
    /**
     * Current catalog order. It starts ascending, is flipped by each sort tap and is then pushed
     * to the catalog fragment.
     */
    private boolean ascending = true;
    private ReaderPagerAdapter pagerAdapter;
    private ImageView sortIcon;
    private String fromLocation;
    /**
     * Set just before finish() and posted in onDestroy. The direct-start paths reset it to null so
     * that nothing is posted twice.
     */
    private BVMessageEvent pendingEvent;
    /**
     * Starts empty but becomes null if the bundle lacks the key; reportEvent treats both cases as
     * blank.
     */
    private String bookId = "";
    /**
     * Handed to the pager adapter, so the catalog and bookmark pages report taps here.
     */
    public CatalogMarkListener catalogMarkListener = new CatalogMarkListener() {

        @Override
        public void onChapterSelected(String bookId, int chapterNum) {
            // A blank or different caller gets a freshly started reader. When the reading screen
            // is the caller, it is already open underneath, so the choice is only recorded and
            // delivered once this screen is destroyed.
            if(StringUtils.isBlank(fromLocation) || !BOOK_VIEW_ACTIVITY.equals(fromLocation)){
                pendingEvent = null;
                BookViewHelper.startBookViewAtChapter(FYCatalogMarkActivity.this, bookId, chapterNum);
            }
            else{
                pendingEvent = new BVMessageEvent(BVMessageEvent.OPEN_CHAPTER);
                pendingEvent.setBookId(bookId);
                pendingEvent.setChapterNum(chapterNum);
            }
            FYCatalogMarkActivity.this.finish();
        }

        @Override
        public void onBookMarkDeleted(BookMarkInfo info) {
            // A deletion is posted at once and the screen stays open, but only when the reading
            // screen is the caller; any earlier pending choice is dropped.
            if(!StringUtils.isBlank(fromLocation) && BOOK_VIEW_ACTIVITY.equals(fromLocation)){
                pendingEvent = null;
                BVMessageEvent msg = new BVMessageEvent(BVMessageEvent.BOOKMARK_DELETED);
                msg.setInfo(info);
                EventBus.getDefault().post(msg);
            }
        }

        @Override
        public void onBookMarkSelected(BookMarkInfo info) {
            if(StringUtils.isBlank(fromLocation) || !BOOK_VIEW_ACTIVITY.equals(fromLocation)){
                pendingEvent = null;
                // The bookmark's offset is passed along so the reader opens at the marked position
                // inside the chapter.
                BookViewHelper.startBookViewAtOffset(FYCatalogMarkActivity.this, info.getBookId(), info.getChapterNum(), info.getOffset());
            }
            else{
                pendingEvent = new BVMessageEvent(BVMessageEvent.OPEN_BOOKMARK);
                pendingEvent.setInfo(info);
            }
            FYCatalogMarkActivity.this.finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_book_catalog_mark_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    /**
     * Sends the event name to both statistics sinks. The map always carries the same four keys,
     * and bookid is "" whenever bookId is null or empty.
     */
    private void reportEvent(String eventName) {
        EventStatistics.onEvent(this, eventName);
        Map<String, String> params = new HashMap<>();
        params.put("bookid", StringUtils.isBlank(bookId) ? "" : bookId );
        params.put("url", "");
        params.put("chapter", "");
        params.put("type", "bookDetail");
        AnalyticsTracker.trackEventWithMap(this, eventName, params);
    }

    @Override
    protected void initViews() {
        // With no bundle, fromLocation stays null, bookId stays "", and the adapter receives a
        // null bundle.
        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        if (bundle != null) {
            fromLocation = bundle.getString(EXTRA_FROM_LOCATION);
            bookId = bundle.getString(EXTRA_BOOK_ID);
        }

        reportEvent("IF_DIRECTORY_OPEN");

        View backView = findViewById(R.id.nva_back);
        backView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                FYCatalogMarkActivity.this.finish();
            }
        });

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

        List<IndicatorBean> indicatorDataList = new ArrayList<>();
        // Tab order matters: index 0 is the catalog and index 1 is bookmarks, which both
        // onPageSelected and the sort handler assume.
        indicatorDataList.add(new IndicatorBean(ResourceUtils.getString3(R.string.string_category)));
        indicatorDataList.add(new IndicatorBean(ResourceUtils.getString3(R.string.fy_bookmark)));

        TabIndicatorBinder tabIndicatorBinder = new TabIndicatorBinder();
        tabIndicatorBinder.bind(this, magicIndicator, viewPager, indicatorDataList);
        pagerAdapter = new ReaderPagerAdapter(getSupportFragmentManager(), bundle, catalogMarkListener);
        viewPager.setAdapter(pagerAdapter);
        // This listener uses sortIcon, which is assigned only further down, so sortIcon must be
        // set before any page change can fire.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 enables the sort icon at full opacity. Any other page disables it, dims
                // it to 0.2 and reports a bookmark-tab event each time it is selected.
                if (i == 0) {
                    sortIcon.setClickable(true);
                    sortIcon.setAlpha(1.0f);
                } else {
                    reportEvent("IF_DIRECTORY_MARK_CLICK");
                    sortIcon.setClickable(false);
                    sortIcon.setAlpha(0.2f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        sortIcon = (ImageView) findViewById(R.id.icon_sort);
        sortIcon.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                reportEvent("IF_DIRECTORY_INVERTED_CLICK");
                // Item 0 is cast to BookCatalogFragment. For example, with ascending true, one tap
                // sets it to false, shows the reverse-order icon and asks the fragment for
                // descending order.
                if (pagerAdapter != null && pagerAdapter.getItem(0) != null) {
                    BookCatalogFragment fragment = (BookCatalogFragment) pagerAdapter.getItem(0);
                    ascending = !ascending;
                    sortIcon.setImageResource(ascending ? R.mipmap.icon_normal_order_category : R.mipmap.icon_reverse_order_category);
                    fragment.setSortOrder(ascending);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // pendingEvent is null after a direct start, after a deletion, or when the screen was
        // closed without a choice (for example by the back view), so nothing is posted in those
        // cases.
        super.onDestroy();
        // 关闭后将选择结果发送给阅读页
        if(pendingEvent != null){
            EventBus.getDefault().post(pendingEvent);
        }
    }
}
