/*
 * Drives the book store tab's RecyclerView, turning each BookStoreTypeIBean into one row according
 * to its model type. Type 1 becomes a looping banner carousel, 6 a small book card and 10 a
 * finish-book link row; null beans and any other type get an empty placeholder layout.
 * getItemViewType picks the row type, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it, working the type out again for the position. The last banner pager
 * bound is kept in a field so that startAutoScroll and stopAutoScroll, called from outside, act on
 * it. Rows come from setData, which keeps the caller's list, and from appendData, which adds into
 * that same list.
 */
package com.tortemex.fread.bookstore.view.tab;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.view.viewpager.LoopPageTransformer;
import com.tortemex.fread.commonlib.view.viewpager.LoopVPIndicator;
import com.tortemex.fread.commonlib.view.viewpager.LoopViewPager;
import com.tortemex.fread.commonlib.view.viewpager.PagerContainer;

import java.util.HashMap;
import java.util.List;

public class BookStoreTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type values equal the model type values, so getItemViewType hands back the model type
     * itself for the three known kinds.
     */
    private static final int bannerType = 1;
    public static final int smallBookType = 6;
    private static final int finishType = 10;

    /**
     * Row type for null beans and unrecognised model types; it selects the empty placeholder
     * layout.
     */
    private static final int noType = -1;
    private Activity activity;
    private List<BookStoreTypeIBean> typeBeans;

    public BookStoreTypeAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps a reference to the given list rather than a copy, so later appendData calls add into
     * the caller's list.
     */
    public void setData(List<BookStoreTypeIBean> bookStoreCellBeans) {
        this.typeBeans = bookStoreCellBeans;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until a banner row has been bound; 3000L is the same delay that binding passes
     * to the pager.
     */
    public void startAutoScroll() {
        if (bannerPager != null) {
            bannerPager.startAutoScroll(3000L);
        }
    }

    public int getPageCount() {
        // Rounds the row count up to whole pages of 10: 25 rows give 3, 20 give 2 and 0 gives 0.
        return (getItemCount() % 10 == 0 ? getItemCount() / 10 : getItemCount()/ 10 + 1);
    }

    public void stopAutoScroll() {
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    public void appendData(List<BookStoreTypeIBean> bookStoreCellBeans) {
        // Appending before setData has supplied a list is ignored. Afterwards the whole list is
        // re-notified, not just the new range.
        if (typeBeans != null) {
            typeBeans.addAll(bookStoreCellBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Needs a list from setData that covers position; RecyclerView only asks for positions
        // below getItemCount.
        BookStoreTypeIBean cellBean = typeBeans.get(position);
        if (cellBean == null) {
            return noType;
        }
        int type = noType;
        switch (cellBean.getModelType()) {
            case bannerType:
                type = bannerType;
                break;
            case smallBookType:
                type = smallBookType;
                break;
            case finishType:
                type = finishType;
            default:
                break;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return typeBeans == null ? 0 : typeBeans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // The placeholder row is handled before the switch, so null beans still get a holder.
        if (viewType == noType) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fy_bookstore_tab_adapter_notype_layout, parent, false);
            holder = new EmptyViewHolder(view);
        } else {
            switch (viewType) {
                case bannerType:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.fy_bookstore_tab_adapter_banner_layout, parent, false);
                    holder = new BannerViewHolder(view);
                    break;
                case smallBookType:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.fy_bookstore_tab_adapter_book_hsmall, parent, false);
                    holder = new SmallBookViewHolder(view);
                    break;
                case finishType:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.fy_bookstore_tab_adapter_finish_book_type_layout, parent, false);
                    holder = new FinishBookViewHolder(view);
            }
        }
        return holder;
    }

    /**
     * Set on every banner bind; if there are several banner rows, only the one bound last is held
     * here.
     */
    private LoopViewPager bannerPager;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookStoreTypeIBean cellBean = typeBeans.get(position);
        if (cellBean == null) {
            return;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case bannerType:
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;

                // The pager is set up again on every bind: children are not clipped, two offscreen
                // pages are kept on each side, and a LoopPageTransformer is applied.
                LoopViewPager pager = (LoopViewPager) bannerHolder.pagerContainer.getViewPager();
                pager.setClipChildren(false);
                pager.setOffscreenPageLimit(2);
                pager.setPageTransformer(false, new LoopPageTransformer(0.1f, 0f, 0f, 0f));

                // Auto-scroll is stopped before the adapter is replaced and started again
                // afterwards, so the timer restarts with the new adapter in place.
                pager.stopAutoScroll();
                // Source type 3 with an empty channel means banner taps in this tab log the
                // finish-banner event with only the page position.
                BannerPagerAdapter bannerPagerAdapter =
                        new BannerPagerAdapter(activity, cellBean.getList(), "", 3);
                pager.setAdapter(bannerPagerAdapter);
                pager.startAutoScroll(3000L);
                bannerHolder.indicator.setViewPager(pager);
                bannerPager = pager;
                break;
            case smallBookType:
                SmallBookViewHolder smallBookViewHolder = (SmallBookViewHolder) holder;
                // The position passed for click statistics is the row's adapter position, which
                // counts any banner or other rows above it.
                smallBookViewHolder.bookItemView.setMobclickAgent(3, "", position);
                smallBookViewHolder.bookItemView.setBean(activity, cellBean.getLocalBookStoreCellBean());
                break;
            case finishType:
                String desc = "", scheme = "";
                // Only the first entry of the list supplies the right-hand text and the tap
                // target. A null or empty list leaves both empty, so the tap then routes with an
                // empty scheme.
                if (cellBean.getList() != null && !cellBean.getList().isEmpty()) {
                    desc = cellBean.getList().get(0).getDesc();
                    scheme = cellBean.getList().get(0).getScheme();
                }
                final String clickScheme = scheme;
                FinishBookViewHolder finishBookViewHolder = (FinishBookViewHolder) holder;
                // The left text is the row's own title; the right text is the first entry's
                // description.
                finishBookViewHolder.leftDesc.setText(cellBean.getTitle());
                finishBookViewHolder.rightDesc.setText(desc);
                finishBookViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap logs the finish-button event before opening the scheme captured
                        // at bind time.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("IF_BOOK_FINISH_BTN_CLICK", "全部完本按钮");
                        EventStatistics.onEventWithMap(activity, "IF_BOOK_FINISH_BTN_CLICK", map);
                        RouteLauncher.startBookDetail(activity, clickScheme);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Holds a banner row's pager container and page indicator; the pager itself is fetched from
     * the container on every bind.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {


        private PagerContainer pagerContainer;

        private LoopVPIndicator indicator;

        public BannerViewHolder(View itemView) {
            super(itemView);
            pagerContainer = (PagerContainer) itemView.findViewById(R.id.pager_container);
            indicator = (LoopVPIndicator) itemView.findViewById(R.id.scroll_recommand_point);
        }
    }

    /**
     * Holds the small book card that a smallBookType row binds into.
     */
    private class SmallBookViewHolder extends RecyclerView.ViewHolder {

        private HBookItemSmallView bookItemView;

        public SmallBookViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemSmallView) itemView.findViewById(R.id.book_item_view);
        }
    }

    /**
     * Holds the two text views of a finish-book row: the title on the left and the first entry's
     * description on the right.
     */
    private class FinishBookViewHolder extends RecyclerView.ViewHolder {

        private TextView rightDesc;
        private TextView leftDesc;

        public FinishBookViewHolder(View itemView) {
            super(itemView);
            rightDesc = (TextView) itemView.findViewById(R.id.tv_right_desc);
            leftDesc = (TextView) itemView.findViewById(R.id.tv_left_desc);
        }
    }

    /**
     * Placeholder holder for null or unrecognised rows; nothing is bound into it.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
