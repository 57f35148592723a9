package com.tortemex.android.routerlib;

import com.tortemex.android.routerlib.service.PayService;

/**
 * The pay lookup the reader's buy view uses; the same registry as RouterHub.
 */
public class ServiceRouter {

    public static PayService getPayService() {
        return RouterHub.getPayService();
    }
}
