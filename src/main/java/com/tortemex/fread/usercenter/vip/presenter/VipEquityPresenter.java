/*
 * Drives the VIP page. It loads the equity data, stores it, pushes each part to the view through
 * showEquity, and only then chains a recommendation request that reuses the stored page cursor.
 * Each load cancels the previous request of its kind before starting a new one. Every callback
 * returns early when no view is attached. The presenter also holds the page's state: the lifecycle
 * used for requests, the renewal mode, the recommendation cursor, and the pay-way and auto-renewal
 * choices that the view sets and reads back.
 */
package com.tortemex.fread.usercenter.vip.presenter;

import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.usercenter.model.RecommendBean;
import com.tortemex.fread.usercenter.model.VipEquityBean;
import com.tortemex.fread.usercenter.vip.request.VipEquityRequest;
import com.tortemex.fread.usercenter.vip.request.VipRecommendRequest;
import com.tortemex.fread.usercenter.vip.view.VipEquityView;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

/**
 * The VIP page: loads the equity data (/api/user/vipEquity) and lays it out through the view
 * (user and VIP state, packages, privileges, new books), then the recommendations
 * (/api/user/getVipRecommend, paged by the id the server gives). Keeps the page's choices: pay
 * way, renewal and auto-renewal.
 */
public class VipEquityPresenter extends BasePresenter<VipEquityView> {

    /**
     * These action keys tag onSuccess and onError, so the view can tell which of the two requests
     * answered.
     */
    private static final String ACTION_EQUITY = "ACTION_GET_VIP_EQUITY";
    private static final String ACTION_RECOMMEND = "ACTION_GET_VIP_RECOMMEND";

    private LifecycleProvider lifecycle;
    private VipEquityRequest equityRequest;
    private VipRecommendRequest recommendRequest;
    private VipEquityBean equity;
    /**
     * An empty string asks for the first page. The cursor moves to the server's page id after each
     * non-empty result, and refresh(false) sets it back to empty.
     */
    private String recommendPage = "";
    private boolean renewal;
    private boolean autoRenewal;
    private boolean aliPay;

    public VipEquityPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * The provider replaces the stored lifecycle only when it is non-null. renewal is set before
     * the request so that showEquity reads the new mode.
     */
    public void loadVipEquity(LifecycleProvider provider, String page, final boolean isRenewal) {
        if (provider != null) {
            lifecycle = provider;
        }
        renewal = isRenewal;
        if (equityRequest != null) {
            equityRequest.cancelRequest();
        }
        equityRequest = new VipEquityRequest();
        equityRequest.execute(lifecycle, new HttpResultParser<VipEquityBean>() {
            @Override
            public void onSuccess(VipEquityBean bean) {
                if (!isViewAttached()) {
                    return;
                }
                equity = bean;
                showEquity(bean);
                // Recommendations are requested only after the equity succeeds, and they use the
                // current cursor, not the page argument.
                loadRecommend(lifecycle, recommendPage);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure is logged even when the view has gone, and no recommendation request
                // follows.
                Logger.log("code:" + code + " desc:" + msg);
                if (isViewAttached()) {
                    getView().onError(ACTION_EQUITY, code, msg);
                }
            }
        });
    }

    private void showEquity(VipEquityBean bean) {
        VipEquityView view = getView();
        // onSuccess is called even for a null bean; the page then gets showEmptyState(false) and
        // nothing else.
        view.onSuccess(ACTION_EQUITY, bean);
        if (bean == null) {
            view.showEmptyState(false);
            return;
        }
        view.showPayOption(bean.getImageUrl(), bean.getUserName(), bean.getSubTitle(), bean.getVipType(), bean.getSex());
        view.showCoinBalance(bean.getVipType());
        if (notEmpty(bean.getPrivilegeList())) {
            view.showPrivileges(bean.getPrivilegeList());
        }
        // showEmptyState receives true only when there is a pay list to show. A null bean or an
        // empty pay list gives false.
        if (notEmpty(bean.getPayList())) {
            view.showPayList(bean.getPayList());
            view.showEmptyState(true);
        } else {
            view.showEmptyState(false);
        }
        if (notEmpty(bean.getNewBooks())) {
            view.showNewBooks(bean.getNewBooks());
        }
        view.showExchangeVip(bean.isExchangeVip());
        view.showExchangeResult(bean.getCanSave(), bean.getRenewalDesc());
        // A running VIP can renew at once; the auto-renewal text shows while it is on.
        view.setAutoRenew(bean.isMonthly() && !bean.isAutoRenew() && !renewal);
        // The flag above is true only for a monthly VIP without auto-renewal outside renewal mode.
        // For example, once renew() sets renewal, it becomes false even for a monthly member. Both
        // calls below follow isAutoRenew alone.
        view.showAutoRenewalDesc(bean.isAutoRenew());
        view.setVipStatus(bean.isAutoRenew());
    }

    public void loadRecommend(LifecycleProvider provider, String page) {
        if (provider != null) {
            lifecycle = provider;
        }
        if (recommendRequest != null) {
            recommendRequest.cancelRequest();
        }
        // A null page is sent as an empty string, which is the first page.
        recommendRequest = new VipRecommendRequest(page == null ? "" : page);
        recommendRequest.execute(lifecycle, new HttpResultParser<RecommendBean>() {
            @Override
            public void onSuccess(RecommendBean bean) {
                if (!isViewAttached()) {
                    return;
                }
                getView().onSuccess(ACTION_RECOMMEND, bean);
                // The cursor advances only on a non-empty list; a null server page becomes empty
                // again. An empty or null result leaves the cursor where it was and shows nothing
                // beyond onSuccess.
                if (bean != null && notEmpty(bean.getList())) {
                    recommendPage = bean.getPage() == null ? "" : bean.getPage();
                    getView().showRecommend(bean.getList(), recommendPage);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The cursor is not touched here, so a retry asks for the same page.
                if (isViewAttached()) {
                    getView().onError(ACTION_RECOMMEND, code, msg);
                }
            }
        });
    }

    /** Starts the paging again unless the next page is asked for. */
    public void refresh(boolean showNextPage) {
        // Only the cursor is reset; no request is sent, so a load must follow for the page to
        // change.
        if (!showNextPage) {
            recommendPage = "";
        }
    }

    /** Buying again while VIP: the page is loaded again in renewal mode. */
    public void renew() {
        // The request uses the stored lifecycle, and loadVipEquity sets renewal again from its
        // third argument.
        renewal = true;
        loadVipEquity(lifecycle, recommendPage, true);
    }

    public boolean isRenewal() {
        return renewal;
    }

    public void setAutoRenewal(boolean autoRenewal) {
        this.autoRenewal = autoRenewal;
    }

    public boolean isAutoRenewal() {
        return autoRenewal;
    }

    /**
     * Both this method and updatePayWay write the same flag that isAliPay reads.
     */
    public void selectAliPay(boolean aliPay) {
        this.aliPay = aliPay;
    }

    public void updatePayWay(boolean aliPay) {
        this.aliPay = aliPay;
    }

    public boolean isAliPay() {
        return aliPay;
    }

    public VipEquityBean getEquity() {
        return equity;
    }

    private static boolean notEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
