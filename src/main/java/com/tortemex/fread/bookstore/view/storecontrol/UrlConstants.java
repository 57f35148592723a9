package com.tortemex.fread.bookstore.view.storecontrol;

public class UrlConstants {

    /**
     * public keywords
     */
    public static final String SHARE_URL = "fread://share";
    public static final String DAN_WALLET_URL = "fread://danWallet";
    public static final String TAP_READ_URL = "fread://tapread";
    public static final String OPEN_BIND_PAGE_URL = "fread://openBindPage";
    public static final String HOTSPOT_URL = "fread://hotspot";

    public final static String HTTP_PREFIX = "http://";
    public final static String HTTPS_PREFIX = "https://";
    public final static String FILE_PREFIX = "file://";

    /**
     * Asset page URL
     */
    public static final String DEFAULT_PAGE_URL = FILE_PREFIX + "/android_asset/pages/default_page.html";
    public static final String ERROR_PAGE_URL = FILE_PREFIX + "/android_asset/pages/error_page.html";

    /**
     *  Head URL
     */
    public final static String READ_BOOK_ACTION = "ifeng:readbook";
    /**
     * Action strings are compared with startsWith against the whole text, so arguments after a '|'
     * do not affect which branch matches.
     */
    public final static String ADD_TO_BOOKSHELF_ACTION = "ifeng:addToBookshelf";
    public final static String ADD_LIST_TO_BOOKSHELF_ACTION = "ifeng:addListToBookshelf";
    public final static String BOOK_DIRECTORY_ACTION = "ifeng:bookdirectory";
    public final static String READ_CHAPTER_ACTION = "ifeng:readchapter";
    public static final String REWARD_ACTION = "ifeng:reward";
    public static final String COMMENT_ACTION = "ifeng:comment";
    public static final String REPLY_ACTION = "ifeng:reply";
    public static final String SHARE_ACTION = "ifeng:share";
    public static final String LOGIN_ACTION = "ifeng:login";
    public static final String NEWBIE_LOGIN_ACTION = "ifeng:newbieLogin";
    public static final String SESSION_FAIL_REFRESH_ACTION = "ifeng:sessionFailRefresh";
    public static final String CHARGE_URL = "fread://charge";
    public static final String FINISH_ACTION = "ifeng:finish";
    public static final String OPEN_MONTHLY_ACTION = "ifeng:openMonthly";
    public static final String FLUSH_PAGE_ACTION = "ifeng:flushPage";
    public static final String INVOKE_BROWSER_ACTION = "ifeng:invokebrowser";
    public static final String RTNTAG_PARMAS = "rtntag=1";

    public static final String HUAWEI_PAY_ACTION = "ifeng:huaweiPay";
    public static final String WECHAT_PAY_ACTION = "ifeng:wechatPay";
    public static final String ALI_PAY_ACTION = "ifeng:aliPay";
    /**
     * For Comic
     */
    public static final String READ_COMIC_URL = "fread://readcomic";
    public static final String ADD_COMIC_TO_BOOKSHELF_URL = "fread://addcomicToBookshelf";
    public static final String COMIC_DIRECTORY_URL = "fread://comicDirectory";
    public static final String COMIC_REWARD_URL = "fread://comicReward";
    public static final String COMIC_COMMENT_URL = "fread://comicComment";
    public static final String COMIC_REPLY_URL = "fread://comicReply";
    public static final String COMIC_SHARE_URL = "fread://comicShare";

}
