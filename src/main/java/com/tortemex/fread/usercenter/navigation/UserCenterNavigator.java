package com.tortemex.fread.usercenter.navigation;

import android.content.Context;

import com.tortemex.fread.usercenter.router.UserCenterRouter;

/**
 * The user centre's screens under the names the older Me page (UserFragment) uses; each goes
 * where UserCenterRouter sends it.
 */
public final class UserCenterNavigator {

    private UserCenterNavigator() {
    }

    public static void openLogin(Context context) {
        UserCenterRouter.openLogin(context);
    }

    /** The account screen (balance and records). */
    public static void openAccountDetail(Context context) {
        UserCenterRouter.openRechargeRecord(context);
    }

    public static void openRecharge(Context context) {
        UserCenterRouter.openRecharge(context);
    }

    public static void openVip(Context context) {
        UserCenterRouter.openVip(context);
    }

    /** Ticket records: 0 recommend tickets, 1 monthly tickets. */
    public static void openTicket(Context context, int type) {
        UserCenterRouter.openTicketRecord(context, type);
    }
}
