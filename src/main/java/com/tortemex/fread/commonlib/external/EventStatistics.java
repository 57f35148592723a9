package com.tortemex.fread.commonlib.external;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

//******************************************** 完整的统计事件 ********************************************

public class EventStatistics {

    /**
     * Plain integers 1 to 5, one apart. Nothing in this class reads them, so their meaning rests
     * with the code that compares against them.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;

    /**
     * Does nothing and never reads context, so it may be called at any point, or not at all, with
     * no effect.
     */
    public static void init(Context context) {
    }

    /**
     * Despite its name, this is the one method here that reports anything. Each call sends eventId
     * as a single Umeng event with no attributes. Pass one of the IF_ string constants below,
     * since the service counts by that exact string.
     */
    public static void init(Context context, String eventId) {//传统统计
        // eventId reaches the SDK unchanged, so callers own any null or empty check. The class
        // keeps no state, so nothing has to be called first.
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * None of the arguments are read, so the map is never sent and no event is recorded. An event
     * that must reach the analytics service has to go through init(Context, String).
     */
    public static void onEventWithMap(Context context, String eventId, Map<String, String> map) {
    }

    /**
     * Like onEventWithMap, this ignores type and value and records nothing. A value such as a
     * chapter count cannot reach the service this way.
     */
    public static void onEventWithParams(Context context, String eventId, String type, String value) {
    }

    /**
     * Empty, so there is no init and release pairing to keep, and calling it twice is harmless.
     */
    public static void release(Context context) {
    }

    /**
     * Sends eventId as a single Umeng event, as init(Context, String) does.
     */
    public static void onEvent(Context context, String eventId) {
        init(context, eventId);
    }

    /**
     * Sends eventId like onEvent(Context, String); the attributes are not sent, as with
     * onEventWithMap.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        init(context, eventId);
    }

    /** Page statistics: the screen came to the front. */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /** Page statistics: the screen left the front. */
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    // --------------------------------------- tab点击 ---------------------------------------

    //tab-书城--点击
    public static final String BOOKSTORE_TABBAR_CLICK = "IF_BOOKSTORE_TABBAR_CLICK";

    //tab-书架--点击
    public static final String BOOKSHELF_TABBAR_CLICK = "IF_BOOKSHELF_TABBAR_CLICK";

    //tab-免费--点击
    public static final String BOOKFREE_TABBAR_CLICK = "IF_BOOKFREE_TABBAR_CLICK";

    //tab-有声--点击
    public static final String AUDIO_BOOK_TABBAR_CLICK = "IF_AUDIO_BOOK_TABBAR_CLICK";

    //tab-我的--点击
    public static final String USERINFO_TABBAR_CLICK = "IF_USERINFO_TABBAR_CLICK";

    // --------------------------------------- 阅读器统计 ---------------------------------------

    //阅读器-- 底部菜单-- 目录--点击
    public static final String DIRECTORY_OPEN = "IF_DIRECTORY_OPEN";

    //阅读器-- 底部菜单-- 目录-- 书签--点击
    public static final String DIRECTORY_MARK_CLICK = "IF_DIRECTORY_MARK_CLICK";

    //阅读器-- 底部菜单-- 线上、线下--切换
    public static final String DIRECTORY_INVERTED_CLICK = "IF_DIRECTORY_INVERTED_CLICK";

    //阅读器-- 底部菜单-- 下载--全部下载--点击
    public static final String DIRECTORY_DOWN_CLICK = "IF_DIRECTORY_DOWN_CLICK";

    //阅读器-- 底部菜单-- 下载--全部下载 -- 确定
    public static final String DIRECTORY_DOWN_POPUP_ALL = "IF_DIRECTORY_DOWN_POPUP_ALL";

    //阅读器-- 底部菜单-- 下载--全部下载 -- 取消
    public static final String DIRECTORY_DOWN_CLOSE = "IF_DIRECTORY_DOWN_CLOSE";

    //阅读器-- 底部菜单-- 下载--单独购买成功弹框--去充值 -- 确定
    public static final String DIRECTORY_DOWN_RECHARGE = "IF_DIRECTORY_DOWN_RECHARGE";

    //阅读器-- 底部菜单-- 下载-- 打赏作者 -- 确定
    public static final String DIRECTORY_DOWN_POPUP_WELFARE = "IF_DIRECTORY_DOWN_POPUP_WELFARE";

    //阅读器-- 底部菜单-- 下载-- 福利团购 -- 确定
    public static final String DIRECTORY_DOWN_POPUP_WELFARE_2 = "IF_DIRECTORY_DOWN_POPUP_WELFARE";

    //阅读器-- 底部菜单-- 下载弹框 -- 福利买书弹框 -- 确定
    public static final String DIRECTORY_DOWN_POPUP_WELFARE_BTN = "IF_DIRECTORY_DOWN_POPUP_WELFARE_BTN";

    //阅读器-- 底部菜单-- 下载弹框 -- 套餐选择弹框 -- 确定
    public static final String DIRECTORY_DOWN_POPUP_SKU = "IF_DIRECTORY_DOWN_POPUP_SKU";

    //阅读器-- 底部菜单-- 下载弹框 -- 会员免费弹框 -- 确定
    public static final String DIRECTORY_DOWN_POPUP_MEMBER_FREE = "IF_DIRECTORY_DOWN_POPUP_MEMBER_FREE";

    //阅读器-- 底部菜单-- 下载弹框 -- 会员优惠弹框 -- 确定
    public static final String DIRECTORY_DOWN_POPUP_MEMBER_DISCOUNT = "IF_DIRECTORY_DOWN_POPUP_MEMBER_DISCOUNT";

    //书城--分类--点击
    public static final String BOOKSTORE_TYPE_CLICK = "IF_BOOKSTORE_TYPE_CLICK";

    //书城--搜索 -- 详情页 -- 单买弹框 -- 点击
    public static final String BOOKSTORE_SEARCH_CLICK = "IF_BOOKSTORE_SEARCH_CLICK";
    //书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 点击
    public static final String BOOK_DETAIL_DOWN_CLICK = "IF_BOOK_DETAIL_DOWN_CLICK";
    //书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 关闭
    public static final String BOOK_DETAIL_DOWN_CLOSE = "IF_BOOK_DETAIL_DOWN_CLOSE";
    //书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 套餐选择 -- 确定
    public static final String BOOK_DETAIL_DOWN_POPUP_SKU = "IF_BOOK_DETAIL_DOWN_POPUP_SKU";
    //书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 福利活动 -- 点击
    public static final String BOOK_DETAIL_DOWN_POPUP_WELFARE = "IF_BOOK_DETAIL_DOWN_POPUP_WELFARE";
    //书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 福利活动 -- 福利买书 -- 点击
    public static final String BOOK_DETAIL_BUY_WELFARE = "IF_BOOK_DETAIL_BUY_WELFARE";
    //书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 福利活动 -- 福利买书 -- 福利买书 -- 确定
    public static final String BOOK_DETAIL_DOWN_POPUP_WELFARE_BTN = "IF_BOOK_DETAIL_DOWN_POPUP_WELFARE_BTN";
    //书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 福利活动 -- 支付方式  -- 确定
    public static final String BOOK_DETAIL_DOWN_POPUP_PAY = "IF_BOOK_DETAIL_DOWN_POPUP_PAY";
    //书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 福利活动-- 会员优惠  -- 确定
    public static final String BOOK_DETAIL_DOWN_POPUP_MEMBER_DISCOUNT = "IF_BOOK_DETAIL_DOWN_POPUP_MEMBER_DISCOUNT";
    //书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 福利活动-- 会员免费  -- 确定
    public static final String BOOK_DETAIL_DOWN_POPUP_MEMBER_FREE = "IF_BOOK_DETAIL_DOWN_POPUP_MEMBER_FREE";
    //书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 续充购买  -- 确定
    public static final String BOOK_DETAIL_DOWN_RECHARGE = "IF_BOOK_DETAIL_DOWN_RECHARGE";
    //书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 打赏作者 -- 确定
    public static final String BOOK_DETAIL_DOWN_POPUP_ALL = "IF_BOOK_DETAIL_DOWN_POPUP_ALL";

    //畅读阅读器-- 底部菜单-- 下载--全部下载--点击
    public static final String READER_MENU_DOWN = "IF_READER_MENU_DOWN";

    //畅读阅读器-- 底部菜单-- 下载--全部下载--确定
    public static final String READER_DOWN_POPUP_ALL = "IF_READER_DOWN_POPUP_ALL";

    //畅读阅读器-- 底部菜单-- 下载--全部下载-- 取消
    public static final String READER_DOWN_CLOSE = "IF_READER_DOWN_CLOSE";

    //畅读阅读器-- 底部菜单-- 下载-- 单独购买成功弹框 -- 去充值 -- 确定
    public static final String READER_DOWN_RECHARGE = "IF_READER_DOWN_RECHARGE";

    //畅读阅读器--单独购买 -- 福利活动
    public static final String READER_DOWN_POPUP_WELFARE = "IF_READER_DOWN_POPUP_WELFARE";

    //畅读阅读器-- 单独购买 -- 福利活动 -- 福利买书
    public static final String READER_DOWN_POPUP_WELFARE_BTN = "IF_READER_DOWN_POPUP_WELFARE_BTN";

    //畅读阅读器-- 单独购买 -- 福利活动 --支付方式
    public static final String READER_DOWN_POPUP_PAY = "IF_READER_DOWN_POPUP_PAY";

    //畅读阅读器-- 单独购买 -- 福利活动 --套餐选择
    public static final String READER_DOWN_POPUP_SKU = "IF_READER_DOWN_POPUP_SKU";

    //畅读阅读器-- 单独购买 -- 福利活动 --会员优惠
    public static final String READER_DOWN_POPUP_MEMBER_DISCOUNT = "IF_READER_DOWN_POPUP_MEMBER_DISCOUNT";

    //畅读阅读器-- 单独购买 -- 福利活动 --会员免费
    public static final String READER_DOWN_POPUP_MEMBER_FREE = "IF_READER_DOWN_POPUP_MEMBER_FREE";

    //畅读书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 点击
    public static final String BOOK_SHOW_BUY_BOOK_CLICK = "IF_BOOK_SHOW_BUY_BOOK_CLICK";
    //畅读书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 关闭
    public static final String READER_ALL_BUY_CLOSE = "IF_READER_ALL_BUY_CLOSE";
    //畅读书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 套餐选择 -- 确定
    public static final String READER_ALL_BUY_DOWN = "IF_READER_ALL_BUY_DOWN";
    //畅读书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 福利活动 -- 点击
    public static final String READER_ALL_BUY_WELFARE = "IF_READER_ALL_BUY_WELFARE";
    //畅读书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 福利活动 -- 福利买书 -- 点击
    public static final String READER_ALL_BUY_WELFARE_BTN = "IF_READER_ALL_BUY_WELFARE_BTN";
    //畅读书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 福利活动 -- 支付方式  -- 确定
    public static final String READER_ALL_BUY_PAY = "IF_READER_ALL_BUY_PAY";
    //畅读书城--搜索 -- 详情页 -- 单买弹框 -- 下载 -- 单独购买弹框 -- 续充购买  -- 确定
    public static final String READER_ALL_BUY_RECHARGE = "IF_READER_ALL_BUY_RECHARGE";
    //畅读书城--搜索 -- 详情页 -- 单买弹框 -- 下载 ---  单独购买弹框-- 打赏作者
    public static final String READE_REWARD_BUY_WELFARE = "IF_READE_REWARD_BUY_WELFARE";

    //畅读阅读器-- 单独购买 -- 内页 -- 目录 -- 点击
    public static final String READER_ALONE_BUY_READER = "IF_READER_ALONE_BUY_READER";
    //畅读阅读器-- 单独购买 -- 内页 -- 关闭
    public static final String READER_ALONE_BUY_CLOSE = "IF_READER_ALONE_BUY_CLOSE";
    //畅读阅读器-- 单独购买 -- 内页 -- 福利活动 -- 福利买书
    public static final String READER_ALONE_BUY_WELFARE = "IF_READER_ALONE_BUY_WELFARE";
    //畅读阅读器-- 单独购买 -- 内页 -- 福利活动 -- 福利买书 -- 福利买书
    public static final String READER_ALONE_BUY_WELFARE_BTN = "IF_READER_ALONE_BUY_WELFARE_BTN";
    //畅读阅读器-- 单独购买 -- 内页 -- 福利活动 --支付方式
    public static final String READER_ALONE_BUY_PAY = "IF_READER_ALONE_BUY_PAY";
    //畅读阅读器-- 单独购买 -- 福利活动 --会员优惠
    public static final String READER_ALONE_BUY_MEMBER_DISCOUNT = "IF_READER_ALONE_BUY_MEMBER_DISCOUNT";
    //畅读阅读器-- 单独购买 -- 福利活动 --会员免费
    public static final String READER_ALONE_BUY_MEMBER_FREE = "IF_READER_ALONE_BUY_MEMBER_FREE";
    //畅读阅读器-- 单独购买 -- 福利活动 --重新充值
    public static final String READER_ALONE_BUY_RECHARGE = "IF_READER_ALONE_BUY_RECHARGE";

    // 阅读器页面
    public static final String CONTENT_DIRECTORY_CLICK = "IF_CONTENT_DIRECTORY_CLICK"; //左下角目录点击
    /**
     * As throughout this class, only the string value is reported. Renaming a field is invisible
     * to the service, but changing a string starts a new, separate event and breaks continuity
     * with past counts.
     */
    public static final String CONTENT_CHANGE_CLICK = "IF_CONTENT_CHANGE_CLICK";    //左下角 横/竖屏切换 点击
    public static final String CONTENT_AWARD_CLICK = "IF_CONTENT_AWARD_CLICK";      //左下角 打赏 点击
    public static final String CONTENT_COMMENT_CLICK = "IF_CONTENT_COMMENT_CLICK";    //左下角 评论 点击
    public static final String CONTENT_LISTEN_CLICK = "IF_CONTENT_LISTEN_CLICK";     //左下角 听书 点击
    public static final String CONTENT_SHARE_CLICK = "IF_CONTENT_SHARE_CLICK";      //左下角 分享 点击

    public static final String CONTENT_ITEM_CLICK = "IF_CONTENT_ITEM_CLICK";         //点击书籍（章节）
    public static final String CONTENT_SPACING_CLICK = "IF_CONTENT_SPACING_CLICK";      //点击屏幕区域

    public static final String CONTENT_SETTING_CLICK = "IF_CONTENT_SETTING_CLICK";     //点击阅读设置
    public static final String CONTENT_NIGHTMODE_CLICK = "IF_CONTENT_NIGHTMODE_CLICK";   //点击阅读 夜间模式

    public static final String BOOKSHELFRUN_BOOK_CLICK = "IF_BOOKSHELFRUN_BOOK_CLICK";  // 跑马灯书籍点击
    // 订阅
    public static final String BOOKDETAIL_SUSCRIBE_CLICK = "IF_BOOKDETAIL_SUSCRIBE_CLICK";  //书籍详情页面，订阅书籍
    //无声页面下载
    public static final String CONTENT_BUY_BATCH_SUC_CLICK = "IF_CONTENT_BUY_BATCH_SUC_CLICK";      // 购买成功之后
    public static final String CONTENT_BUY_BATCH_RECHANGE_CLICK = "IF_CONTENT_BUY_BATCH_RECHANGE_CLICK"; // 重新充值
    public static final String BOOKSTORE_CLOSE_BATCH_CLICK = "IF_BOOKSTORE_CLOSE_BATCH_CLICK"; // 关闭批量购买

    // 按章购买
    public static final String BOOK_SHOW_BUY_CHAPTER_CLICK = "IF_BOOK_SHOW_BUY_CHAPTER_CLICK"; // 显示章节购买
    public static final String BOOK_BUY_CHAPTER_CLICK = "IF_BOOK_BUY_CHAPTER_CLICK"; // 章节购买点击
    /**
     * Click, success and recharge are separate ids, so each stage of chapter purchase is counted
     * on its own and drop-off between stages can be read from the totals.
     */
    public static final String BOOK_BUY_CHAPTER_SUC_CLICK = "IF_BOOK_BUY_CHAPTER_SUC_CLICK"; // 章节购买成功
    public static final String BOOK_BUY_CHAPTER_RECHANGE_CLICK = "IF_BOOK_BUY_CHAPTER_RECHANGE_CLICK"; // 章节购买重新充值
    public static final String BOOKSTORE_CLOSE_CHAPTER_CLICK = "IF_BOOKSTORE_CLOSE_CHAPTER_CLICK"; // 关闭章节购买

    // 整本购买
    public static final String BOOK_BUY_BOOK_CLICK = "IF_BOOK_BUY_BOOK_CLICK"; // 整本购买点击
    /**
     * Same stage split as chapter purchase, for buying the whole book.
     */
    public static final String BOOK_BUY_BOOK_SUC_CLICK = "IF_BOOK_BUY_BOOK_SUC_CLICK"; // 整本购买成功
    public static final String BOOK_BUY_BOOK_RECHANGE_CLICK = "IF_BOOK_BUY_BOOK_RECHANGE_CLICK"; // 整本购买重新充值

    // 书籍封面页
    public static final String BOOKCOVER_CATALOG_CLICK = "IF_BOOKCOVER_CATALOG_CLICK"; // 目录点击
    public static final String BOOKCOVER_REWARD_CLICK = "IF_BOOKCOVER_REWARD_CLICK"; // 打赏点击
    public static final String BOOKCOVER_ADDSHELF_CLICK = "IF_BOOKCOVER_ADDSHELF_CLICK"; // 加入书架点击
    public static final String BOOKCOVER_COMMENT_CLICK = "IF_BOOKCOVER_COMMENT_CLICK"; // 评论点击
    public static final String BOOKCOVER_OPENREAD_CLICK = "IF_BOOKCOVER_OPENREAD_CLICK"; // 开始阅读点击

//****************************************** 首页 ***********************************************

    // 上滑跳到书架
    public static final String BOOKSHELF_SEARCH_CLICK = "IF_BOOKSHELF_SEARCH_CLICK";  //书架画面上滑
    /**
     * The reported id is the string, which splits RECOMMEND and BOOK differently from the field
     * name. Anything that filters reports by id must use the string as written.
     */
    public static final String BOOKSHELFRECOMMEND_BOOK_CLICK = "IF_BOOKSHELF_RECOMMENDBOOK_CLICK";  // 书架推荐位，Banner书籍点击，历史记录书籍点击

//******************************************** 功能页 *******************************************

    //机构的专区 投放按钮 点击
    public static final String AD_JUMP_CLICK = "IF_AD_JUMP_CLICK";

//******************************************** 连载/完结 *******************************************

    //连载或完结页面上部banner
    public static final String BOOK_FINISH_BANNER_CLICK = "IF_BOOK_FINISH_BANNER_CLICK";
    //连载或完结页面上部左边主编推荐
    public static final String BOOK_MASTER_RECOMMEND_LIST_CLICK = "IF_BOOK_MASTER_RECOMMEND_LIST_CLICK";
    //连载或完结页面上部右边完结，连载入口
    public static final String BOOK_FINISH_BTN_CLICK = "IF_BOOK_FINISH_BTN_CLICK";
    //连载或完结页面下部书籍列表
    public static final String BOOK_FINISH_LIST_CLICK = "IF_BOOK_FINISH_LIST_CLICK";

//******************************************** 书城管家 *******************************************

    //广告按钮
    public static final String AD_LINKURL_CLICK = "IF_AD_LINKURL_CLICK";  //广告 按钮 点击
    //外链
    public static final String AD_EXTLINKURL_CLICK = "IF_AD_EXTLINKURL_CLICK";  // 外链 点击

//******************************************** 我的 *******************************************

    public static final String SHELF_SIGN_CLICK = "IF_SHELF_SIGN_CLICK";  //签到弹窗

//******************************************** 官方登陆 *******************************************

    public static final String OPEN_LOGIN_CLICK = "IF_OPEN_LOGIN_CLICK";  //点击登录
    /**
     * Pairs with OPEN_LOGIN_CLICK. The success total over the click total gives the login
     * completion rate, e.g. 200 clicks and 150 successes give 75%.
     */
    public static final String OPEN_LOGIN_SUC_CLICK = "IF_OPEN_LOGIN_SUC_CLICK";  //登录成功
    public static final String OPEN_LOGIN_ACTIVITY_CLICK = "IF_OPEN_LOGIN_ACTIVITY_CLICK";  //登录成功后跳到活动页

//******************************************** 第三方登陆 *****************************************
    public static final String OPEN_THIRD_LOGIN_CLICK = "IF_OPEN_THIRD_LOGIN_CLICK";  //第三方登录
    /**
     * Same click and success pairing for third-party login, so both rates can be compared side by
     * side.
     */
    public static final String OPEN_THIRD_LOGIN_SUC_CLICK = "IF_OPEN_THIRD_LOGIN_SUC_CLICK";  //第三方登录成功


//******************************************** 漫画首页 ********************************************
    public static final String COMIC_LIGHT_BTN_CLICK = "IF_COMIC_LIGHT_BTN_CLICK";  // 夜间模式按钮点击
//******************************************** 漫画本详情 *******************************************
    public static final String COMIC_DETAIL_BUY_WELFARE = "IF_COMIC_DETAIL_BUY_WELFARE";  // (从详情页进入)福利按钮点击
//******************************************** 有声内容页 *******************************************

    public static final String PLAYDETAIL_SPEED_CLICK = "IF_PLAYDETAIL_SPEED_CLICK";  //播放页面，变速点击
    public static final String PLAYDETAIL_ADDSHELF_CLICK = "IF_PLAYDETAIL_ADDSHELF_CLICK";  //播放页面，收藏点击
    public static final String PLAYDETAIL_CATEGORY_CLICK = "IF_PLAYDETAIL_CATEGORY_CLICK";  //播放页面，音频数据打点
    public static final String PLAYDETAIL_TIMING_CLICK = "IF_PLAYDETAIL_TIMING_CLICK";  //播放页面，定时点击
    public static final String PLAYDETAIL_SHARE_CLICK = "IF_PLAYDETAIL_SHARE_CLICK";  //播放页面，分享点击
    public static final String PLAYDETAIL_ORDER_CLICK = "IF_PLAYDETAIL_ORDER_CLICK";  //播放页面，目录点击
    public static final String AUDIO_PLAY_DETAIL_BUY_WELFARE = "IF_AUDIO_PLAY_DETAIL_BUY_WELFARE";  //播放页面，福利按钮点击

//******************************************* 整本购买 **********************************************

    public static final String AUDIOBOOK_ADDSHELF_CLICK = "IF_AUDIOBOOK_ADDSHELF_CLICK";  //整本购买页面，收藏点击
    public static final String AUDIOBOOK_SHARE_CLICK = "IF_AUDIOBOOK_SHARE_CLICK";  //整本购买页面，分享点击
    public static final String AUDIOBOOK_SHOW_CLICK = "IF_AUDIOBOOK_SHOW_CLICK";  //书籍展示页面总数据
    public static final String AUDIOBOOK_DETAIL_CLICK = "IF_AUDIOBOOK_DETAIL_CLICK";  //书籍展示点击详情
    public static final String AUDIOBOOK_SUSCRIBE_CLICK = "IF_AUDIOBOOK_SUSCRIBE_CLICK";  //书籍展示页面，订阅按钮点击
    public static final String AUDIOBOOK_PLAY_CLICK = "IF_AUDIOBOOK_PLAY_CLICK";  //书籍展示页面，播放按钮点击
    public static final String AUDIOBOOK_ORDER_CLICK = "IF_AUDIOBOOK_ORDER_CLICK";  //书籍展示页面，目录按钮点击
    public static final String AUDIOBOOK_CLOSE_CLICK = "IF_AUDIOBOOK_CLOSE_CLICK";  //关闭所有有声书页面
    public static final String AUDIO_BOOK_DETAIL_BUY_WELFARE = "IF_AUDIO_BOOK_DETAIL_BUY_WELFARE";  //有声书详情页，福利按钮点击

    public static final String AUDIOBOOK_SELECT_CHAPTER_CLICK = "IF_AUDIOBOOK_SELECT_CHAPTER_CLICK";  //点击按章节购买
    /**
     * The number of chapters chosen is not part of the event. init(Context, String) sends only
     * this id, so each call counts as one selection whatever the quantity.
     */
    public static final String AUDIOBOOK_SELECT_BUY_NUM_CLICK = "IF_AUDIOBOOK_SELECT_BUY_NUM_CLICK";  //选择了按章节购买的章节数量了

    public static final String AUDIOBOOK_SELECT_CLICK = "IF_AUDIOBOOK_SELECT_CLICK";  //选择点击
//******************************************** 书架 ***********************************************

    public static final String BOOKSHELF_HISTORY_CLICK = "IF_BOOKSHELF_HISTORY_CLICK";  //点击记录

//***************************************** 阅读器内部购买 *******************************************

    public static final String READER_BATCH_BUY_SUK = "IF_READER_BATCH_BUY_SUK";  // 显示购买界面
    public static final String READER_BATCH_BUY_WELFARE = "IF_READER_BATCH_BUY_WELFARE";  // 我要领福利
    public static final String READER_BATCH_BUY_PAY = "IF_READER_BATCH_BUY_PAY";  // 福利买书
    public static final String READER_BATCH_BUY_DOWN = "IF_READER_BATCH_BUY_DOWN";  // 福利买书 确定
    public static final String READER_BATCH_BUY_RECHARGE = "IF_READER_BATCH_BUY_RECHARGE";  // 充值确定
    public static final String READER_BATCH_BUY_WELFARE_BTN = "IF_READER_BATCH_BUY_WELFARE_BTN";  // 返回福利购买
    public static final String READER_BATCH_BUY_CLOSE = "IF_READER_BATCH_BUY_CLOSE";  // 关闭阅读器购买界面
    public static final String READER_BATCH_BUY_MEMBER_DISCOUNT = "IF_READER_BATCH_BUY_MEMBER_DISCOUNT";  // 我要享受VIP套餐
    public static final String READER_BATCH_BUY_MEMBER_FREE = "IF_READER_BATCH_BUY_MEMBER_FREE";  // 我要享受VIP免费
//******************************************* 书籍标签分享打点 **********************************************
    public static final String BOOK_CLASSIFY_LIST_CLICK = "IF_BOOK_CLASSIFY_LIST_CLICK";  //  书籍标签的书籍列表点击
//*************************************  展示性书籍统计点击  ***********************************************
    public static final String BOOKSTORE_BATCH_CLICK = "IF_BOOKSTORE_BATCH_CLICK";
    public static final String USERINFO_NOVICE_WELFARE_CLICK = "IF_USERINFO_NOVICE_WELFARE_CLICK"; //  我的界面新手福利切换

    public static final String USERINFO_EXCHANGE_CLICK = "IF_USERINFO_EXCHANGE_CLICK"; //  我的界面兑换中心切换

    /**
     * Landscape and portrait are separate ids rather than one event with a value, because the
     * reporting call cannot carry a value.
     */
    public static final String COMIC_SCREEN_ORITATION_LANDSCAPE = "IF_COMIC_SCREEN_ORITATION_LANDSCAPE"; //  点击横屏
    public static final String COMIC_SCREEN_ORITATION_PORTRAIT = "IF_COMIC_SCREEN_ORITATION_PORTRAIT"; //  点击竖屏
    /**
     * Page-turn direction is split the same way, one id per direction.
     */
    public static final String COMIC_TURN_MODE_VERTICAL = "IF_COMIC_TURN_MODE_VERTICAL"; //  纵向翻页
    public static final String COMIC_TURN_MODE_HORIZON = "IF_COMIC_TURN_MODE_HORIZON"; //  横向翻页
    public static final String COMIC_PREV_BTN_CLICK = "IF_COMIC_PREV_BTN_CLICK"; //  点击上一章
    public static final String COMIC_NEXT_BTN_CLICK = "IF_COMIC_NEXT_BTN_CLICK"; //  点击下一章
    public static final String COMIC_DIRECTORY_BTN_CLICK = "IF_COMIC_DIRECTORY_BTN_CLICK";  //  目录按钮点击
    public static final String COMIC_READ_BUY_WELFARE = "IF_COMIC_READ_BUY_WELFARE"; //  "我要领福利"
    public static final String COMIC_AUTO_PAY_CANCEL_EVENT = "IF_COMIC_AUTO_PAY_CANCEL_EVENT"; //  取消自动买章
    public static final String COMIC_PAY_CHAPTER_EVENT = "IF_COMIC_PAY_CHAPTER_EVENT"; //  单价购买
    // 章节图片获取
    public static final String BOOK_GET_CHAPTER_CLICK = "IF_BOOK_GET_CHAPTER_CLICK";  //  书籍开始获取章节图片时的事件点；
    /**
     * Pairs with BOOK_GET_CHAPTER_CLICK. Comparing the two totals gives fetches started against
     * fetches completed, e.g. 500 starts and 480 responses leave 20 without a response.
     */
    public static final String BOOK_GET_CHAPTER_RESPONSE_CLICK = "IF_BOOK_GET_CHAPTER_RESPONSE_CLICK";  //  书籍获取完成之后事件点；
    /**
     * These four are totals made by counting how many times each fires, one call per image or
     * request, because the reporting call carries no numeric value.
     */
    public static final String BOOK_GET_CHAPTER_RESPONSE_SUC_EVENT = "IF_BOOK_GET_CHAPTER_RESPONSE_SUC_EVENT";  //  "阅读器图片获取成功数量"
    public static final String BOOK_GET_CHAPTER_RESPONSE_PAY_EVENT = "IF_BOOK_GET_CHAPTER_RESPONSE_PAY_EVENT";  //  "阅读器图片购买获取数量"
    public static final String BOOK_GET_CHAPTER_RESPONSE_FAILE_EVENT = "IF_BOOK_GET_CHAPTER_RESPONSE_FAILE_EVENT";  //  阅读器获取失败数量"
    public static final String BOOK_GET_CHAPTER_DOWNLOAD_SUC_EVENT = "IF_BOOK_GET_CHAPTER_DOWNLOAD_SUC_EVENT";  //  阅读器下载图片成功数量
    public static final String BOOK_GET_CHAPTER_FAILE_EVENT = "IF_BOOK_GET_CHAPTER_FAILE_EVENT";  //  获取失败的弹窗
    /**
     * The string has two underscores before CLICK, unlike the field name. That string is the
     * reported id, so reports must be searched for it exactly.
     */
    public static final String AUDIOBOOK_BATCHT_BUY_CLICK = "IF_AUDIOBOOK_BATCHT_BUY__CLICK";  //  批量购买点击
    /**
     * Same double underscore as the batch purchase id above.
     */
    public static final String AUDIOBOOK_CHAPTER_BUY_CLICK = "IF_AUDIOBOOK_CHAPTER_BUY__CLICK";  //  单价购买点击

//*************************************  登陆注册忘记密码点击 ***********************************************
    public static final String OPEN_REGISTER_CLICK = "IF_OPEN_REGISTER_CLICK";  //  注册
    public static final String OPEN_REGISTER_FLUSH_IMG_CODE_CLICK = "IF_OPEN_REGISTER_FLUSH_IMG_CODE_CLICK";  //  刷新图片验证码
    public static final String OPEN_REGISTER_FLUSH_MSG_CODE_CLICK = "IF_OPEN_REGISTER_FLUSH_MSG_CODE_CLICK";  //  刷新短信验证码
    public static final String OPEN_REGISTER_REQUEST_CLICK = "IF_OPEN_REGISTER_REQUEST_CLICK";  //  提交注册
    public static final String OPEN_REGISTER_SUC_CLICK = "IF_OPEN_REGISTER_SUC_CLICK";  //  注册成功

//******************************************* 配置  **********************************************
    public static final String SOPHIX_CODE = "IF_SOPHIX_CODE";  //  Sophix

//******************************************** 相关推荐 *******************************************
    public static final String BOOK_STORE_HOME_MARQUEE_CLICK = "IF_BOOK_STORE_HOME_MARQUEE_CLICK";
    public static final String BOOK_STORE_HOME_BANNER_CLICK = "IF_BOOK_STORE_HOME_BANNER_CLICK";
    public static final String BOOK_STORE_HOME_CATEGORY_CLICK = "IF_BOOK_STORE_HOME_CATEGORY_CLICK";
    public static final String BOOK_STORE_HOME_LIST_CLICK = "IF_BOOK_STORE_HOME_LIST_CLICK";
    /**
     * Home, room and rank each have their own channel-change id, so switching is counted per
     * screen.
     */
    public static final String BOOK_STORE_HOME_CHANNEL_CHANGE = "IF_BOOK_STORE_HOME_CHANNEL_CHANGE";

    public static final String BOOK_ROOM_CHANNEL_CHANGE = "IF_BOOK_ROOM_CHANNEL_CHANGE";
    public static final String BOOK_ROOM_LIST_CLICK = "IF_BOOK_ROOM_LIST_CLICK";

    public static final String BOOK_RANK_CHANNEL_CHANGE = "IF_BOOK_RANK_CHANNEL_CHANGE";
    public static final String BOOK_RANK_LIST_CLICK = "IF_BOOK_RANK_LIST_CLICK";

    // 书籍推荐
    public static final String USERINFO_HISTORY_CLICK = "IF_USERINFO_HISTORY_CLICK";  //  历史记录
    public static final String USERINFO_RECORD_CLICK = "IF_USERINFO_RECORD_CLICK";  //  购买记录
    public static final String USERINFO_MARK_CLICK = "IF_USERINFO_MARK_CLICK";  //  我的收藏
    public static final String USERINFO_CHARGE_CLICK = "IF_USERINFO_CHARGE_CLICK";  //  充值
    public static final String USERINFO_AVATAR_CLICK = "IF_USERINFO_AVATAR_CLICK";  //  头像点击
    public static final String USERINFO_LOGOUT_CLICK = "IF_USERINFO_LOGOUT_CLICK";  //  退出登录
    public static final String USERINFO_SETTING_CLICK = "IF_USERINFO_SETTING_CLICK";  //  设置
    public static final String USERINFO_SUGGEST_CLICK = "IF_USERINFO_SUGGEST_CLICK";  //  意见反馈

    //阅读器--无声书城--目录--获取所有章节详情
    public static final String READER_MENU_MARK = "IF_READER_MENU_MARK";  //获取章节详情

    // 弹窗
    public static final String DIALOG_SHELF_DIALOG = "IF_DIALOG_SHELF_DIALOG";  //  书架浮框
    /**
     * Opening and closing the clipboard prompt are separate ids, so their totals can be compared
     * directly.
     */
    public static final String DIALOG_CLIPBOARD_OPEN = "IF_DIALOG_CLIPBOARD_OPEN";  //  打开剪贴板
    public static final String DIALOG_CLIPBOARD_CLOSE = "IF_DIALOG_CLIPBOARD_CLOSE";  //  关闭剪贴板
    public static final String DIALOG_EXIT_DIALOG = "IF_DIALOG_EXIT_DIALOG";  //  退出按钮
    /**
     * Each choice in the mobile-data prompt has its own id, so adding the three totals gives how
     * often the prompt was answered.
     */
    public static final String FLOW_POPUP_CONTINUE = "IF_FLOW_POPUP_CONTINUE";  //  流量弹窗继续阅读
    public static final String FLOW_POPUP_CLOSE = "IF_FLOW_POPUP_CLOSE";  //  流量弹窗关闭
    public static final String FLOW_POPUP_NO_REMIND = "IF_FLOW_POPUP_NO_REMIND";  //  流量弹窗不再提醒
    public static final String EQUITY_VIP_STACK_CLICK = "IF_EQUITY_VIP_STACK_CLICK";  //  特权点-堆叠图点击
    public static final String EQUITY_CHANGE_CLICK = "IF_EQUITY_CHANGE_CLICK";  //  特权点-换一换点击
    public static final String EQUITY_PAY_CLICK = "IF_EQUITY_PAY_CLICK";  //  特权点-支付点击
    public static final String EQUITY_VIP_PRIVILEGE_CLICK = "IF_EQUITY_VIP_PRIVILEGE_CLICK";//专区会员特权点击
    public static final String EQUITY_VIP_NEW_BOOK_CLICK ="IF_EQUITY_VIP_NEW_BOOK_CLICK";//专区新书数量点击
    /**
     * Entering whole-book purchase and entering a web page from the privilege area are separate
     * events, so each exit is counted apart.
     */
    public static final String EQUITY_ENTER_READER_CLICK ="IF_EQUITY_ENTER_READER_CLICK";  //  特权点-立即进入整本购买
    public static final String EQUITY_ENTER_WEB_CLICK ="IF_EQUITY_ENTER_WEB_CLICK";  //  特权点-进入网页点击
}
