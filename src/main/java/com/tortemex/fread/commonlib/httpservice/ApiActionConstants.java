/*
 * Holds string constants that the class comment describes as action tags, grouped by feature area
 * under headed comments. Each value carries an API_ or ACTION_ prefix, and all of them are
 * currently distinct, so keep new values unique if tags are matched by value.
 */
package com.tortemex.fread.commonlib.httpservice;

/**
 * 存放用于tag的常量 action
 */

public class ApiActionConstants {

    // 主页相关
    public static final String GET_BOOK = "API_GET_BOOK";
    /**
     * Like GET_BOOK, this value uses the API_ prefix, while the rest of the home-page group uses
     * ACTION_.
     */
    public static final String GET_BOOK_DETAIL_DATE = "API_GET_BOOK_DETAIL_DATE";
    public static final String GET_VIP_EQUITY = "ACTION_GET_VIP_EQUITY";
    public static final String GET_VIP_RECOMMEND = "ACTION_GET_VIP_RECOMMEND";
    public static final String GET_AD = "ACTION_GET_AD";
    public static final String USER_ACTIVE = "ACTION_USER_ACTIVE";
    public static final String GET_AUTH_CODE = "ACTION_GET_AUTH_CODE";
    public static final String GET_GIFT_BAG_INFO = "ACTION_GET_GIFT_BAG_INFO";
    public static final String POST_UPDATE_USERINFO = "ACTION_POST_UPDATE_USERINFO";

    // 充值相关
    public static final String GET_RECHARGE_DATE = "ACTION_GET_RECHARGE_DATE";
    public static final String POST_GENERATE_ORDER = "ACTION_POST_GENERATE_ORDER";
    public static final String GET_RECHARGE_WX_INFO = "ACTION_GET_RECHARGE_WX_INFO";
    public static final String GET_RECHARGE_ALI_INFO = "ACTION_GET_RECHARGE_ALI_INFO";

    // 详情
    public static final String GET_DIR_INFO = "ACTION_GET_DIR_INFO";
    public static final String POST_IS_FIRST_RECHARGE = "ACTION_POST_IS_FIRST_RECHARGE";
    public static final String POST_COMIC_CHAPTER = "ACTION_POST_COMIC_CHAPTER";

    // 投票
    public static final String GET_VOTE = "ACTION_GET_VOTE";
    public static final String GET_VIP_AUDIO_BOOK_LIST = "ACTION_GET_VIP_AUDIO_BOOK_LIST";
    public static final String GET_VOTE_LIST = "ACTION_GET_VOTE_LIST";
    public static final String POST_VOTE_TICKET = "ACTION_POST_VOTE_TICKET";

    // 小说详情
    public static final String RECOMMAND = "ACTION_RECOMMAND";
    public static final String SHARE = "ACTION_SHARE";
    /**
     * The name and value differ here: the value contains POST_ and the name does not, so search by
     * value when tracing uses. EXCHANGE_INFO follows the same pattern.
     */
    public static final String EXCHANGE_VIP = "ACTION_POST_EXCHANGE_VIP";
    public static final String EXCHANGE_INFO = "ACTION_POST_EXCHANGE_INFO";
    public static final String AUDIO_LIST = "ACTION_AUDIO_LIST";
    public static final String POST_AUDIO_DIRECTORY = "ACTION_POST_AUDIO_DIRECTORY";
    public static final String GET_ORIGINAL_CONTROL = "ACTION_GET_ORIGINAL_CONTROL";

    // 活动
    public static final String SWITCH_CONTROL = "API_GET_SWITCH_CONTROL";

    // 评论
    public static final String GET_COMMENT_LIST  = "ACTION_GET_COMMENT_LIST";
    // 新手礼包
    public static final String NEW_BIE = "API_GET_NEW_BIE";

}
