/*
 * Lists vouchers on two pager tabs: type 1, the usable page, and type 2, the unusable page. Each
 * tab is a refreshable scroll view wrapping a VoucherList. initViews builds both pages and binds
 * refresh and load-more to loadVouchers, then requests data for both types. Each TicketListRequest
 * result updates only that type's scroll view, list and page counter (position). The radio tabs
 * and the pager keep each other in sync, and a BACK_TO_MANAGER_ACTION event finishes the activity.
 */
package com.tortemex.fread.usercenter.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.EventBus;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.request.TicketListRequest;
import com.tortemex.fread.usercenter.model.TickectIBean;
import com.tortemex.fread.usercenter.view.widget.SmartNestedScrollView;
import com.tortemex.fread.usercenter.view.widget.TabViewpager;
import com.tortemex.fread.usercenter.view.widget.VoucherList;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class UserVoucherActivity extends FYBaseFragmentActivity implements EventBus.Subscriber{

    public static final String BACK_TO_MANAGER_ACTION = "BACKTOUSERMANGER";
    private TabViewpager tabViewPager;
    private View errorLayout, contentLayout;

    private TextView exchangeTipsView;
    private TextView ticketUseTipsView;
    private View ticketUseTipsParent;
    private View ruleButton;

    private RadioButton voucherTab0, voucherTab1;
    private SmartNestedScrollView usableScroll, unusableScroll;
    private VoucherList usableList, unusableList;

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_voucher;
    }

    /**
     * Order matters here: initPages must run before bindRefresh and loadVouchers, which read the
     * scroll views and lists it creates. TicketListRequest.firstLoad is set to true before the
     * first pair of requests.
     */
    @Override
    protected void initViews() {       TicketListRequest.firstLoad = true;
        // Retry sets firstLoad again and re-requests both types with loadMore false, which appends
        // from each list's current position.
        findViewById(R.id.errer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketListRequest.firstLoad = true;
               loadVouchers(1,false);
                loadVouchers(2,false);
            }
        });

        tabViewPager = (TabViewpager) findViewById(R.id.tab_vp);
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.usercenter_voucher_text);

        errorLayout = findViewById(R.id.errer_layout);
        contentLayout = findViewById(R.id.content_layout);

        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        voucherTab0 = (RadioButton) findViewById(R.id.vouter_tab_0);
        voucherTab1 = (RadioButton) findViewById(R.id.vouter_tab_1);

        bindTabClicks();
        initPages();
        initViewPager();

        bindRefresh(usableScroll, usableList, 1);
        bindRefresh(unusableScroll, unusableList, 2);

        loadVouchers(1,false);
        loadVouchers(2,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(BACK_TO_MANAGER_ACTION, this);
    }

    /**
     * For type 1 this also shows the tips block, which showEmptyContent hides; the no-data view is
     * looked up inside that type's scroll view.
     */
    private void showListContent(int type){
        if(type == 1){
            ticketUseTipsParent.setVisibility(View.VISIBLE);
            usableScroll.findViewById(R.id.voucher_nodata).setVisibility(View.GONE);
            usableList.setVisibility(View.VISIBLE);
        }else {
            unusableScroll.findViewById(R.id.voucher_nodata).setVisibility(View.GONE);
            unusableList.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyContent(int type){
        if(type == 1){
            ticketUseTipsParent.setVisibility(View.GONE);
            usableScroll.findViewById(R.id.voucher_nodata).setVisibility(View.VISIBLE);
            usableList.setVisibility(View.GONE);
        }else {
            unusableScroll.findViewById(R.id.voucher_nodata).setVisibility(View.VISIBLE);
            unusableList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(Object o) {
        finish();
    }

    /**
     * Pull-to-refresh marks the list as loading, resets the type's counter to 0 and calls
     * loadVouchers with true, which replaces the list; load-more passes false, which appends. The
     * counter is chosen by type rather than by the list parameter, so both must name the same
     * page.
     */
    private void bindRefresh(final SmartNestedScrollView scrollView, final VoucherList list, final int type) {

        scrollView.setPullToRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                list.setLoading(true);
                if (type == 1) {
                    usableList.position = 0;
                }else {
                    unusableList.position = 0;
                }
                loadVouchers(type,true);
            }
        });

        scrollView.setLoader(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadVouchers(type,false);
            }
        });

    }

    /**
     * The network check only switches between the error and content layouts; the request is sent
     * either way. The page sent is the list's position, which rises by one for each result that
     * reaches the list update. After a refresh resets it to 0, the request carries "1" and "0";
     * once that page is added, the next load-more sends "1" and "1".
     */
    private void loadVouchers(final int type, final boolean loadMore){
        if (!CommonUtils.getInstance().isNetworkConnected()){
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        }else {
            errorLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        int position = 0;
        if(type == 1)
            position = usableList.position;
        else 
            position = unusableList.position;
        new TicketListRequest(this,new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // Every result first ends the refresh on its own scroll view; the tips texts come
                // only from type 1 results.
                final TickectIBean data = (TickectIBean) result;
                if(type == 1){
                    usableScroll.completeRefresh();
                }else {
                    unusableScroll.completeRefresh();
                }
                if(type == 1){
                    exchangeTipsView.setText(data.getExchangeTips());
                    ticketUseTipsView.setText(data.getTicketUseTips());
                }


                // The rule button sits on the type 1 page but is bound again on each result of
                // either type; each binding only opens RuleDescriptionActivity.
                ruleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent intent = new Intent(UserVoucherActivity.this, RuleDescriptionActivity.class);
                        startActivity(intent);
                    }
                });

                // Counts as empty only when there are no tickets in this response and the adapter
                // has fewer than 2 entries. An empty later page therefore never swaps existing
                // tickets for the no-data view.
                if(isEmptyResult(data,type)){
                    showEmptyContent(type);
                    return;
                }

                // a short page means there is nothing more to load
                if(data.getTicketsList() == null || data.getTicketsList().size() < 10) {

                    if(type == 1){
                        usableList.refreshLoading(false);
                    }else {
                        unusableList.refreshLoading(false);
                    }

                    // A null ticket list stops here and leaves position unchanged; an empty list
                    // goes on and still advances position.
                    if(data.getTicketsList() == null){
                        return;
                    }
                }

                if(type == 1){
                    showListContent(type);
                    usableList.position = usableList.position + 1;
                    // true comes only from pull-to-refresh, so the fresh page replaces everything.
                    // false inserts the tickets in front of the adapter's last entry, which the
                    // shown code never counts as a ticket; isEmptyResult likewise treats fewer
                    // than 2 entries as empty.
                    if(loadMore){
                        if(usableList.getVisibility() == View.INVISIBLE){
                            usableList.setVisibility(View.VISIBLE);
                        }

                        usableList.getAdapter().replaceAll(data.getTicketsList());
                    } else {
                        usableList.getAdapter().addData(usableList.getAdapter().getCount()-1, data.getTicketsList());
                    }

                } else {
                    // Same steps as the type 1 branch, except that the tips block is left alone.
                    showListContent(type);
                    unusableList.position = unusableList.position + 1;
                    if(loadMore){
                        if(unusableList.getVisibility() == View.INVISIBLE){
                            unusableList.setVisibility(View.VISIBLE);
                        }
                        unusableList.getAdapter().replaceAll(data.getTicketsList());
                    } else {
                        unusableList.getAdapter().addData(unusableList.getAdapter().getCount()-1, data.getTicketsList());
                    }

                }
            }

            // A failed request ends the refresh and the loading state for its type, then covers
            // both pages with the error layout, whose button retries both types.
            @Override
            public void onMessage(String message) {
                CommonUtils.showToast(message, false);
                if (type == 1){
                    usableScroll.completeRefresh();
                }else {
                    unusableScroll.completeRefresh();
                }

                if(type == 1) {
                    usableList.refreshLoading(false);
                } else {
                    unusableList.refreshLoading(false);
                }
                errorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
            }
        },"" + type, ("" + position));
    }

    /**
     * For example, a null or empty ticket list with an adapter count of 1 gives true; with a count
     * of 11 it gives false.
     */
    public boolean isEmptyResult(final TickectIBean data, final int type){
        return (data.getTicketsList() == null || data.getTicketsList().isEmpty()) && (type == 1? usableList.getAdapter().getCount() < 2: unusableList.getAdapter().getCount() < 2);
    }

    /**
     * A tab click unchecks the other radio and moves the pager; onPageSelected covers swipes by
     * checking the tab for the new page.
     */
    private void bindTabClicks() {

        voucherTab0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voucherTab1.setChecked(false);
                tabViewPager.setCurrentItem(0);
            }
        });

        voucherTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voucherTab0.setChecked(false);
                tabViewPager.setCurrentItem(1);
            }
        });

    }

    /**
     * The registration here is paired with the unregister in onDestroy; onEvent finishes the
     * activity for this key.
     */
    private void initViewPager(){
        EventBus.getInstance().register(BACK_TO_MANAGER_ACTION, this);
        tabViewPager.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    voucherTab0.setChecked(true);
                    voucherTab1.setChecked(false);

                } else {
                    voucherTab1.setChecked(true);
                    voucherTab0.setChecked(false);
                }
            }
        });
    }

    /**
     * Builds the two pages in pager order, usable first. Both lists start invisible and appear
     * only when a result with tickets reaches showListContent. The tips views and the rule button
     * come only from the usable page, so only type 1 results fill the tips.
     */
    private void initPages() {

        final View usableView = LayoutInflater.from(this).inflate(R.layout.voucher_item_can_use_layout, null);
        exchangeTipsView = (TextView) usableView.findViewById(R.id.voucher_exchangetips);
        ticketUseTipsView = (TextView) usableView.findViewById(R.id.voucher_ticketUsetips);
        ticketUseTipsParent = usableView.findViewById(R.id.voucher_ticketUsetips_parent);
        ruleButton = usableView.findViewById(R.id.rule_description_btn);

        usableScroll = new SmartNestedScrollView(this);
        usableScroll.getRefreshableView().addView(usableView);

        usableScroll.getRefreshableView().setFillViewport(true);

        usableList = (VoucherList) usableView.findViewById(R.id.voucher_list);

        usableList.setNestedScrollingEnabled(false);

        final View unusableView = LayoutInflater.from(this).inflate(R.layout.voucher_list_layout, null);
        unusableScroll = new SmartNestedScrollView(this, true);
        unusableScroll.getRefreshableView().addView(unusableView);

        unusableScroll.getRefreshableView().setFillViewport(true);
        unusableList = (VoucherList) unusableView.findViewById(R.id.voucher_list);

        unusableList.setNestedScrollingEnabled(false);
        unusableList.setVoucherType(1);



        usableList.setVisibility(View.INVISIBLE);

        unusableList.setVisibility(View.INVISIBLE);

        List<View> pageViews = new ArrayList<>();
        pageViews.add(usableScroll);
        pageViews.add(unusableScroll);

        tabViewPager.setPageViews(pageViews);

    }
}
