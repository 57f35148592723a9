/*
 * Collects the app's shared constants: URL and file-name pieces, the scheme-like labels that
 * page-handling code compares link targets against, server result codes as ints, client-side
 * network and reader error codes as strings, and reader limits such as brightness from 5 to 100.
 * Most values are literals, which are inlined where they are used and do not trigger class
 * loading. sdcardRootPath, dataRootPath, ifengRoot and udpateRoot instead call Environment or
 * Tools while the class initializes, so the first read of any non-literal field runs those calls.
 * The path fields below build on ifengRoot and are assigned in declaration order.
 */
package com.tortemex.android.common.util;

import android.os.Environment;

/**
 * Only static fields are declared here; ASE_PASSWORD_KEY, AES_UNICODE_KEY and popBrowser are not
 * final, so any code can reassign them and every later reader of the class sees the new value.
 */
public class AppConstant {

	/**
	 * 通知ID
	 */
	public final static int NOTIFICATION_ID = 1;
	
	/**
	 * 根目录
	 */
	public final static String officialRoot = "/ifeng/";
	
	/**
	 * http协议前缀
	 */
	public final static String httpHeader = "http://";
	
	/**
	 * https协议前缀
	 */
	public final static String httpsHeader = "https://";
	
	/**
	 * http页面后缀
	 */
	public final static String httpExtension = ".html";
	
	/**
	 * tab 图标path前缀
	 */
	public final static String tabIconHeader = "Skin:";

	/**
	 * tab 图标文件后缀名
	 */
	public final static String tabIconExtension = ".png";

	/**
	 * tab 图片目录名
	 */
	public final static String tabImage = "image/";

	/**
	 * TXT 文件后缀名
	 */
	public final static String txtFileExtension = ".txt";
	
	/**
	 * Ifz文件后缀名
	 */
	public final static String ifzFileExtension = ".ifz";
	
	/**
	 * 书架列表背景
	 */
	public static final String assetsBg = "pages/bg.png";
	
	/**
	 * 进入书籍栏目比对标识
	 */
	public static final String special_label_new_chapter = "ifeng:readchapter";
	/**
	 * 打开书籍比对标识
	 */
	public static final String special_label_readBook = "ifeng:readbook";
	/**
	 * 打开书籍目录比对标识
	 */
	public static final String special_label_bookDirectory = "ifeng:bookdirectory";

	/**
	 * 加入书架比对标识
	 */
	public static final String special_label_addToBookshelf = "ifeng:addToBookshelf";
	
	/**
	 * 切换用户标识
	 */
	public static final String special_label_changeuser = "ifeng:changeuser";
	
	/**
	 * 点击外链，系统内核打开网页比对标识
	 */
	public static final String special_label_system_browser = "ifeng:invokebrowser";
	
	/**
	 * 打开弹出层网页
	 */
	public static final String special_label_openDialogBrowser = "ifeng:openDialogBrowser";
	/**
	 * 打开图片评论的比对标识
	 */
	public static final String special_label_lookcomment = "ifeng:lookcomment";
	
	/**
	 * 发布评论
	 */
	public static final String special_label_sendcomment = "ifeng:sendcomment";
	
	/**
	 * 关闭webview
	 */
	public static final String special_label_finish = "ifeng:finish";

	/**
	 * 网页关闭标识参数
	 */
	public static final String special_label_url_finish = "rtntag=1";
	
	/**
	 * 按章节购买
	 */
	public static final String special_label_subscribeChapter = "ifeng:subscribeChapter";
	
	/**
	 * 整本购买
	 */
	public static final String special_label_subscribeWholeBook = "tadu:subscribeWhole";
	
	/**
	 * 包月付
	 */
	public static final String special_label_subscribeMonth = "tadu:subscribeMonth";
	
	/**
	 * 打开子评论
	 */
	public static final String special_label_look_childComment = "ifeng:lookhildComment";
	
	/**
	 * 添加子评论
	 */
	public static final String special_label_add_childComment = "ifeng:addChildComment";
	
	/**
	 * 刷新当前页面
	 */
	public static final String special_label_flushPage = "ifeng:flushPage";
	
	/**
	 * 书籍打赏功能
	 */
	public static final String special_reward_book = "ifeng:rewardBook";
	
	/**
	 * sessionID失效后刷新
	 */
	public static final String special_label_sessionFail_Refresh = "ifeng:sessionFailRefresh";
	
	/**
	 * 测试新装预装包名称
	 */
	public static final String pn = "dGFkdQ==";
	
	/**
	 * 测试新装预装时的特殊标识
	 */
	public static final String swn ="5aGU6K+7";
	
	/**
	 * 测试新装预装过程中判断渠道参数
	 */
	public static final String tk = "tk";
	
	/**
	 * 测试新装预装过程中预装渠道的标识
	 */
	public static final String u = "aHR0cDovL21haWwuYm9vazM4LmNvbS9nb29nbGUvbWFya2V0L2luZm8=";
	
	/**
	 * SD卡根目录
	 */
	public static final String sdcardRootPath = Environment.getExternalStorageDirectory().getPath();

	/**
	 * 静态数据本地目录
	 */
	public static final String dataRootPath = Environment.getDataDirectory() + "/data/"+ Tools.getPackageName() +"/files/";
	
	/**
	 * 应用根目录
	 */
	public static final String ifengRoot = Tools.getFolderName();
	
	/**
	 * 异常捕捉错误
	 */
	public static final String CRASH_EXCEPTION = "101";

	/**
	 * 消息解析错误
	 */
	public static final String PARSE_EXCEPTION = "102";

	/**
	 * 客户端阅读错误
	 */
	public static final String READER_EXCEPTION = "103";

	/**
	 * Joins Tools.getRootPath() and ifengRoot with no separator added, so any slash between them
	 * must come from those two values. It relies on ifengRoot being assigned above it; a
	 * simple-name reference placed before that declaration would not compile.
	 */
	public static final String udpateRoot = Tools.getRootPath() + ifengRoot;

	/**
	 * 成功
	 */
	public static final int SUCCESS_OPERATION = 100;
    /**
     * 书籍已再书架
     */
	public static final int IS_SHELVES = 104;
	/**
	 * 登陆失败
	 */	
	public static final int LOGIN_FAILED = 113;
	/**
	 * 登陆需要验证码
	 */
	public static final int LOGIN_NEED_CODE = 114;
	/**
	 * 书籍章节不存在
	 */
	public static final int CHAPTERNOTEXIST = 120;
	/**
	 * 当前书籍有新章节信息
	 */
	public static final int IS_NEWCHAPTER = 121;
	/**
	 * 书籍不在书架
	 */
	public static final int FALSE_BOOKSHELF = 123;
	/**
	 * 无网络
	 */
	public static final String NoNetWork = "601";
	/**
	 * sessionId失效
	 */
	public static final int IS_SESSION = 152;
	/**
	 * 第三方登陆失败
	 */
	public static final int THIRD_FAILED = -1;

	/**
	 * 用户id失效/未登录
	 */
	public static final int SERVER_LOGIN_BLOG_AUTH_ERR = 501;
	
	/**
	 * 关键词失效
	 */
	public static final int KEY_FAILURE = 148;
	
	/**
	 * 未进行注册
	 */
	public static final int REGISTRATION_STATUS = 159;

	/* 这个不是来自服务器的错误码,是客户端代码定义的错误码 */

	/**
	 * 客户端reader异常 - 排版出错
	 */
	public static final String READER_EXCEPTION_COMPOSE_ERROR = "compose error";

	/**
	 * 客户端reader异常 - 显示出错
	 */
	public static final String READER_EXCEPTION_SHOW_ERROR = "show error";

	/**
	 * 客户端reader异常 - 读取本地文件出错
	 */
	public static final String READER_EXCEPTION_CACHE_ERROR = "cache error";

	/**
	 * AES加密key
	 */
	public static String ASE_PASSWORD_KEY = "YOUR_AES_KEY_16B";

	/**
	 * utf-8
	 */
	public static String AES_UNICODE_KEY = "utf-8";

	/**
	 * default_page
	 */
	public final static String default_page = "file:///android_asset/pages/default_page.html";
	
	/**
	 * error_page
	 */
	public final static String error_page = "file:///android_asset/pages/error_page.html";
		
	/**
	 * tab页面文件存贮目录
	 */
	public final static String tabPagePath = ifengRoot + "page/";	
	
	/**
	 * TAB图标
	 */
	public final static String tabIconPath = tabPagePath+"icon/";
	
	/**
	 * TAB大图
	 */
	public final static String tabImagePath =  tabPagePath+"image/";
	
	/**
	 * H5书籍
	 */
	public final static String bookPath = ifengRoot+"books/";
	/**
	 * H5书籍文件下载后缀名
	 */
	public final static String fileSerialExtension = ".tdzip";
	
	/**
	 * H5书籍封面
	 */
	public final static String bookCoverPath = ifengRoot+"cover/";
	
	/**
	 * SD卡路径标识
	 */
	public final static String mntHeader = "/mnt";
	
	/**
	 * SD卡路径标识
	 */
	public final static String storageHeader = "/storage";

	/**
	 * 应用启动后预制书籍数量
	 */
	public static final int PRESET_BOOK_NUM = 3;

	/**
	 * 图书阅读器中亮度调节最大值
	 */
	public static final int brightnessMaxValues = 100;

	/**
	 * 图书阅读器中亮度调节最小值
	 */
	public static final int brightnessMinValues = 5;
	
	/**
	 * 是否弹出浏览器
	 */
	public static boolean popBrowser = false;
	
	public static final String local_page_header = "file://";
	
	/**
	 * 含违禁词
	 */
	public static final int IS_PROHIBITED_WORDS = 142; 
	/**
	 * 余额不足
	 */
	public static final int IS_LACK_OF_BALANCE = 141; 
	/**
	 * 未审核
	 */
	public static final int IS_UNAUDITED = 140; 
	/**
	 * 暂未订购
	 */
	public static final int IS_NOBINDING = 147; 
	/**
	 * 重复订阅
	 */
	public static final int REPEAT_SUBSCRIPTION = 143; 
	
	/**
	 * 订购失败
	 */
	public static final int ORDER = 149; 

	
	/**
	 * Client-side network failure codes 600, 602 and 603 sit alongside NoNetWork's 601 as Strings,
	 * unlike the int server codes, so they must be compared with equals and never against the int
	 * constants.
	 */
	public static final String NetworkForceCloseException = "600";
	
	public static final String NetWorkConnectException = "603";
	
	/**
	 * Together with the two codes above and NoNetWork, the network codes run from 600 to 603 with
	 * none repeated.
	 */
	public static final String NetworkTimeoutException = "602";
	
	/**
	 * 3600000 ms is one hour, and times 4 gives 14,400,000 ms, or four hours. The product is
	 * computed in int and only then widened to long. It fits, but a factor above 596 would
	 * overflow before widening, so larger intervals need a long literal.
	 */
	public static final long UPLOAD_CLIENT_LOG_INTERVAL = 3600000 * 0x04;
	
}
