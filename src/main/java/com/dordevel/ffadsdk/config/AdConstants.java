/*
 * Constants shared across the ad SDK: ad-type codes as ints and strings, cache and cross-process
 * keys, ad format identifiers, numeric error codes, scene, state, level, mode, view and status
 * values, template placeholder tokens and channel names. Every member except RETRY_INTERVAL_MS is
 * static final with a constant value. Java inlines those into the classes that use them, so
 * changing one needs those classes recompiled. RETRY_INTERVAL_MS is a mutable static that any code
 * can change at run time.
 */
package com.dordevel.ffadsdk.config;

public class AdConstants {
    /**
     * Each int type pairs with a string code below that holds the same digit, for code that
     * compares text rather than numbers.
     */
    public static final int AD_TYPE_ONE = 1;
    public static final int AD_TYPE_TWO = 2;
    public static final String AD_TYPE_ONE_CODE = "1";
    public static final String AD_TYPE_TWO_CODE = "2";

    /**
     * These strings are lookup keys, so changing their text loses access to anything already
     * stored under the old key.
     */
    public static final String MULTI_PROCESS_DATA_KEY = "multi_process_data";
    public static final String MULTI_PROCESS_MATERIAL_META_KEY = "multi_process_materialmeta";
    /**
     * 时间戳key
     */
    public static final String TIMESTAMP_CACHE_KEY = "kttimeStampKey";
    public static final String CACHE_KEY_SPLASH = "ktsplsCachekey";
    /**
     * 广告类型
     */
    public static final String INFORMATION_FLOW_TYPE = "INFORMATION_FLOW";//信息流
    public static final String TABLE_SCREEN_TYPE = "TABLE_SCREEN";//插屏
    public static final String OPEN_SCREEN_TYPE = "OPEN_SCREEN";//开屏
    public static final String BANNER_TYPE = "BANNER";//banner广告
    public static final String STICK_VIDEO_TYPE = "STICK_VIDEO";//贴片视频广告
    public static final String VERTICAL_VIDEO_TYPE = "VERTICAL_VIDEO";//竖版视频广告
    public static final String REWARD_VIDEO_TYPE = "REWARD_VIDEO";//激励视频广告
    public static final String INFO_FLOW_TYPE = "INFO_FLOW";//信息流广告
    /**
     * From here on the identifiers carry a prefix (O_, B_, T_ or I_) that groups them, unlike the
     * broad format names above.
     */
    public static final String HALF_SCREEN_TYPE = "O_HALF_SCREEN";
    public static final String FULL_SCREEN_TYPE = "O_FULL_SCREEN";
    public static final String BIG_ONLY_IMAGE_TYPE = "B_ONLY_IMAGE";
    public static final String BIG_IMAGE_TEXT_TYPE = "B_IMAGE_TEXT";
    public static final String BIG_DOUBLE_TEXT_TYPE = "B_DOUBLE_TEXT";
    public static final String BIG_ONLY_TEXT_TYPE = "B_ONLY_TEXT";
    public static final String TINY_ONLY_IMAGE_TYPE = "T_ONLY_IMAGE";
    public static final String IMAGE_FOCUS_TYPE = "I_FOCUS_IMAGE";
    public static final String IMAGE_TEXT_FLOW_TYPE = "I_IMAGE_TEXT_FLOW";
    public static final String GROUP_IMAGE_FLOW_TYPE = "I_GROUP_IMAGE_FLOW";
    public static final String SINGLE_IMAGE_FLOW_TYPE = "I_SINGLE_IMAGE_FLOW";
    public static final String SINGLE_IMAGE_INFO_TYPE = "I_SINGLE_IMAGE_INFO";
    public static final String GROUP_IMAGE_INFO_TYPE = "I_GROUP_IMAGE_INFO";
    public static final String IMAGE_TEXT_INFO_TYPE = "I_IMAGE_TEXT_INFO";
    public static final String CREATIVE_MD5_KEY = "crtivmd5";


    /**
     * SDK错误类型码
     */
    public static final String SDK_TAG = "TT_AD_SDK";
    /**
     * Fourteen consecutive codes, each equal to the number in its name.
     */
    public static final int ERROR_CODE_10001 = 10001 ;
    public static final int ERROR_CODE_10002 = 10002 ;
    public static final int ERROR_CODE_10003 = 10003 ;
    public static final int ERROR_CODE_10004 = 10004 ;
    public static final int ERROR_CODE_10005 = 10005 ;
    public static final int ERROR_CODE_10006 = 10006 ;
    public static final int ERROR_CODE_10007 = 10007 ;
    public static final int ERROR_CODE_10008 = 10008 ;
    public static final int ERROR_CODE_10009 = 10009 ;
    public static final int ERROR_CODE_10010 = 10010 ;
    public static final int ERROR_CODE_10011 = 10011 ;
    public static final int ERROR_CODE_10012 = 10012 ;
    public static final int ERROR_CODE_10013 = 10013 ;
    public static final int ERROR_CODE_10014 = 10014 ;

    /**
     * SCENE_NONE is -1, outside the positive scene numbers, so it can mark the absence of a scene.
     */
    public static final int SCENE_NONE = -1;
    public static final int SCENE_ONE = 1;
    public static final int SCENE_TWO = 2;
    public static final int SCENE_THREE = 3;
    public static final int SCENE_FOUR = 4;
    public static final int SCENE_FIVE = 5;
    /**
     * 重试间隔时间
     */
    public static int RETRY_INTERVAL_MS = 1000;                //单位ms
    /**
     * Each state and level constant equals the number in its name.
     */
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_FIVE = 5;
    public static final int LEVEL_FIFTEEN = 15;
    public static final int LEVEL_SIXTEEN = 16;
    /**
     * 展示模式
     */
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    /**
     * MODE_NONE is -1, next to the 0 and 1 modes, as the value for no mode.
     */
    public static final int MODE_NONE = -1;
    /**
     * 点击视图状态
     */
    public static final int VIEW_ONE = 1;
    /**
     * The view values run from 1 to 5 with no gaps.
     */
    public static final int VIEW_TWO = 2;
    public static final int VIEW_THREE = 3;
    public static final int VIEW_FOUR = 4;
    public static final int VIEW_FIVE = 5;
    /**
     * 点击状态
     */
    public static final int STATUS_NONE = -1;
    /**
     * STATUS_NONE above is -1, kept apart from the 0 to 2 status range.
     */
    public static final int STATUS_ZERO = 0;
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;

    /**
     * 广告类型的匹配码
     */
    public static final String AD_TYPE_CODE_TWENTY_ONE = "21";
    public static final String AD_TYPE_CODE_TEN = "10";

    /**
     * 替换占位符
     */
    public static final String REQUEST_TIME_PLACEHOLDER = "{RT}";
    /**
     * Each token is wrapped in braces, so a plain string replace can swap it into a template
     * without touching other text.
     */
    public static final String RETRY_COUNT_PLACEHOLDER = "{RETY}";
    public static final String INDEX_PLACEHOLDER = "{INDEX}";

    /**
     * 渠道
     */
    public static final String UNION_BAIDU_NAME= "UNION_BAIDU";          //百度联盟
    /**
     * Channel names are upper-case strings with a UNION_ prefix.
     */
    public static final String UNION_QQ_NAME= "UNION_QQ";                   //腾讯联盟
    public static final String UNION_TOUTIAO_NAME= "UNION_TOUTIAO";   //头条联盟
    public static final String UNION_SOGOU_NAME= "UNION_SOGOU";        //搜狗联盟
    /**
     * The DSP_ prefix sets this channel apart from the UNION_ entries.
     */
    public static final String DSP_IFENG_NAME= "DSP_IFENG";

}
