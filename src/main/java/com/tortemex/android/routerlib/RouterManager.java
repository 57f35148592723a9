package com.tortemex.android.routerlib;

import com.tortemex.android.routerlib.module.AccountService;
import com.tortemex.android.routerlib.module.HomeNavigator;

/**
 * The lookups the user-centre screens use; the same registry as RouterHub. The novice-welfare
 * entry is the home module's (HomeNavigator.open).
 */
public class RouterManager {

    public static AccountService getAccountService() {
        return RouterHub.getAccountService();
    }

    public static HomeNavigator getNoviceWelfareService() {
        return RouterHub.getHomeNavigator();
    }
}
