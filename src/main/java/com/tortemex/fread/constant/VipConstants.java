/*
 * Defines the storage key for whether the VIP option is selected.
 */
package com.tortemex.fread.constant;

public class VipConstants {

    //是否选中VIP的存储键
    public static final String SELECTED_VIP_KEY = "IS_SELECTED_VIP";
}
