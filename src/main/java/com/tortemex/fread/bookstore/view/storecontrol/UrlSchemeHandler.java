package com.tortemex.fread.bookstore.view.storecontrol;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.ToastUtils;
import com.talnoria.tapRead.picker.ReaderNavigator;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.android.routerlib.callback.ResultListener;
import com.tortemex.fread.account.AccountNavigator;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.comic.navigation.ComicNavigator;
import com.tortemex.fread.comic.interact.AddBookShelfRequest;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.NewShareInfo;
import com.tortemex.fread.commonlib.model.PauseMusicEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;
import com.tortemex.fread.commonlib.view.other.AdDialog;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.operation.IsFirstRechargeRequest;
import com.tortemex.fread.pay.order.AliPayOrderTask;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlSchemeHandler {


    /**
     * Shared by every call: each handleSchemeUrl call overwrites it before any parsing, even when
     * no prefix matches, and it is read when a payment result arrives. So it holds the most recent
     * caller's callback, not necessarily the one that started that payment.
     */
    private static BrowserCallback browserCallback;

    /**
     * Fetches the first-recharge flag, then builds the reward dialog with it after clearing the
     * current chapter id. A null rewardInfo shows nothing, and a null bookId is passed on as an
     * empty string.
     */
    private static void showRewardDialog(final AppCompatActivity activity, final RewardInfo rewardInfo, final String bookId) {
        new IsFirstRechargeRequest(activity, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                // A null result shows no dialog at all, and a result of any type other than
                // IsFirstRechargeBean throws ClassCastException inside this callback.
                if (o != null && rewardInfo != null) {
                    rewardInfo.setCurrentChapterId("");
                    IsFirstRechargeBean bean = (IsFirstRechargeBean) o;
                    if (bean != null) {
                        BookViewHelper.createRewardDialog(activity, rewardInfo, bookId == null ? "" : bookId, bean.getIsFirstRecharge(), 2, true);
                    } else {
                        BookViewHelper.createRewardDialog(activity, rewardInfo, bookId == null ? "" : bookId, false, 2, true);
                    }
                }
            }

            @Override
            public void onMessage(String message) {
                // When the request reports a message instead of a result, the dialog still
                // appears, with the first-recharge flag false.
                if (rewardInfo != null) {
                    rewardInfo.setCurrentChapterId("");
                    BookViewHelper.createRewardDialog(activity, rewardInfo, bookId == null ? "" : bookId, false, 2, true);
                }
            }
        });
    }

    /**
     * Splits the link into parameters first, then decodes the link and each value once.
     * Exceptions from the casts and number parsing below are not caught here and reach the caller.
     */
    public static void openUrl(final AppCompatActivity activity, String urlScheme) {
        Logger.log("url:" + urlScheme);
        // Parameters are taken from the raw link. A malformed percent sequence makes
        // URLDecoder.decode throw IllegalArgumentException, which the catch below does not handle,
        // so it reaches the caller. A '+' in the link or in a value becomes a space.
        Map<String, Object> paramsMap = CommonUtils.parseUrlParams(urlScheme);
        try {
            // The link itself is decoded too, so the prefix tests below see decoded text.
            urlScheme = URLDecoder.decode(urlScheme, "utf-8");
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                if (entry.getValue() instanceof String) {
                    entry.setValue(URLDecoder.decode((String) entry.getValue(), "utf-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (urlScheme.startsWith(UrlConstants.READ_COMIC_URL)) {
            String comicId = (String) paramsMap.get("comicId");
            Object objChapterNum = paramsMap.get("chapterNum");
            if (objChapterNum == null) {
                ComicNavigator.startComicReader(activity, comicId);
            } else {
                // parseUrlParams gives text ("2"); a non-number throws NumberFormatException.
                int chapterNum = objChapterNum instanceof Integer ? (Integer) objChapterNum
                        : Integer.parseInt(String.valueOf(objChapterNum).trim());
                ComicNavigator.startComicReaderAtChapter(activity, comicId, chapterNum);
            }
        } else if (urlScheme.startsWith(UrlConstants.ADD_COMIC_TO_BOOKSHELF_URL)) {
            // comicId is final because the shelf callback below uses it.
            final String comicId = (String) paramsMap.get("comicId");
            String comicName = (String)paramsMap.get("comicName");
            String isSerial = (String)paramsMap.get("isSerial");
            String chapterTotalNum = (String)paramsMap.get("chapterTotalNum");
            String coverUrl =(String)paramsMap.get("coverUrl");
            BookInfo info = new ComicInfo();
            info.setBookId(comicId);
            info.setBookName(comicName);
            // Boolean.valueOf is true only for "true" in any letter case, so a missing or
            // different value gives false. A missing chapterTotalNum makes Integer.valueOf throw
            // NumberFormatException before anything is added.
            info.setSerial(Boolean.valueOf(isSerial));
            info.setChapterTotalSize(Integer.valueOf(chapterTotalNum));
            info.setBookCoverPicUrl(coverUrl);
            info.setType(1);
            info.setTime(CommonUtils.getCurrentTime());
            // The callback gets null when the comic was newly added: only then is an
            // AddBookShelfRequest made and the success toast shown. A non-null result means it was
            // already on the shelf.
            ShelfManager.getInstance().addShelfHistory(info, new ShelfManager.Callback() {
                @Override
                public void onResult(Object o) {
                    if (o == null) {
                        new AddBookShelfRequest(activity, comicId);
                        CommonUtils.showToast(R.string.fy_add_bookshelf_success, false);
                    } else {
                        CommonUtils.showToast(R.string.fy_add_bookshelf_repeat, false);
                    }
                }
            });
            // Both analytics events are recorded right after the add is requested, whatever its
            // result.
            EventStatistics.onEvent(activity, "IF_BOOKCOVER_ADDSHELF_CLICK");
            Map<String, String> events = new HashMap<>();
            events.put("bookid", comicId);
            events.put("url", "");
            events.put("chapter", "");
            events.put("type", "comicBookDetail");
            AnalyticsTracker.trackEventWithMap(UrlSchemeHandler.class.getName(), "IF_COMICBOOK_ADDSHELF_CLICK", events);
        } else if (urlScheme.startsWith(UrlConstants.COMIC_DIRECTORY_URL)) {
            // This and the following comic branches pass the id straight through, null when the
            // parameter is missing.
            String comicId = (String)paramsMap.get("comicId");
            ComicNavigator.showSubscribeDialog(activity, comicId);
        } else if (urlScheme.startsWith(UrlConstants.COMIC_REWARD_URL)) {
            String comicId = (String)paramsMap.get("comicId");
            ComicNavigator.showRewardDialog(activity, comicId);
        } else if (urlScheme.startsWith(UrlConstants.COMIC_COMMENT_URL)) {
            String comicId = (String)paramsMap.get("comicId");
            ComicNavigator.showComicOptionsDialog(activity, comicId);
        } else if (urlScheme.startsWith(UrlConstants.COMIC_REPLY_URL)) {
            String commentId = (String)paramsMap.get("commentId");
            ComicNavigator.showChapterDialog(activity, commentId);
        } else if (urlScheme.startsWith(UrlConstants.COMIC_SHARE_URL)) {
            String comicId = (String)paramsMap.get("comicId");
            ComicNavigator.showShareDialog(activity, comicId);
        } else if (urlScheme.startsWith(UrlConstants.SHARE_URL)) {
            String title = (String)paramsMap.get("title");
            String content = (String)paramsMap.get("content");
            String iconUrl = (String)paramsMap.get("iconUrl");
            String linkUrl = (String)paramsMap.get("linkUrl");
            NewShareInfo shareInfo = new NewShareInfo();
            shareInfo.setTitle(title);
            shareInfo.setContent(content);
            shareInfo.setIconUrl(iconUrl);
            shareInfo.setLinkUrl(linkUrl);
            // The dialog is built from the four share fields, any of which may be null; the
            // instance is not kept here.
            new AdDialog(activity, shareInfo);
        } else if(urlScheme.startsWith(UrlConstants.DAN_WALLET_URL)) {
            // The account page opens only when AppConfig.checkBookCache returns true; otherwise
            // the link is ignored.
            if (AppConfig.checkBookCache(activity)) {
                AccountNavigator.openAccount(activity);
            }
        } else if (urlScheme.startsWith(UrlConstants.TAP_READ_URL)) {
            // action, bid and cid pass through as decoded text and are null when absent.
            String action = (String) paramsMap.get("action");
            String bid = (String) paramsMap.get("bid");
            String cid = (String) paramsMap.get("cid");
            ReaderNavigator.startStory(activity, action, bid, cid);
        } else if (urlScheme.startsWith(UrlConstants.OPEN_BIND_PAGE_URL)) {
            activity.startActivity(new Intent(activity, FYBindPhoneActivity.class));
        } else if (urlScheme.startsWith(UrlConstants.HOTSPOT_URL)) {
            RouteLauncher.startInformationFlow(activity);
        }
    }

    /**
     * Handles action strings of the form prefix|arg1|arg2. Returns true once a branch has matched
     * and finished. Returns false when nothing matched or any exception was thrown, such as an
     * index error from a missing '|', a number parsing error, or a null callback in a branch that
     * uses it; effects done before the throw remain.
     */
    public static boolean handleSchemeUrl(final AppCompatActivity activity, String urlScheme, BrowserCallback callback) {
        Logger.log("url:" + urlScheme);
        try {
            browserCallback = callback;
            // index1 and index2 are the positions of the first two '|' characters, -1 when
            // missing. Branches cut arguments with substring, which throws when a needed '|' is
            // absent, ending in the catch below.
            int index1 = urlScheme.indexOf("|");
            int index2 = urlScheme.indexOf("|", index1 + 1);
            //阅读书
            if (urlScheme.startsWith(UrlConstants.READ_BOOK_ACTION)) {
                // Music is paused before the id is checked, so it stops even when parsing fails.
                EventBus.getDefault().post(new PauseMusicEvent());
                if (index1 != -1) {
                    // Everything after the first '|' is the id, so READ_BOOK_ACTION + "|42" gives
                    // bookId "42".
                    String bookId = urlScheme.substring(index1 + 1);
                    BookViewHelper.startBookView(activity, bookId);
                    // callback must not be null here: a null one throws after the reader has
                    // started, and the method then returns false.
                    callback.onResult(new String("close_popBrower"));
                } else {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_parsing_failure), true);
                }
                EventStatistics.onEvent(activity, "IF_BOOKCOVER_OPENREAD_CLICK");
                return true;
            }

            //加入书架
            else if (urlScheme.startsWith(UrlConstants.ADD_TO_BOOKSHELF_ACTION)) {
                Logger.log("Fy", "add shelf");
                // Expects prefix|id|name|serial|total|cover. Example: prefix|7|Tales|true|30|c.jpg
                // gives bookId "7", bookName "Tales", serial true, chapterTotalSize 30 and
                // coverUrl "c.jpg". With two to four '|' characters an indexOf returns -1 and
                // substring throws, so nothing is added and false is returned.
                if (index1 != -1 && index2 != -1) {
                    Logger.log("Fy", "add shelf start - 1");
                    BookInfo bookInfo = new BookInfo();
                    String bookId = urlScheme.substring(index1 + 1, index2);
                    int start2 = index2 + 1;
                    int end2 = urlScheme.indexOf("|", start2);
                    int start3 = end2 + 1;
                    int end3 = urlScheme.indexOf("|", start3);
                    int start4 = end3 + 1;
                    int end4 = urlScheme.indexOf("|", start4);

                    String bookName = urlScheme.substring(start2, end2);
                    String serial = urlScheme.substring(start3, end3);
                    String chapterTotalSize = urlScheme.substring(start4, end4);
                    String coverUrl = urlScheme.substring(end4 + 1);
                    bookInfo.setBookId(bookId);
                    bookInfo.setBookName(bookName);
                    bookInfo.setSerial(Boolean.valueOf(serial));
                    bookInfo.setChapterTotalSize(Integer.parseInt(chapterTotalSize));
                    bookInfo.setBookCoverPicUrl(coverUrl);
                    bookInfo.setTime(CommonUtils.getCurrentTime());
                    // Unlike the comic branch, this one makes no AddBookShelfRequest and only
                    // shows the matching toast.
                    ShelfManager.getInstance().addShelfHistory(bookInfo, new ShelfManager.Callback() {
                        @Override
                        public void onResult(Object o) {
                            if (o == null) {
                                CommonUtils.showToast(R.string.fy_add_bookshelf_success, false);
                            } else {
                                CommonUtils.showToast(R.string.fy_add_bookshelf_repeat, false);
                            }
                        }
                    });
                    EventStatistics.onEvent(activity, "IF_BOOKCOVER_ADDSHELF_CLICK");
                    Map<String, String> events = new HashMap<>();
                    events.put("bookid", bookId);
                    events.put("url", "");
                    events.put("chapter", "");
                    events.put("type", "");
                    AnalyticsTracker.trackEventWithMap(UrlSchemeHandler.class.getName(), "IF_BOOKCOVER_ADDSHELF_CLICK", events);
                } else {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_parsing_failure), true);
                }
                return true;
            }
            //加入书架多本
            else if (urlScheme.startsWith(UrlConstants.ADD_LIST_TO_BOOKSHELF_ACTION)) {
                // Everything after the first '|' is a JSON array of books.
                if (index1 != -1) {
                    String bookItems = urlScheme.substring(index1 + 1);
                    // With no '|' nothing is parsed or added, yet true is still returned.
                    List<BookInfo> books = JsonUtils2.parseArray(bookItems, BookInfo.class);
                    ShelfManager.getInstance().addHistory(books, true);
                }
                return true;
            }
            //展现目录
            else if (urlScheme.startsWith(UrlConstants.BOOK_DIRECTORY_ACTION)) {
                String bookId = "";
                if (index1 != -1) {
                    // A second '|' must follow the id: with only one, index2 is -1, substring
                    // throws and false is returned. With none, bookId stays empty and the chapter
                    // list still opens.
                    bookId = urlScheme.substring(index1 + 1, index2);
                    int start2 = index2 + 1;
                    String chapterId = "";
                    try {
                        chapterId = URLDecoder.decode(urlScheme.substring(start2, urlScheme.length()), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventStatistics.onEvent(activity, "IF_BOOKCOVER_CATALOG_CLICK");
                BookViewHelper.openBookChapter(activity.getSupportFragmentManager(), bookId, 0);
                return true;
            }
            //readchapter
            else if (urlScheme.startsWith(UrlConstants.READ_CHAPTER_ACTION)) {
                // Expects prefix|bookId|chapterId|extra. The third '|' is required, because an
                // end2 of -1 makes substring throw. Example: prefix|12|345| gives bookId "12" and
                // chapter 345; a non-numeric chapter throws NumberFormatException, which also ends
                // in false.
                if (index1 != -1 && index2 != -1) {
                    int start2 = index2 + 1;
                    int end2 = urlScheme.indexOf("|", start2);
                    String bookId = urlScheme.substring(index1 + 1, index2);
                    int chapterId = Integer.valueOf(urlScheme.substring(start2, end2));
                    String supportType = "";
                    // The bounds check keeps substring inside the string when nothing follows the
                    // third '|'.
                    if (!TextUtils.isEmpty(urlScheme) && end2 + 1 >= 0 && end2 + 1 < urlScheme.length()) {
                        supportType = urlScheme.substring(end2 + 1);
                    }
                    BookViewHelper.startBookViewAtChapter(activity, bookId, chapterId);
                } else {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_parsing_failure), true);
                }
                return true;
            }
            //reward
            else if (urlScheme.startsWith(UrlConstants.REWARD_ACTION)) {
                String bookId = "";
                if (index1 != -1) {
                    // All text after the first '|' is the id; without a '|' an empty id is passed
                    // on.
                    bookId = urlScheme.substring(index1 + 1, urlScheme.length());
                }
                EventStatistics.onEvent(activity, "IF_BOOKCOVER_REWARD_CLICK");
                // A final copy is needed because bookId is reassigned above, so the anonymous
                // callback cannot capture it.
                final String finalBookId = bookId;
                BookViewHelper.requestReward(activity, bookId, new BookViewHelper.RewardCallback() {
                    @Override
                    public void onReward(RewardInfo rewardInfo) {
                        showRewardDialog(activity, rewardInfo, finalBookId);
                    }
                });
                return true;
            }
            // comments
            else if (urlScheme.startsWith(UrlConstants.COMMENT_ACTION)) {
                String bookId = "";
                if (index1 != -1) {
                    bookId = urlScheme.substring(index1 + 1, urlScheme.length());
                }
                EventStatistics.onEvent(activity, "IF_BOOKCOVER_COMMENT_CLICK");
                BookViewHelper.showCommentDialog(activity, bookId);
                return true;
            }
            // reply
            else if (urlScheme.startsWith(UrlConstants.REPLY_ACTION)) {
                String commentId = "";
                if (index1 != -1) {
                    // Here the text after '|' is a comment id and goes to showBookInfoDialog,
                    // while the event logged is the same comment click as in the branch above.
                    commentId = urlScheme.substring(index1 + 1, urlScheme.length());
                }
                EventStatistics.onEvent(activity, "IF_BOOKCOVER_COMMENT_CLICK");
                BookViewHelper.showBookInfoDialog(activity, commentId);
                return true;
            }
            // share
            else if (urlScheme.startsWith(UrlConstants.SHARE_ACTION)) {
                String bookId = "";
                if (index1 != -1) {
                    bookId = urlScheme.substring(index1 + 1, urlScheme.length());
                }
                BookViewHelper.shareBook(activity, bookId);
                return true;
            } else if (urlScheme.startsWith(UrlConstants.CHARGE_URL)) {
                //点击充值中心
                EventStatistics.onEvent(activity, "IF_EQUITY_ENTER_WEB_CLICK");
                Map<String, String> events = new HashMap<>();
                AnalyticsTracker.trackEventWithMap(activity, "IF_EQUITY_ENTER_WEB_CLICK", events);
                // When no PayService is available nothing opens, but the link still counts as
                // handled.
                PayService payService = RouterHub.getPayService();
                if (payService != null) {
                    payService.openCoinCenter(activity);
                }
                return true;
            } else if (urlScheme.startsWith(UrlConstants.LOGIN_ACTION)) {
                // 登陆
                String type = "";
                if (index1 != -1) {
                    type = urlScheme.substring(index1 + 1);
                }
                PayService payService = RouterHub.getPayService();
                if (payService != null) {
                    // The text after '|' picks the action: "toVipBookRoom" closes the pay page,
                    // and anything else, including no '|', opens the recharge center.
                    if ("toVipBookRoom".equals(type)) {
                        payService.closePayPage(activity);
                    } else {
                        payService.openRechargeCenter(activity);
                    }
                }
                return true;
            } else if (urlScheme.startsWith(UrlConstants.NEWBIE_LOGIN_ACTION)) {
                // 新人登陆
                PayService payService = RouterHub.getPayService();
                if (payService != null) {
                    payService.openVipCenter(activity);
                }
                return true;
            } else if (urlScheme.startsWith(UrlConstants.FINISH_ACTION)
                    || urlScheme.startsWith(UrlConstants.OPEN_MONTHLY_ACTION)) {
                //关闭页面
                if (activity instanceof MainBrowserActivity) {
                    activity.finish();
                }

                callback.onResult(null);
                return true;
            } else if (urlScheme.startsWith(UrlConstants.FLUSH_PAGE_ACTION)) {
                //刷新页面
                callback.onResult(null);
                return true;
            } else if (urlScheme.startsWith(UrlConstants.INVOKE_BROWSER_ACTION)) {
                //调起其他应用
                CommonUtils.openBrowser(activity, urlScheme.substring(index1 + 1));
                return true;
            } else if (urlScheme.startsWith(UrlConstants.HUAWEI_PAY_ACTION)) {
                //华为支付
                String payJson = urlScheme.substring(index1 + 1);
                return true;
            } else if (urlScheme.startsWith(UrlConstants.WECHAT_PAY_ACTION)) {
                //微信支付
                String payJson = urlScheme.substring(index1 + 1);
                final ShareHelper shareHelper = new ShareHelper();
                return true;
            } else if (urlScheme.startsWith(UrlConstants.ALI_PAY_ACTION)) {
                //支付宝支付
                final String goodId = urlScheme.substring(index1 + 1, index2);
                final String goodType = urlScheme.substring(index2 + 1);
                startAliPay(activity, goodId, goodType);
                return true;
            } else if (urlScheme.startsWith(UrlConstants.SESSION_FAIL_REFRESH_ACTION)) {
                PayService payService = RouterHub.getPayService();
                if (payService != null) {
                    payService.openRechargeCenter(activity);
                }
                return true;
            } else if (urlScheme.startsWith(UrlConstants.INVOKE_BROWSER_ACTION)) {
                //调起其他应用
                CommonUtils.openBrowser(activity, urlScheme.substring(index1 + 1));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no prefix matched or a branch threw.
        return false;
    }

    /**
     * Requests an order for the goods, then starts payment with the returned pay info; a null pay
     * info shows the order-failure toast and stops. A non-empty success result goes to the stored
     * browserCallback, if there is one. A payment failure shows message(code), for example
     * "failed(E1)", and an order request error shows its message.
     */
    private static void startAliPay(final AppCompatActivity activity, final String goodId, String goodType) {
        new AliPayOrderTask(activity, goodId, goodType, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                // The result must be a PayInfoNew; any other type throws ClassCastException inside
                // this callback.
                PayInfoData.PayInfoNew payInfoNew = (PayInfoData.PayInfoNew) o;
                if (payInfoNew == null) {
                    ToastUtils.showMessage(AppContext.application.getResources().getString(R.string.fy_order_fail));
                    return;
                }
                RouterHub.getPayService().startPay(activity, payInfoNew, new ResultListener() {
                    @Override
                    public void onResult(String status, String result) {
                        //支付成功
                        if (UrlSchemeHandler.browserCallback != null && !TextUtils.isEmpty(result)) {
                            UrlSchemeHandler.browserCallback.onResult(result);
                        }
                    }

                    @Override
                    public void onResult(String status, String code, String message) {
                        //支付失败
                        CommonUtils.showToast(message + "(" + code + ")", false);
                    }
                });
            }

            @Override
            public void onMessage(String message) {
                CommonUtils.showToast(message, false);
            }
        });
    }

    /**
     * Receives results from handleSchemeUrl: "close_popBrower" after a book opens, null from the
     * finish, open-monthly and flush actions, and a payment result string from the payment flow.
     */
    public interface BrowserCallback {
        void onResult(String result);

        void close();
    }
}
