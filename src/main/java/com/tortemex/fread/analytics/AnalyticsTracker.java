/*
 * Sends app analytics through FyAnalyticsManager and attaches the same identity data to every
 * call. Each track method resolves a user name with getUsername, reads user parameters from
 * HttpHeaders and the decoded visitor sign from VisitorStore, then picks a page name before
 * calling expose, active, event or common. The page name is currentPage itself when it is a
 * String, otherwise its class name. The user name comes from UserInfoStore or, failing that, from
 * a visitor sign read out of an XML file under the root path. Once found, the name is kept in a
 * shared static field so later calls skip the lookup.
 */
package com.tortemex.fread.analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.analytics.FyAnalyticsManager;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.external.VisitorStore;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.RsaUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnalyticsTracker {

    public static final String USERNAME_KEY = "username";
    public static final String USERINFO_SP_NAME = "USERINFO";

    /**
     * Action names: each value is passed unchanged as the action argument of the track methods, so
     * the string, not the field name, is what FyAnalyticsManager receives, and changing a value
     * changes the reported event.
     */
    public static final String BOOK_DETAIL_DOWN_FAIL = "IF_BOOK_DETAIL_DOWN_FAIL";
    public static final String DIRECTORY_DOWN_FAIL = "IF_DIRECTORY_DOWN_FAIL";
    public static final String READER_DOWN_FAIL = "IF_READER_DOWN_FAIL";
    public static final String BOOK_DETAIL_DOWN_SUCCEED = "IF_BOOK_DETAIL_DOWN_SUCCEED";
    public static final String DIRECTORY_DOWN_SUCCEED = "IF_DIRECTORY_DOWN_SUCCEED";
    public static final String READER_DOWN_SUCCEED = "IF_READER_DOWN_SUCCEED";

    public static final String BOOK_DETAIL_DOWN_ALONE = "IF_BOOK_DETAIL_DOWN_ALONE";
    public static final String DIRECTORY_DOWN_ALONE = "IF_DIRECTORY_DOWN_ALONE";
    public static final String READER_DOWN_ALONE = "IF_READER_DOWN_ALONE";
    public static final String READ_ADD_HISTORY_START_COMMON = "IF_READ_ADD_HISTORY_START_COMMON";

    public static final String READ_ADD_HISTORY_END_COMMON = "IF_READ_ADD_HISTORY_END_COMMON";

    public static final String BOOK_SHELF_BOOK_RECOMMEND_CLICK = "IF_BOOK_SHELF_BOOK_RECOMMEND_CLICK";
    public static final String BOOK_SHELF_BOOK_RECOMMEND_REMOVE_TAG = "IF_BOOK_SHELF_BOOK_RECOMMEND_REMOVE_TAG";

    //广告
    public static final String BOOK_AD_ONNOAD_BANNER ="IF_BOOK_AD_ONNOAD_BANNER";
    public static final String BOOK_AD_ONADRECEIVE_BANNER = "IF_BOOK_AD_ONADRECEIV_BANNER";
    public static final String BOOK_AD_ONADEXPOSURE_BANNER ="IF_BOOK_AD_ONADEXPOSURE_BANNER";
    public static final String BOOK_AD_ONADCLICKED_BANNER = "IF_BOOK_AD_ONADCLICKED_BANNER";
    public static final String BOOK_AD_ONADCLOSED_BANNER = "IF_BOOK_AD_ONADCLOSED_BANNER";

    public static final String BOOK_AD_ONNOAD_CHAPTER="IF_BOOK_AD_ONNOAD_CHAPTER";
    public static final String BOOK_AD_ONADLOADED_CHAPTER="IF_BOOK_AD_ONADLOADED_CHAPTER";
    public static final String BOOK_AD_ONRENDERFAIL_CHAPTER="IF_BOOK_AD_ONRENDERFAIL_CHAPTER";
    public static final String BOOK_AD_ONRENDERSUCCESS_CHAPTER="IF_BOOK_AD_ONRENDERSUCCESS_CHAPTER";
    public static final String BOOK_AD_ONADEXPOSURE_CHAPTER="IF_BOOK_AD_ONADEXPOSURE_CHAPTER";
    public static final String BOOK_AD_ONADCLICKED_CHAPTER="IF_BOOK_AD_ONADCLICKED_CHAPTER";
    public static final String BOOK_AD_ONADCLOSED_CHAPTER="IF_BOOK_AD_ONADCLOSED_CHAPTER";
    public static final String BOOK_AD_ONADLEFTAPPLICATION_CHAPTER="IF_BOOK_AD_ONADLEFTAPPLICATION_CHAPTER";
    public static final String BOOK_AD_ONADOPENOVERLAY_CHAPTER="IF_BOOK_AD_ONADOPENOVERLAY_CHAPTER";
    public static final String BOOK_AD_ONADCLOSEOVERLAY_CHAPTER="IF_BOOK_AD_ONADCLOSEOVERLAY_CHAPTER";

    /**
     * A page name rather than an action, with no IF_ prefix; a String currentPage is reported as
     * the page exactly as given.
     */
    public static final String BOOK_DETAIL_PAGE = "bookDetail";


    /**
     * Used by trackActive as its fixed action; callers of that method cannot pick another.
     */
    public static final String APP_ACTIVE = "IF_APP_ACTIVE";
    public static final String CHEXCBOX_RENEWAL_CLICK = "IF_CHEXCBOX_RENEWAL_CLICK";//自动续订-连续包月勾选按钮

    public static final String IMMEDIATELY_RENEWAL_CLICK = "IF_IMMEDIATELY_RENEWAL_CLICK";//自动续订-立即续费
    public static final String EXCHANGE_VIP_CLICK = "IF_EXCHANGE_VIP_CLICK";//自动续订-点击兑换VIP
    public static final String EXCHANGE_VIP_EXPOSE = "IF_EXCHANGE_VIP_EXPOSE";//兑换VIP弹窗的曝光
    public static final String NEW_BIE_WECHAT_LOGIN_CLICK = "IF_NEW_BIE_WECHAT_LOGIN_CLICK";//新手用户礼包-微信登录
    public static final String NEW_BIE_LOGIN_CLICK = "IF_NEW_BIE_LOGIN_CLICK";//新手用户礼包-其他登录
    public static final String NEW_BIE_CLOSE_CLICK = "IF_NEW_BIE_CLOSE_CLICK";
    public static final String BOOK_STORE_BANNER_CLICK = "IF_BOOK_STORE_BANNER_CLICK";
    public static final String BOOK_STORE_BANNER_EXPOSE = "IF_BOOK_STORE_BANNER_EXPOSE";
    public static final String BOOK_STORE_V_ITEM_CLICK = "IF_BOOK_STORE_V_ITEM_CLICK";
    public static final String BOOK_STORE_V_ITEM_EXPOSE = "IF_BOOK_STORE_V_ITEM_EXPOSE";

    public static final String BOOK_STORE_H_SMALL_CLICK = "IF_BOOK_STORE_H_SMALL_CLICK";
    public static final String BOOK_STORE_H_SMALL_EXPOSE = "IF_BOOK_STORE_H_SMALL_EXPOSE";

    public static final String BOOK_STORE_HTWO_CLICK = "IF_BOOK_STORE_HTWO_CLICK";
    public static final String BOOK_STORE_HTWO_EXPOSE = "IF_BOOK_STORE_HTWO_EXPOSE";
    public static final String BOOK_STORE_H_BIG_CLICK = "IF_BOOK_STORE_H_BIG_CLICK";
    public static final String BOOK_STORE_H_BIG_EXPOSE = "IF_BOOK_STORE_H_BIG_EXPOSE";
    public static final String BOOK_STORE_H_SQUARE_CLICK = "IF_BOOK_STORE_H_SQUARE_CLICK";
    public static final String BOOK_STORE_H_SQUARE_EXPOSE = "IF_BOOK_STORE_H_SQUARE_EXPOSE";
    public static final String BOOK_STORE_V_SQUARE_CLICK = "IF_BOOK_STORE_V_SQUARE_CLICK";
    public static final String BOOK_STORE_V_SQUARE_EXPOSE = "IF_BOOK_STORE_V_SQUARE_EXPOSE";
    public static final String BOOK_STORE_V_AUDIO_SMALL_CLICK = "IF_BOOK_STORE_V_AUDIO_SMALL_CLICK";
    public static final String BOOK_STORE_V_AUDIO_SMALL_EXPOSE = "IF_BOOK_STORE_V_AUDIO_SMALL_EXPOSE";
    public static final String BOOK_STORE_AUDIO_MORE_CLICK = "IF_BOOK_STORE_AUDIO_MORE_CLICK";

    public static final String ADVERTISE_SHOW_NUM_EXPOSE = "IF_ADVERTISE_SHOW_NUM_EXPOSE";

    public static final String ADVERTISE_SHOW_SUCCESS_NUM_EXPOSE = "IF_ADVERTISE_SHOW_SUCCESS_NUM_EXPOSE";
    //阅读页
    public static final String READ_TICKET_CLICK = "IF_READ_TICKET_CLICK";
    public static final String RECOMMEND_TICKET_CLICK = "IF_RECOMMEND_TICKET_CLICK";
    public static final String MONTH_TICKET_CLICK = "IF_MONTH_TICKE_CLICK";
    //书籍详情页
    public static final String INTRODUCE_TICKET_LIST_CLICK = "IF_INTRODUCE_TICKET_LIST_CLICK";
    public static final String RECOMMEND_TICKET_POP_EXPOSE = "IF_RECOMMEND_TICKET_POP_EXPOSE";
    public static final String MONTH_TICKET_POP_EXPOSE = "IF_MONTH_TICKET_POP_EXPOSE";
    public static final String BOOK_DETAIL_RECOMMEND_TICKET_CLICK = "IF_BOOK_DETAIL_RECOMMEND_TICKE_CLICK";
    public static final String BOOK_DETAIL_MONTH_TICKET_CLICK = "IF_BOOK_DETAIL_MONTH_TICKE_CLICK";
    public static final String INTRODUCE_POP_TICKET_CLICK = "IF_INTRODUCE_POP_TICKET_CLICK";

    public static final String COMICBOOK_ADDSHELF_CLICK = "IF_COMICBOOK_ADDSHELF_CLICK";
    public static final String PLAYDETAIL_ADDSHELF_CLICK = "IF_PLAYDETAIL_ADDSHELF_CLICK";
    public static final String AUDIOBOOK_ADDSHELF_CLICK = "IF_AUDIOBOOK_ADDSHELF_CLICK";
    public static final String BOOKCOVER_ADDSHELF_CLICK = "IF_BOOKCOVER_ADDSHELF_CLICK";
    public static final String SHELF_SIGN_CLICK = "IF_SHELF_SIGN_CLICK";

    //个人中心
    public static final String USERINFO_ORIGINAL_PLAN_CLICK = "IF_USRERINFO_ORIGINAL_PLAN_CLICK";
    public static final String USRERINFO_AUTHOR_PLAFORM_CLICK = "IF_USRERINFO_AUTHOR_PLAFORM_CLICK";
    public static final String USERINFO_MARK_CLICK = "IF_USERINFO_MARK_CLICK";
    public static final String USER_GAME_CLICK = "IF_USER_GAME_CLICK";

    //精编推荐列表
    public static final String EDITOR_RECOMMEND_EXPOSE = "IF_EDITOR_RECOMMEND_EXPOSE";

    //最像你的书
    public static final String LIKE_ALSO_BOOK_DETAIL_EXPOSE = "IF_LIKE_ALSO_BOOK_DETAIL_EXPOSE";
    public static final String LIKE_ALSO_BOOK_DETAIL_CLICK = "IF_LIKE_ALSO_BOOK_DETAIL_CLICK";

    // user vistor sign
    private static final String VISITOR_FILE_PATH = "/ifeng/visitor.base";
    /**
     * Only the first element with this tag in the visitor file is read, and only the value of that
     * element's first child node.
     */
    private static final String VISITOR_SIGN_TAG = "visitorsign";


    /**
     * Shared by every track method. getUsername refills it only while it is null or empty, so a
     * name once found stays until something assigns the field again; since it is public, setting
     * it to null or "" makes the next track call look the name up afresh.
     */
    public static String cachedUsername;

    /**
     * Resolves the name in order: the cached value, then UserInfoStore, then the visitor sign from
     * readVisitorSign passed through RsaUtils.encryptWithPublicKey. Without AppContext.application
     * it skips the lookup and returns whatever is cached, possibly null. Any exception is
     * swallowed and the field's value at that moment is returned, so a failure in the visitor step
     * leaves the empty UserInfoStore result in place.
     */
    private static String getUsername() {
        try {
            if (TextUtils.isEmpty(cachedUsername) && AppContext.application != null) {
                // The saved name is stored encoded; UserInfoStore reads it back decoded.
                cachedUsername = new UserInfoStore().getUsername2();
                // An empty stored name falls back to the visitor sign, so a user with no saved
                // name is still reported under a value derived from the visitor file.
                if (TextUtils.isEmpty(cachedUsername)) {
                    String visitorSign = readVisitorSign();
                    if (!TextUtils.isEmpty(visitorSign)) {
                        // readVisitorSign returns the sign after decryptWithPublicKey; here it is
                        // encoded again with encryptWithPublicKey before being stored as the name.
                        cachedUsername = RsaUtils.encryptWithPublicKey(visitorSign);
                    }
                }
            }
        } catch (Exception ignore) {

        }
        return cachedUsername;
    }

    /**
     * Returns "" when the file is missing or unreadable or holds no usable sign, the trimmed then
     * decrypted sign on success, and null when parsing or decryption throws, so callers must treat
     * both "" and null as no sign, as TextUtils.isEmpty does.
     */
    public static String readVisitorSign() {
        String sign = "";
        try {
            // VISITOR_FILE_PATH begins with a slash, so it is appended directly to the root path.
            String visitorFilePath = CommonUtils.getRootPath() + AnalyticsTracker.VISITOR_FILE_PATH;
            File file = new File(visitorFilePath);
            if (file.exists() && file.canRead()) {
                Document doc;
                // 解析xml
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                // the file lives on shared storage, so refuse doctype declarations and entity expansion
                try {
                    // setFeature has its own try because parsers that do not know this feature
                    // throw ParserConfigurationException; parsing then continues with only the
                    // entity-expansion setting below applied.
                    docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignore) {
                }
                docBuilderFactory.setExpandEntityReferences(false);
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                doc = docBuilder.parse(file);
                try {
                    // With no visitorsign element, item(0) is null and the chain throws; the inner
                    // catch keeps sign as "" so the method returns empty instead of null. An
                    // element with no child gives a null node and also yields "".
                    Node node = doc.getElementsByTagName(AnalyticsTracker.VISITOR_SIGN_TAG).item(0).getFirstChild();
                    sign = node != null ? node.getNodeValue() : "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Trimming comes before decryption so whitespace or line breaks around the text in
                // the XML never reach RsaUtils; the second check skips decryption when the value
                // was whitespace only.
                if (!TextUtils.isEmpty(sign)) {
                    sign = sign.trim();
                }
                if (!TextUtils.isEmpty(sign)) {
                    sign = RsaUtils.decryptWithPublicKey(sign);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sign = null;
        }
        return sign;
    }

    /**
     * bookParams is passed to expose unchanged next to the user parameters. currentPage must not
     * be null: a non-String takes the getClass() branch, and nothing in this method catches the
     * resulting exception.
     */
    public static void trackExpose(Object currentPage, String action, Map bookParams) {
        cachedUsername = getUsername();
        Map<String, Object> userParams = HttpHeaders.getUserParams();
        String visitorSign = VisitorStore.getDecodedVisitorSign();
        if (currentPage instanceof String) {
            FyAnalyticsManager.getInstance().expose((String) currentPage, action, cachedUsername, visitorSign, bookParams, userParams);
        } else {
            FyAnalyticsManager.getInstance().expose(currentPage.getClass().getName(), action, cachedUsername, visitorSign, bookParams, userParams);
        }
    }

    /**
     * Reports activation under the fixed APP_ACTIVE action; only the user parameters go along,
     * with no extra map.
     */
    public static void trackActive(Object currentPage) {
        cachedUsername = getUsername();
        Map<String, Object> userParams = HttpHeaders.getUserParams();
        String visitorSign = VisitorStore.getDecodedVisitorSign();
        if (currentPage instanceof String) {
            FyAnalyticsManager.getInstance().active((String) currentPage, AnalyticsTracker.APP_ACTIVE, cachedUsername, visitorSign, userParams);
        } else {
            FyAnalyticsManager.getInstance().active(currentPage.getClass().getName(), AnalyticsTracker.APP_ACTIVE, cachedUsername, visitorSign, userParams);
        }

    }

    /**
     * Sends a plain event with no extra parameter map.
     */
    public static void trackEvent(Object currentPage, String action) {
        cachedUsername = getUsername();
        Map<String, Object> userParams = HttpHeaders.getUserParams();
        String visitorSign = VisitorStore.getDecodedVisitorSign();
        if (currentPage instanceof String) {
            FyAnalyticsManager.getInstance().event((String) currentPage, action, cachedUsername, visitorSign, userParams);
        } else {
            FyAnalyticsManager.getInstance().event(currentPage.getClass().getName(), action, cachedUsername, visitorSign, userParams);
        }
    }

    /**
     * Makes the same FyAnalyticsManager.event call as trackEvent, with identical arguments.
     */
    public static void trackEventBasic(Object currentPage, String action) {
        cachedUsername = getUsername();
        Map<String, Object> userParams = HttpHeaders.getUserParams();
        String visitorSign = VisitorStore.getDecodedVisitorSign();
        if (currentPage instanceof String) {
            FyAnalyticsManager.getInstance().event((String) currentPage, action, cachedUsername, visitorSign, userParams);
        } else {
            FyAnalyticsManager.getInstance().event(currentPage.getClass().getName(), action, cachedUsername, visitorSign, userParams);
        }
    }

    public static void trackEventWithMap(Object currentPage, String action, Map map) {
        // The extra map is logged at debug level before sending, then passed to event as the
        // event's parameter map.
        Logger.debug("Fy","event:"+map);
        cachedUsername = getUsername();
        String visitorSign = VisitorStore.getDecodedVisitorSign();
        Map<String, Object> userParams = HttpHeaders.getUserParams();
        if (currentPage instanceof String) {
            FyAnalyticsManager.getInstance().event((String) currentPage, action, cachedUsername, visitorSign, map, userParams);
        } else {
            FyAnalyticsManager.getInstance().event(currentPage.getClass().getName(), action, cachedUsername, visitorSign, map, userParams);
        }
    }

    //从url中解析出bookid,chapter,type
    public static void trackEventFromUrl(Object currentPage, String action, String url) {
        cachedUsername = getUsername();

        // Everything after the name lookup sits in one try whose catch drops the exception, so a
        // bad url, a null currentPage or a failing send produces no event and nothing reaches the
        // caller.
        try {
            Uri uri = Uri.parse(url);
            String tempId = uri.getQueryParameter("id");
            String tempType = uri.getQueryParameter("type");
            String tempChapterName = uri.getQueryParameter("chapter");
            // Absent or empty query parameters become "" rather than null: for a url whose query
            // is id=42&chapter=7 the map holds bookid 42, chapter 7, type "" and the full url.
            String bookId = TextUtils.isEmpty(tempId) ? "" : tempId;
            String chapterId =  TextUtils.isEmpty(tempChapterName) ? "" : tempChapterName;
            String type =  TextUtils.isEmpty(tempType) ? "" : tempType;
            Map<String, Object> map1 = new HashMap();
            map1.put("bookid", bookId);
            map1.put("url",url);
            map1.put("chapter", chapterId);
            map1.put("type", type);
            Map<String, Object> userParams = HttpHeaders.getUserParams();
            String visitorSign = VisitorStore.getDecodedVisitorSign();
            if (currentPage instanceof String) {
                FyAnalyticsManager.getInstance().event((String) currentPage, action, cachedUsername, visitorSign, map1, userParams);
            } else {
                FyAnalyticsManager.getInstance().event(currentPage.getClass().getName(), action, cachedUsername, visitorSign, map1, userParams);
            }
        } catch (Exception e) {

        }


    }


    /**
     * Same flow as trackExpose but routed to FyAnalyticsManager.common, with bookParams as the
     * extra map.
     */
    public static void trackCommon(Object currentPage,String action,Map bookParams){
        cachedUsername = getUsername();
        Map<String, Object> userParams = HttpHeaders.getUserParams();
        String visitorSign = VisitorStore.getDecodedVisitorSign();
        if (currentPage instanceof String) {
            FyAnalyticsManager.getInstance().common((String) currentPage, action, cachedUsername, visitorSign, bookParams,userParams);
        } else {
            FyAnalyticsManager.getInstance().common(currentPage.getClass().getName(), action, cachedUsername, visitorSign, bookParams,userParams);
        }
    }


}
