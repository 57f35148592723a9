/*
 * Process-wide static holder for the app's configuration: fixed keys, folder paths, request codes
 * and page addresses, plus mutable user, device and reader-setting values that other code writes
 * through setters and reads through getters. The channel and the version tag are not stored. They
 * are worked out on every call from the packaging channel, the manifest meta-data and the version
 * name. The open and cache methods look up a service on RouterHub on each call and forward to it.
 * They do nothing, or return false, when that service is absent. The user, session and reader
 * fields start empty on each process start until a setter fills them.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.module.AccountService;
import com.tortemex.android.routerlib.module.HomeNavigator;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.app.router.UriRouter;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.PushMessageHandler;
import com.leon.channel.helper.ChannelReaderUtil;

public class AppConfig {
    /**
     * 默认分页请求每页数量
     */
    public static final int defaultPageSize = 20;

    public final static String utf8Charset = "utf-8";

    /**
     * Stores the value returned by getChannelName. It is independent of the channel computed by
     * getChannel, which neither reads nor writes this field.
     */
    public static void setChannelName(String newChannelName) {
        channelName = newChannelName;
    }

    private static String channelName = "";

    /**
     * Shared mutable state with no synchronization. Each starts as an empty string, and
     * privacyAgreed as false; each holds whatever the last setter call wrote.
     */
    private static String userId = "";
    private static String userName = "";
    private static String userToken = "";
    private static String userSessionKey = "";
    private static boolean privacyAgreed;
    private static String deviceId = "";
    private static String appVersion = "";

    public static final String ifengSidKey = "ifeng_sid";

    /**
     * 构造函数
     */
    public AppConfig() {
    }

    /**
     * 获取渠道号
     *
     * @return String
     */
    public static String getChannel() {
        // Example: a packaged channel "23_store" is returned as it is. A channel without an
        // underscore, such as "store", or an empty one falls back to defaultChannel.
        String channel = "";
        try {
            // 优先读取打包写入的渠道，为空时读取 manifest 中的 UMENG_CHANNEL
            channel = ChannelReaderUtil.getChannel(AppContext.application);
            // If the manifest has no meta-data, appInfo.metaData is null and the exception this
            // causes is caught below, which also gives defaultChannel.
            if (TextUtils.isEmpty(channel)) {
                ApplicationInfo appInfo = AppContext.application.getPackageManager().getApplicationInfo(AppContext.application.getPackageName(), PackageManager.GET_META_DATA);
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
            com.tortemex.fread.framework.utils.Logger.log("channel:" + channel);

            if (!TextUtils.isEmpty(channel) && channel.contains("_")) {
                return channel;
            } else {
                return defaultChannel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultChannel;
    }

    public static String getChannelName() {
        return channelName;
    }

    /**
     * 获取用户session
     */
    public static String getUserSessionKey() {
        return userSessionKey;
    }

    /**
     * 用户协议
     */
    private static String userAgreementUrl = "";
    private static String privacyProtocolUrl = "";
    private static String privateUrl = "";
    private static String authorPageUrl = "";

    public static String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public static String getPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }

    public static String getAuthorPageUrl() {
        return authorPageUrl;
    }

    public static void setAuthorPageUrl(String authorPageUrl) {
        AppConfig.authorPageUrl = authorPageUrl;
    }

    public static String getPrivateUrl() {
        return privateUrl;
    }

    public static void setPrivateUrl(String privateUrl) {
        AppConfig.privateUrl = privateUrl;
    }

    public final static String lastSignKeyName = "lastSignKey";

    /**
     * 默认渠道
     */
    private final static String defaultChannel = "10_ceshi";
    private final static String versionMajor = "5";

    /**
     * Resolved once when the class loads. contentCardUrl is built from this field during static
     * initialization, so this declaration must stay above that one.
     */
    private final static String apiBaseUrl = com.tortemex.fread.config.ServerSetting.url("https://androidapi4.reader.example");

    public static String getApiBaseUrl() {
        return apiBaseUrl;
    }

    /**
     * True for an http(s) address on the API's host or another host of its domain (the app's own
     * pages, such as res.reader.example beside androidapi4.reader.example).
     */
    public static boolean isOwnPage(String url) {
        // A null or empty url is parsed as "", whose host is null, so the check below returns
        // false.
        Uri uri = Uri.parse(TextUtils.isEmpty(url) ? "" : url);
        String host = uri.getHost(), own = Uri.parse(apiBaseUrl).getHost();
        String domain = own.matches("[0-9.]+") ? own : own.substring(own.indexOf('.') + 1);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && host != null && (host.equals(domain) || host.endsWith("." + domain));
    }


    public static final String registerBasePath = "/ifeng/register.base";

    /**
     * 按钮是否点击狀態
     */
    public final static String autoUpdateSilentKey = "KeyAutoUpdateSilent";

    public final static String firstChargeClickedKey = "KeyFirstChargeClicked";
    public final static String firstVipClickedKey = "KeyFirstVipClicked";
    public final static String bindPhoneRedPointClickedKey = "KeyBindPhoneRedPointClicked";

    public final static String homeSearchKey = "home_search_key";

    /**
     * 文件文件路径
     */
    public final static String fileRootPath = "/fread/";
    /**
     * Each folder is nested under fileRootPath and ends with a slash, so a file name can be
     * appended directly.
     */
    public final static String booksPath = "/fread/books/";
    public final static String cachePath = "/fread/cache/";
    public final static String coverPath = "/fread/cover/";
    public final static String ttsPath = "/fread/baiduTTS/";

    /**
     * Extensions include the leading dot, so they append straight onto a base file name.
     */
    public final static String ifzExtension = ".ifz";
    public final static String txtExtension = ".txt";
    public final static String downExtension = ".down";

    /**
     * 缓存设置
     */
    public final static String bgIdKey = "KeyBgId";
    /**
     * Like the other key constants here, these are matched by their string value. Renaming a field
     * is harmless, but changing a value leaves entries stored under the old value unreachable.
     */
    public final static String bgColorKey = "KeyBgColor";
    public final static String fontColorKey = "KeyFontColor";
    public final static String cacheMaxKey = "KEY_CacheMax";
    public final static String fontSizeKey2 = "KeyFontSize2";
    public final static String fontSizeIndexKey = "KeyFontSizeIndex";

    public final static String guideShelfKey = "guide_shelf_key";
    public final static String guideStoreKey = "guide_store_key";

    private static String readerFontSize = "";

    private static String readerFontSizeIndex = "";

    /**
     * Font size and its index are set by two separate calls, so callers must update both to keep
     * them paired. setReaderLineSpace, by contrast, writes value and index together.
     */
    public static void setReaderFontSize(String readerFontSize) {
        AppConfig.readerFontSize = readerFontSize;
    }

    public static void setReaderFontSizeIndex(String readerFontSizeIndex) {
        AppConfig.readerFontSizeIndex = readerFontSizeIndex;
    }

    public static String getReaderFontSizeIndex() {
        return readerFontSizeIndex;
    }

    public static String getReaderFontSize() {
        return readerFontSize;
    }

    public final static String cipherKey = "YOUR_CIPHER_KEY";
    public final static String flipPageModeKey = "KEY_FLIPPAGEMODE";
    public final static String systemLightKey = "KeySystemLight";
    public final static String lightValueKey = "SettingLightValue";
    public final static String nightLightValueKey = "SettingNightLightValue";

    public final static String nightThemeKey = "SettingThemeNight";
    public final static String shelfBookListV1Key = "KEY_B_SHELF_BOOK_LIST_V1";
    public final static String homeBundleKey = "home_bundle_key";

    /**
     * A mutable public field, unlike the constant DEFAULT_STYLE_NAME that has the same initial
     * value. openLinkPage passes this field, so reassigning it changes the style of every page
     * opened from a push link.
     */
    public static String defaultStyleName = "normal";

    public static final String DEFAULT_STYLE_NAME = "normal";

    public final static String trafficRemindKey = "KeyTrafficRemind";

    public final static String lineSpaceKey = "KeyLineSpace";

    public final static String lineSpaceIndexKey = "KeyLineSpaceIndex";
    public final static String settingExplainKey = "SettingExplain";
    public final static String listenExplainKey = "ListenExplain";
    public final static String listenSpeedKey = "ListenSpeedValue";
    public final static String listenVoiceKey = "ListenVoiceValue";
    public final static String guestPasswordKey = "guestPsw";
    public final static String bookListKey = "key_b_store_list";
    public final static String bookListV2Key = "key_b_store_list_v2";
    public final static String bookTitlesKey = "key_b_store_titles";
    public final static String roomTitlesKey = "key_b_room_titles";
    public final static String rankTitlesKey = "key_b_rank_titles";
    public final static String classifyTitlesKey = "key_b_classify_titles";

    public static final int requestCode181 = 181;
    public static final int requestCode136 = 136;
    public final static int requestCode100 = 100;
    public static final int requestCode121 = 121;
    public static final int requestCode142 = 142;
    public static final int requestCode138 = 138;
    public static final int requestCode143 = 143;
    public static final int requestCode118 = 118;
    public static final int requestCode102 = 102;
    public static final int requestCode101 = 101;
    public static final int requestCode107 = 107;
    public static final int requestCode149 = 149;
    public static final int requestCode152 = 152;
    public static final int requestCode202 = 202;

    /**
     * 用户服务协议
     */
    public static final String userAgreementFileUrl = "file:///android_asset/pages/user_agreement.html";
    /**
     * 隐私保护协议
     */
    public static final String privacyProtocolFileUrl = "file:///android_asset/pages/privacy_protocol.html";

    /**
     * 隐私政策
     */
    public static final String privacyPolicyUrl = "https://res.reader.example/android/private.html";

    public static final String authorLeadPageUrl = "http://openapi.reader.example/app/authorH5Api/leadPage/";

    /**
     * 设置用户服务协议和隐私保护协议
     *
     * @param userAgreementUrl
     * @param privacyProtocolUrl
     */
    public static void setAgreementUrls(String userAgreementUrl, String privacyProtocolUrl) {
        // These remote addresses are separate from the bundled file URLs. isPriv and isPrivacyUrl
        // test only the asset pages and never the values stored here.
        AppConfig.userAgreementUrl = userAgreementUrl;
        AppConfig.privacyProtocolUrl = privacyProtocolUrl;
    }

    /**
     * 是否为本地用户协议或隐私协议页面
     *
     * @param url
     * @return
     */
    public static boolean isPriv(String url) {
        // Exact string comparison with no trimming or parsing. A bundled page address with a query
        // string or fragment appended does not count.
        if (TextUtils.isEmpty(url)) return false;
        return privacyProtocolFileUrl.equals(url) || userAgreementFileUrl.equals(url);
    }

    private static String shelfEventTitle = "";
    private static String shelfEventUrl = "";

    /**
     * Title and url are replaced in one call, so the two getters keep returning a matching pair.
     */
    public static void setShelfEvent(String title, String url) {
        shelfEventTitle = title;
        shelfEventUrl = url;
    }

    public static String getShelfEventTitle() {
        return shelfEventTitle;
    }

    public static String getShelfEventUrl() {
        return shelfEventUrl;
    }

    public final static String shelfSignKey = "shelf_sign_key";
    public static final String shelfEventIdsKey = "SHELF_EVENTIDS_KEY";

    public final static String shelfEventShowTimeKey = "SHELF_EVENT_SHOWTIME_KEY";

    public static final String fySdkHomeKey = "fy_sdk_home_key";
    public static final String homeFreeKey = "home_free_key";
    public static final String homeComicKey = "home_comic_key";
    public static final String homeChannelKey = "home_channel_key";
    public static final String pushLevelTypeKey = "push_level_type";
    public static final String adBundleExtKey = "ad_bundle_ext";
    public static final String adBundleInKey = "ad_bundle_in";
    public static final String adBundleNativeInKey = "ad_bundle_native_in";
    public static final String fyGiftKey = "fy_gift_key";
    public static final String fyGiftScrollKey = "fy_gift_scroll_key";


    public static String rightBookstoreKey = "right_bookstore";
    /**
     * styleDefault has no initializer and so is 0, next to styleNormal at 1 and styleNumber2 at 2.
     * All three are public and can be reassigned.
     */
    public static int styleDefault;
    public static int styleNormal = 1;

    public static final String nickNameStatusShowKey = "is_nick_name_status_show";
    /**
     * Evaluated once at class load, so later reads see the same string. apiBaseUrl is final, so
     * the two can't diverge.
     */
    public static final String contentCardUrl = apiBaseUrl + "/android/contentcard";
    public static int styleNumber2 = 2;

    /** Book type whose chapters are stored as .ifz files (the ordinary books). */
    public static int ifzBookType = 1;


    public static final String newBieNumKey = "new_bie_num";
    public static final String listenAuthKey = "ListenAuthKey";
    public static final String firstJumpStoreKey = "FIRST_JUMP_STORE_KEY";
    public final static String guideAudioPlayKey = "guide_audio_play_key";
    public static final String eventWebRefresh = "event_web_refresh";

    public final static String signGiftGetKey = "sign_gift_get_key";

    public final static String themeIndexKey = "KeyThemeIndex";

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String appVersion) {
        AppConfig.appVersion = appVersion;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        AppConfig.deviceId = deviceId;
    }

    /**
     * 设置缓存章节数量
     *
     * @param context
     */
    public static void updateBookCache(Context context) {
        // The pay service is looked up on every call. When RouterHub returns none, the update is
        // skipped silently.
        PayService payService = RouterHub.getPayService();
        if (payService != null) {
            payService.updateBookCache(context);
        }
    }

    /**
     * 清除缓存章节
     *
     * @param context
     */
    public static void clearBookCache(Context context) {
        PayService payService = RouterHub.getPayService();
        if (payService != null) {
            payService.clearBookCache(context);
        }
    }

    /**
     * 若缓存显示，清除缓存
     *
     * @param context
     * @return
     */
    public static boolean checkBookCache(Context context) {
        // Returns whatever the pay service's clearBookCache returns, so calling this also runs
        // that clear. Returns false when no pay service is registered.
        PayService payService = RouterHub.getPayService();
        if (payService != null) {
            return payService.clearBookCache(context);
        }
        return false;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserName(String userName) {
        AppConfig.userName = userName;
    }

    public static void setUserId(String userId) {
        AppConfig.userId = userId;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    /**
     * Kept only in memory. Nothing in this class saves it, so it reads false again after a restart
     * until set.
     */
    public static void setPrivacyAgreed(boolean privacyAgreed) {
        AppConfig.privacyAgreed = privacyAgreed;
    }

    public static String getReaderLineSpace() {
        return readerLineSpace;
    }

    /**
     * Value and index are written in one call so they stay paired.
     */
    public static void setReaderLineSpace(String readerLineSpace, String readerLineSpaceIndex) {
        AppConfig.readerLineSpace = readerLineSpace;
        AppConfig.readerLineSpaceIndex = readerLineSpaceIndex;
    }

    public static String getReaderLineSpaceIndex() {
        return readerLineSpaceIndex;
    }

    private static String readerLineSpace = "";

    private static String readerLineSpaceIndex = "";

    public static void setUserSessionKey(String userSessionKey) {
        AppConfig.userSessionKey = userSessionKey;
    }

    /**
     * 版本 tag
     *
     * @return
     */
    public static String getVersionTag() {
        try {
            // Example: version name "2.1.0" and channel "23_store" give "5.2.1.0.23". getChannel
            // only returns values that contain an underscore, so only the part before the first
            // underscore is kept. Any exception gives "".
            String versionEx = CommonUtils.getVersionName();
            String channel = AppConfig.getChannel();
            if (!TextUtils.isEmpty(channel) && channel.contains("_")) {
                channel = channel.substring(0, channel.indexOf("_"));
            }
            return versionMajor + "." + versionEx + "." + channel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setUserToken(String userToken) {
        AppConfig.userToken = userToken;
    }

    /**
     * 清除登录状态
     */
    public static void clearLoginState() {
        // Clears the stored session key and every WebView cookie, session cookies included. The
        // in-memory userId, userToken and userSessionKey fields are left unchanged by this method.
        PreferenceUtils.putString("sessionKey", "");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    /**
     * 可以跳轉路由
     *
     * @return
     */
    public static boolean isRouteEnabled() {
        // Routing counts as disabled when no pay service is registered.
        PayService payService = RouterHub.getPayService();
        if (payService != null) {
            return payService.isRouteEnabled();
        }
        return false;
    }

    public static void openHomePage(Context context) {
        HomeNavigator navigator = RouterHub.getHomeNavigator();
        if (navigator != null) {
            // Tab "1" is the same tab that openLinkPage opens for the bookstore kind.
            navigator.openHome(context, "1");
        }
    }

    public static void openHomeWithBundle(Context context, String channelId, String funId) {
        HomeNavigator navigator = RouterHub.getHomeNavigator();
        if (navigator != null) {
            navigator.openHome(context, channelId, funId);
        }
    }

    public static void openSettingsActivity(Activity context) {
        PayService payService = RouterHub.getPayService();
        if (payService != null) {
            payService.openSettings(context);
        }
    }

    // 打开外链的接口
    public static void openLinkPage(Context context, String url, String title, String imgUrl) {
        AccountService navigator = RouterHub.getAccountService();
        if (navigator != null) {
            // imgUrl goes in the fourth argument, the slot that openPageWithSubtitle fills with
            // the subtitle. All three trailing flags are false here, as in that method.
            navigator.openWebPage(context, url, title, imgUrl, false, false, false);
        }
    }

    /**
     * Opens what a push message points at: kind "bookshelf" or "bookstore" opens that home tab
     * (tab 0 or 1); otherwise an http(s) url opens in the in-app browser and a fread:// url goes
     * to the UriRouter from an Activity; from another context (a push click gives the
     * application) a fread://fyreader url goes to the app's deep-link entry. A null or blank url
     * with no kind does nothing.
     */
    public static void openLinkPage(Context context, String url, String kind) {
        // The kind is checked before the url, so a bookshelf or bookstore kind opens its tab even
        // when a url is also given.
        if (PushMessageHandler.bookshelfKind.equals(kind)) {
            openHomeWithTab(context, "0");
            return;
        }
        if (PushMessageHandler.bookstoreKind.equals(kind)) {
            openHomeWithTab(context, "1");
            return;
        }
        // A whitespace-only url counts as missing. From here on, only the trimmed url is used.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        // Example: a url with UriRouter.SCHEME and host fyreader, opened from an Activity, goes to
        // UriRouter. From the application context it starts a VIEW intent limited to this package;
        // NEW_TASK is needed because a non-Activity context has no task to start into. The same
        // scheme with any other host, from a non-Activity context, is dropped.
        if (UriRouter.SCHEME.equals(scheme)) {
            if (context instanceof Activity) {
                UriRouter.getInstance().dispatch((Activity) context, uri);
            } else if ("fyreader".equals(uri.getHost())) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else {
            // Every other scheme, and a url with no scheme at all, goes to the in-app browser with
            // an empty title and defaultStyleName as subtitle.
            openPageWithSubtitle(context, url.trim(), "", defaultStyleName);
        }
    }

    /**
     * Private helper for openLinkPage: tab "0" for the bookshelf kind, "1" for the bookstore kind.
     * It is skipped when no home navigator is registered.
     */
    private static void openHomeWithTab(Context context, String tab) {
        HomeNavigator navigator = RouterHub.getHomeNavigator();
        if (navigator != null) {
            navigator.openHome(context, tab);
        }
    }

    /**
     * Opens url in the in-app browser with a title and a subtitle (the page style, usually
     * defaultStyleName); no login is required first. Does nothing when no account module is
     * registered.
     */
    public static void openPageWithSubtitle(Context context, String url, String title, String subtitle) {
        AccountService navigator = RouterHub.getAccountService();
        if (navigator != null) {
            // The title and subtitle are passed through unchanged. The three false flags are the
            // same ones openLinkPage's image variant uses.
            navigator.openWebPage(context, url, title, subtitle, false, false, false);
        }
    }

    /**
     * True for the bundled user agreement and privacy protocol pages, which open without a
     * network; the same test as isPriv.
     */
    public static boolean isPrivacyUrl(String url) {
        // Delegates unchanged, so both names always give the same answer for the same input.
        return isPriv(url);
    }

    /**
     * 打开精简页面
     *
     * @param context
     * @param url
     * @param title
     */
    public static void openPageSimple(Context context, String url, String title, boolean isLogin) {
        AccountService navigator = RouterHub.getAccountService();
        if (navigator != null) {
            // Passes isLogin as the fifth argument, with the last two flags false and an empty
            // fourth argument.
            navigator.openWebPage(context, url, title, "", isLogin, false, false);
        }
    }

    /**
     * @param context
     * @param url
     * @param title
     * @param isLogin
     */
    public static void openPageFullscreen(Context context, String url, String title, boolean isLogin) {
        AccountService navigator = RouterHub.getAccountService();
        if (navigator != null) {
            // Same call as openPageSimple except that both trailing flags are true.
            navigator.openWebPage(context, url, title, "", isLogin, true, true);
        }
    }

    /**
     * 打开一个带参数的界面
     *
     * @param context
     * @param url
     * @param title
     * @param isResume
     */
    public static void openPageWithParams(Context context, String url, String title, boolean isResume) {
        AccountService navigator = RouterHub.getAccountService();
        if (navigator != null) {
            // isResume takes the slot that isLogin fills in openPageSimple. Only the sixth flag is
            // true, which sets this apart from openPageFullscreen.
            navigator.openWebPage(context, url, title, "", isResume, true, false);
        }
    }
}
