/*
 * Holds string constants for six feature switches. Each switch has two constants: a key_-prefixed
 * name under which that switch's returned data is recorded, and the plain switch name.
 */
package com.tortemex.fread.commonlib.external;

/**
 * The class has only static constants, so callers use them without an instance. Each value is a
 * literal string, so editing one changes the stored entry or switch name it refers to.
 */
public class SwitchKeys {
    /**记录风斐开关返回数据*/
    public static final String dordevelSwitchDataKey = "key_dordevelSwitchData";
    /**记录金币转vip开关*/
    public static final  String coinSubVipSwitchNameDataKey = "key_coinSubVipSwitchNameData";
    /**记录游戏开关*/
    public static final String gameSwitchNameDataKey = "key_gameSwitchNameData";
    /**记录作者原创开关*/
    public static final String authorOriginalSwitchNameDataKey = "key_authorOriginalSwitchNameData";
    /**记录合作伙伴开关*/
    public static final String partnerSwitchNameDataKey = "key_partnerSwitchNameData";
    /**记录新人开关*/
    public static final String newBieSwitchNameDataKey = "key_newBieSwitchNameData";

    /**风斐开关*/
    public static final String dordevelSwitchKey = "dordevelSwitch";
    /**金币转vip开关*/
    public static final  String coinSubVipSwitchKey = "coinSubVipSwitch";
    /**游戏开关*/
    public static final String gameSwitchKey = "gameSwitch";
    /**作者原创开关*/
    public static final String authorOriginalSwitchKey = "authorOriginalSwitch";
    /**合作伙伴开关*/
    public static final String partnerSwitchKey = "partnerSwitch";
    /**新人开关*/
    public static final String newBieSwitchKey = "newBieSwitch";
}
