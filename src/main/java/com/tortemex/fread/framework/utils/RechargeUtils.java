package com.tortemex.fread.framework.utils;

/**
 * Recharge hooks: a recharge that starts arms the bind-phone reminder shown afterwards
 * (ChargeReminderUtils).
 */
public class RechargeUtils {

    public static void onRechargeStart() {
        ChargeReminderUtils.onChargeConnected();
    }
}
