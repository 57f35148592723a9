/*
 * Gives static access to the app's module services by looking each interface up in ServiceLocator
 * on every call, with no caching here. Nothing here checks the result, so callers such as the
 * login helper receive whatever the locator returns for an unregistered service.
 */
package com.tortemex.android.routerlib;

import com.tortemex.android.routerlib.module.AccountService;
import com.tortemex.android.routerlib.module.AdPlatform;
import com.tortemex.android.routerlib.module.HomeNavigator;
import com.tortemex.android.routerlib.service.LaunchService;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.android.routerlib.service.TaskService;

import module.service.core.locator.ServiceLocator;

public class RouterHub {

    public static LaunchService getLaunchService() {
        return ServiceLocator.get(LaunchService.class);
    }

    public static AdPlatform getAdPlatform() {
        return ServiceLocator.get(AdPlatform.class);
    }

    public static HomeNavigator getHomeNavigator() {
        return ServiceLocator.get(HomeNavigator.class);
    }

    public static AccountService getAccountService() {
        return ServiceLocator.get(AccountService.class);
    }

    public static TaskService getTaskService() {
        return ServiceLocator.get(TaskService.class);
    }

    public static PayService getPayService() {
        return ServiceLocator.get(PayService.class);
    }
}
