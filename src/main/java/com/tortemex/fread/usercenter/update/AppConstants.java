/*
 * Holds shared preference keys for the last update check, pending downloads and splash-screen ad
 * data, plus one helper that opens the voucher screen.
 */
package com.tortemex.fread.usercenter.update;

import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.usercenter.view.UserVoucherActivity;

/**
 * UpdateManager reads and writes the LAST_UPDATE_* keys: it stores the dismissal time under
 * LAST_UPDATE_TIME, and it reads the force flag, content and URL back when no fresh update info is
 * given.
 */
public final class AppConstants {

    public static final boolean FLAG_DISABLED = false;

    /**上次更新APK时间*/
    public static final String LAST_UPDATE_TIME = "lastUpdateTime";

    /**上次更新APK是否为强制更新*/
    public static final String LAST_UPDATE_IS_FORCE = "lastUpdateIsForce";

    /**上次更新APK时的最新版本号*/
    public static final String LAST_UPDATE_VERSION = "lastUpdateVersion";

    /**上次检测更新版本时提示的可更新信息*/
    public static final String LAST_UPDATE_INFO = "lastUpdateInfo";

    /**上次检测更新版本时提示的可更新地址*/
    public static final String LAST_UPDATE_URL = "lastUpdateUrl";

    /**上次下载的视频Key值*/
    public static final String LAST_DOWNLOAD_VIDEO_KEY = "lastDownloadVideoKey";

    /**上次下载更新包的Key值*/
    public static final String LAST_DOWNLOAD_UPDATE_KEY = "lastDownloadUpdateKey";

    /**
     * UpdateManager compares the stored LAST_UPDATE_TIME against this value to detect that no
     * dismissal has been recorded yet. It also uses it as the initial APK file name.
     */
    public static final String EMPTY = "";

    /** app_splash跳转的bookid*/
    public static final String JUMP_BOOK_NUM = "jump_book_num";

    //*******************************************广告数据*********************************************

    /** app_splash被广告的显示次数*/
    public static final String AD_SHOW_TIME = "ad_showTime";

    /** app_splash被广告的开始时间*/
    public static final String AD_VALID_START_DATE = "ad_validStartData";

    /** app_splash被广告的结束时间*/
    public static final String AD_VALID_END_DATE = "ad_validEndData";

    /** app_splash AD视频链接*/
    public static final String AD_VIDEO_URL = "ad_videourl";

    /** app_splash AD图片链接*/
    public static final String AD_LINK_URL = "ad_linkUrl";

    /** app_splash 原生广告链接*/
    public static final String AD_NATIVE_LINK_URL = "ad_nativelinkUrl";

    /** app_splash 广告外链URL*/
    public static final String AD_EXT_LINK_URL = "ad_extlinkurl";


    /**
     * Starts UserVoucherActivity with a plain explicit intent, with no extras and no flags, using
     * the caller's context as given.
     */
    public static void openVoucherActivity(Context context){
        Intent intent = new Intent(context, UserVoucherActivity.class);
        context.startActivity(intent);
    }
}
