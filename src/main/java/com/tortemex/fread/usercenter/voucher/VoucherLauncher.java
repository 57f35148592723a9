package com.tortemex.fread.usercenter.voucher;

import android.app.Activity;

import com.tortemex.fread.usercenter.update.AppConstants;

/**
 * Opens the user's vouchers (the older Me page's entry).
 */
public final class VoucherLauncher {

    private VoucherLauncher() {
    }

    public static void open(Activity activity) {
        AppConstants.openVoucherActivity(activity);
    }
}
