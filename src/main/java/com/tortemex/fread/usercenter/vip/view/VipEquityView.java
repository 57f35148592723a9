/*
 * Declares what a VIP equity screen must offer a presenter. This covers showing the coin balance,
 * pay options, order parameters, books, privileges and several page states, and returning a pay id
 * and the pay adapter. Two methods have defaults: setPayButtonEnabled does nothing, and
 * showLoginPage acts only for implementations that are Contexts.
 */
package com.tortemex.fread.usercenter.vip.view;

import com.tortemex.fread.usercenter.adapter.VipPayAdapter;
import com.tortemex.fread.usercenter.model.RecommendBean;
import com.tortemex.fread.usercenter.model.VipEquityBean;
import com.tortemex.mvp.BaseView;

import java.util.List;
import java.util.Map;

public interface VipEquityView extends BaseView {
    void showCoinBalance(int balance);

    void showExchangeResult(String exchangeType, String exchangeContext);

    void showPayOption(String payId, String payPrice, String payDes, int position, int type);

    void showOrderParams(String storeCode, Map<String, String> params);

    void showNewBooks(List<VipEquityBean.NewBooksBean> newBooks);

    void showRecommend(List<RecommendBean.RecommendListBean> mRecommendBookList, String payPrice);

    void showProgress(boolean isShow);

    void showPrivileges(List<VipEquityBean.PrivilegeListBean> privileges);

    void showPayList(List<VipEquityBean.PayListBean> payLists);

    /** Screens without a separate pay button ignore this. */
    default void setPayButtonEnabled(boolean enable) {
    }

    void showEmptyState(boolean isShow);

    void showAutoRenewalDesc(boolean isShow);

    /** Asks for a login: a screen that is a Context opens the login screen. */
    default void showLoginPage() {
        // Any other implementation gets no login screen from this default and must override the
        // method to react.
        if (this instanceof android.content.Context) {
            com.tortemex.fread.usercenter.router.UserCenterRouter.openLogin((android.content.Context) this);
        }
    }

    void refreshVipInfo();

    void setVipStatus(boolean isVip);

    void setAutoRenew(boolean isAutoRenew);

    void finishPage();

    String getPayId2();

    void showVipDialog();

    void showLoadingFailed();

    /**
     * Returning the concrete VipPayAdapter gives a presenter direct access to the pay list
     * adapter.
     */
    VipPayAdapter getAdapter();

    /** Shows or hides the coins-for-VIP entry. */
    void showExchangeVip(boolean show);

    /** The page's empty (loading) state. */
    void showLoading();
}
