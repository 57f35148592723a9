package com.tortemex.fread.commonlib.model;

/**
 * EventBus event: VIP state changed; the VIP screen reloads.
 */
public class VipEquityRefreshEvent {
}
