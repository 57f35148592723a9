package com.tortemex.fread.usercenter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;

/**
 * Where the user centre's entries lead: login, recharge and its records, VIP, ticket records,
 * book detail and scheme targets (fread:// links go to the UriRouter, web links to the browser). Pay screens go through the PayService (which asks for a login
 * first).
 */
public final class UserCenterRouter {

    /** Login screen opened on the phone (SMS) form. */
    public static final int LOGIN_PHONE = 1;
    /** Login screen opened on the account (password) form. */
    public static final int LOGIN_ACCOUNT = 2;

    private static final String BOOK_DETAIL_SCREEN = "com.tortemex.fread.bookstore.view.BookDetailActivity";

    private UserCenterRouter() {
    }

    public static void openLogin(Context context) {
        openLogin(context, 0);
    }

    /**
     * type 1 phone login, 2 account login (LoginActivity's INTENT_FROM_GUIDE_FLAG), 0 its default.
     */
    public static void openLogin(Context context, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.INTENT_FROM_GUIDE_FLAG_KEY, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toLogin(Context context) {
        openLogin(context);
    }

    public static void openRecharge(Context context) {
        PayService payService = RouterHub.getPayService();
        if (payService != null && context != null) {
            payService.openRecharge(context, false);
        }
    }

    public static void toRecharge(Context context) {
        openRecharge(context);
    }

    /** The account screen: balance and recharge records. */
    public static void openRechargeRecord(Context context) {
        PayService payService = RouterHub.getPayService();
        if (payService != null && context != null) {
            payService.openPayHistory(context);
        }
    }

    public static void openVip(Context context) {
        PayService payService = RouterHub.getPayService();
        if (payService != null && context != null) {
            payService.openVipCenter(context);
        }
    }

    /**
     * The user's ticket records as a web page of the API host: type 0 recommend tickets, 1 monthly
     * tickets.
     */
    public static void openTicketRecord(Context context, int type) {
        if (context == null) {
            return;
        }
        AppConfig.openPageWithSubtitle(context, AppConfig.getApiBaseUrl() + "/android/ticketRecord?type=" + type,
                "", AppConfig.defaultStyleName);
    }

    public static void openBookDetail(Context context, String bookId) {
        if (context == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        // The bookstore's detail screen, by name: the user centre does not link the bookstore.
        Intent intent = new Intent();
        intent.setClassName(context, BOOK_DETAIL_SCREEN);
        intent.putExtra("intent_key_book_id", bookId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A scheme or link sent by the server, opened the way the bookstore opens them. */
    public static void openTarget(AppCompatActivity activity, String scheme) {
        if (activity == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        AppConfig.openLinkPage(activity, scheme, "");
    }

    /** Tells the user the balance is too low and offers the recharge screen. */
    public static void showBalanceNotEnough(Context context) {
        CommonUtils.showToast("余额不足，请先充值", false);
        openRecharge(context);
    }
}
