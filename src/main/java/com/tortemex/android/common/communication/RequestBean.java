/*
 * Sends the client's requests to the book service and turns the replies into model objects. Most
 * methods build a URL from Tools.readAddress() plus a fixed path and fill a NameValuePair list.
 * They send it through the shared RequestConnection with doGet or doPost, decode the bytes as
 * UTF-8 and pass the text to the matching RequestDataParse method. Passwords get a fixed suffix
 * and are Base64-encoded before sending. Login calls add a sid, taken from the current user via
 * IfengApplication.globalContext or passed in. Connection and parsing exceptions reach the caller
 * unchanged.
 */
package com.tortemex.android.common.communication;

import android.text.TextUtils;

import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.util.Base64;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.LoadingLogoInfo;
import com.tortemex.android.model.BookCommentChildInfo;
import com.tortemex.android.model.BookCommentChildList;
import com.tortemex.android.model.BookCommentInfo;
import com.tortemex.android.model.BookCommentList;
import com.tortemex.android.model.BookDirectoryList;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.BookInfoList;
import com.tortemex.android.model.RegisterLoginInfo;
import com.tortemex.android.model.ResponseInfo;
import com.tortemex.android.model.SubscribeInfo;
import com.tortemex.android.model.TextResponseInfo;
import com.tortemex.android.model.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @hide 网络通信类
 */
public class RequestBean {

    /**远程请求对象*/
    public RequestConnection remoteRequester;

    /**
     * Each bean owns one connection, and cancelConn and getConnState act on that same object.
     */
    public RequestBean() {
        remoteRequester = new RequestConnection();
    }

    /**
     * 手动取消连接
     * */
    public void cancelConn(){
        remoteRequester.setCancel();
    }

    public boolean getConnState(){
        return remoteRequester.getState();
    }

    /**
     * 无参数get请求
     * */
    public String doGetContent(final String url) throws Exception{
        // Passes null parameters, so the URL is used as given; the raw bytes are decoded as UTF-8.
        byte[] ret = remoteRequester.doGetFile(url, null);
        return new String(ret, "UTF-8");
    }

    /**
     * 无参数get请求
     * */
    public byte[] doGetData(final String url) throws Exception {
        return remoteRequester.doGetFile(url, null);
    }

    /**
     * The imgCode value carries the image verification code the user typed, sent together with the
     * phone number.
     */
    public ResponseInfo doPostSmsCode(String phone, String verifyCode)
            throws Exception {
        String url = Tools.readAddress() + "/api/get_smsCode/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("phoneNum", phone));
        params.add(new BasicNameValuePair("imgCode", verifyCode));

        byte[] ret = remoteRequester.doPost(url, params);
        return RequestDataParse.parseResponseInfo(new String(ret, "UTF-8"));
    }

    /**
     * 注册
     *
     * @param phone
     * @param pwd
     * @param vCode
     * @return
     * @throws Exception
     */
    public RegisterLoginInfo doPostRegister(final String phone, String pwd,
                                            final String vCode) throws Exception {
        String url = Tools.readAddress() + "/api/register_mobile/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);

        //先拼接密码和字母ifeng，再做base64编码
        if (!TextUtils.isEmpty(pwd)) {
            pwd = pwd + "ifeng";
            pwd = new String(Base64.encode(pwd.getBytes()), "utf-8");
        }

        params.add(new BasicNameValuePair("phoneNum", phone));
        params.add(new BasicNameValuePair("password", pwd));
        params.add(new BasicNameValuePair("verCode", vCode));

        byte[] ret = remoteRequester.doPost(url, params);
        return RequestDataParse.parseRegisterInfo(new String(ret, "UTF-8"));
    }

    /**
     * 登录
     *
     * @param phone
     * @param pwd
     * @return
     * @throws Exception
     */
    public RegisterLoginInfo doPostLogin(final String phone, String pwd,
                                         String authcode, String authcookie) throws Exception {
        String url = Tools.readAddress() + "/api/login/";
        // The capacity of 3 is only an initial size; the list can grow to five entries with
        // authcode, authcookie and sid.
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);

        //先拼接密码和字母ifeng，再做base64编码
        if (!TextUtils.isEmpty(pwd)) {
            pwd = pwd + "ifeng";
            pwd = new String(Base64.encode(pwd.getBytes()), "utf-8");
        }

        params.add(new BasicNameValuePair("username", phone));
        params.add(new BasicNameValuePair("password", pwd));

        // authcode and authcookie are sent only when non-empty, so a login without a captcha omits
        // both keys.
        if (!TextUtils.isEmpty(authcode)) {
            params.add(new BasicNameValuePair("authcode", authcode));
        }

        if (!TextUtils.isEmpty(authcookie)) {
            params.add(new BasicNameValuePair("authcookie", authcookie));
        }

        // The sid comes from the currently stored user, not from the phone argument.
        addSid(params);

        byte[] ret = remoteRequester.doPost(url, params);
        return RequestDataParse.parseLoginInfo(new String(ret, "UTF-8"));
    }

    /**
     * Same request as the four-argument overload but never sends authcode or authcookie.
     */
    public RegisterLoginInfo doPostLogin(final String phone, String pwd) throws Exception {
        String url = Tools.readAddress() + "/api/login/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);

        //先拼接密码和字母ifeng，再做base64编码
        if (!TextUtils.isEmpty(pwd)) {
            pwd = pwd + "ifeng";
            pwd = new String(Base64.encode(pwd.getBytes()), "utf-8");
        }

        params.add(new BasicNameValuePair("username", phone));
        params.add(new BasicNameValuePair("password", pwd));

        addSid(params);

        byte[] ret = remoteRequester.doPost(url, params);
        return RequestDataParse.parseLoginInfo(new String(ret, "UTF-8"));
    }

    public RegisterLoginInfo doPostLogin(final String phone, String pwd,
                                         String usid) throws Exception {
        String url = Tools.readAddress() + "/api/login/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);

        //先拼接密码和字母ifeng，再做base64编码
        if (!TextUtils.isEmpty(pwd)) {
            pwd = pwd + "ifeng";
            pwd = new String(Base64.encode(pwd.getBytes()), "utf-8");
            params.add(new BasicNameValuePair("password", pwd));
        }
        params.add(new BasicNameValuePair("username", phone));

        // Uses the caller's usid in place of the stored user's sid.
        addSid(params, usid);

        byte[] ret = remoteRequester.doPost(url, params);
        return RequestDataParse.parseLoginInfo(new String(ret, "UTF-8"));
    }

    /**添加当前用户的sid参数，没有时传空串*/
    private void addSid(List<NameValuePair> params) {
        // A "sid" key is always added, with an empty string when the user has none. The chain of
        // getters assumes globalContext, the user manager and its user info are all present.
        boolean isNeedAddSid = true;
        if (isNeedAddSid) {
            String sid = IfengApplication.globalContext.getUserManager().getUserInfo().getUsid();
            if (!TextUtils.isEmpty(sid)) {
                params.add(new BasicNameValuePair("sid", sid));
            } else {
                params.add(new BasicNameValuePair("sid", ""));
            }
        }
    }

    /**添加指定的sid参数，为空时传空串*/
    private void addSid(List<NameValuePair> params, String usid) {
        // Same as the one-argument form, but the sid comes from the argument, so it works without
        // touching the application's user state.
        boolean isNeedAddSid = true;
        if (isNeedAddSid) {
            String sid = usid;
            if (!TextUtils.isEmpty(sid)) {
                params.add(new BasicNameValuePair("sid", sid));
            } else {
                params.add(new BasicNameValuePair("sid", ""));
            }
        }
    }

    /**
     * 三方登录
     *
     * @param username
     * @param pwd
     * @param userid
     * @param thirdtype
     * @param needbind
     * @param sid
     * @return
     * @throws Exception
     */
    public RegisterLoginInfo doPostThirdLogin(String username, String pwd, String userid, String thirdtype, String needbind,
                                              String sid) throws Exception {
        // Third-party login sends the password under "pwd", and only when it is non-empty.
        // accountid is always sent blank, and sid is sent blank when missing.
        String url = Tools.readAddress() + "/api/loginThird/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);

        //先拼接密码和字母ifeng，再做base64编码
        if (!TextUtils.isEmpty(pwd)) {
            pwd = pwd + "ifeng";
            pwd = new String(Base64.encode(pwd.getBytes()), "utf-8");
            params.add(new BasicNameValuePair("pwd", pwd));
        }

        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("accountid", ""));
        params.add(new BasicNameValuePair("userid", userid));
        params.add(new BasicNameValuePair("thirdtype", thirdtype));
        params.add(new BasicNameValuePair("needbind", needbind));
        if (!TextUtils.isEmpty(sid)) {
            params.add(new BasicNameValuePair("sid", sid));
        } else {
            params.add(new BasicNameValuePair("sid", ""));
        }
        byte[] ret = remoteRequester.doPost(url, params);
        return RequestDataParse.parseLoginInfo(new String(ret, "UTF-8"));
    }

    /**
     * 获取最新版本信息
     *
     * @return
     */
    public UpdateInfo doGetUpdateSoftware() throws Exception {
        String url = Tools.readAddress() + "/api/software_update/";
        // No parameters; parseUpdateInfo turns the reply into the update details.
        byte[] ret = remoteRequester.doGet(url, null);
        return RequestDataParse.parseUpdateInfo(new String(ret, "UTF-8"));
    }

    /**
     * 修改密码
     *
     * @param oldPwd
     * @param newPwd
     */
    public ResponseInfo doPostChangePassword(String oldPwd, String newPwd) throws Exception {
        // Unlike the login methods, both passwords are suffixed and encoded without any emptiness
        // check.
        String url = Tools.readAddress() + "/api/modify_password/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);

        //密码后面拼接字母ifeng
        oldPwd = oldPwd + "ifeng";
        oldPwd = new String(Base64.encode(oldPwd.getBytes()), "utf-8");
        newPwd = newPwd + "ifeng";
        newPwd = new String(Base64.encode(newPwd.getBytes()), "utf-8");
        params.add(new BasicNameValuePair("oldPassword", oldPwd));
        params.add(new BasicNameValuePair("newPassword", newPwd));

        byte[] ret = remoteRequester.doPost(url, params);
        return RequestDataParse.parseResponseInfo(new String(ret, "UTF-8"));
    }

    /**
     * 用户反馈
     *
     * @param phone
     * @param content
     * @return
     * @throws Exception
     */
    public ResponseInfo doPostUserFeedback(String phone, String content) throws Exception {
        // Phone and content are posted as they are, with no encoding or validation here.
        String url = Tools.readAddress() + "/api/submit_feedback/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("phoneNum", phone));
        params.add(new BasicNameValuePair("content", content));

        byte[] ret = remoteRequester.doPost(url, params);
        return RequestDataParse.parseResponseInfo(new String(ret, "UTF-8"));
    }

    /**
     * 请求书详情URL
     *
     * @param bookid
     * @return
     */
    public BookInfo doGetBookDetailURL(final String bookid) throws Exception {
        String url = Tools.readAddress() + "/api/get_detailUrl/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("bookId", bookid));

        // Sent as GET with bookId, and parseBookDetailURL reads the detail address into a
        // BookInfo.
        byte[] ret = remoteRequester.doGet(url, params);
        return RequestDataParse.parseBookDetailURL(new String(ret, "UTF-8"));
    }


    /**
     * 自动更新
     *
     * @return
     */
    public BookInfoList doGetUpdateTip(String bookids) throws Exception {
        // All ids travel in the single bookIds value, and the reply is parsed as a list of books.
        String url = Tools.readAddress() + "/api/book_update/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("bookIds", bookids));

        byte[] ret = remoteRequester.doPost(url, params);
        return RequestDataParse.parseBookInfoList(new String(ret, "UTF-8"));
    }

    /**
     * 收藏
     *
     * @param bookId book_id
     */
    public BookInfo doGetAddFav(String bookId) throws Exception {
        String url = Tools.readAddress() + "/api/add_bookshelf/"; //书城收藏
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("bookId", bookId));

        // Despite the shelf-adding purpose, the request goes out as GET.
        byte[] ret = remoteRequester.doGet(url, params);
        return RequestDataParse.parseBookInfo(new String(ret, "UTF-8"));
    }

    /**
     * 请求目录
     *
     * @param bookid
     * @param offset
     * @param limit
     * @return
     * @throws Exception
     */
    public BookDirectoryList getDirectoryInfo(final String bookid, final int offset, final int limit) throws Exception {
        String url = Tools.readAddress() + "/api/get_catalog/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("bookId", bookid));
        // Paging values become decimal strings; offset 20 and limit 50 send startIndex "20" and
        // indexCount "50".
        params.add(new BasicNameValuePair("startIndex", offset + ""));
        params.add(new BasicNameValuePair("indexCount", limit + ""));
        byte[] ret = remoteRequester.doGet(url, params);
        return RequestDataParse.parseDirectoryDatas(new String(ret, "UTF-8"));
    }

    /**
     * 评论
     *
     * @param bookId book_id
     * @param start  开始点
     * @param limit  条数
     */
    public BookCommentList doGetCommentList(String bookId, int start, int limit)
            throws Exception {
        String url = Tools.readAddress() + "/api/get_book_comments/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("bookId", bookId));
        params.add(new BasicNameValuePair("startIndex", start + ""));
        params.add(new BasicNameValuePair("indexCount", limit + ""));

        // parseCommentDatas turns the page into a BookCommentList.
        byte[] ret = remoteRequester.doGet(url, params);
        return RequestDataParse.parseCommentDatas(new String(ret, "UTF-8"));
    }

    /**
     * 获取评论的子评论
     *
     * @param bookId   book_id
     * @param start    开始点
     * @param limit    限制条数
     * @param commenId comment_id
     */
    public BookCommentChildList getCommentReplyList(String bookId, String commenId, int start, int limit)
            throws Exception {
        String url = Tools.readAddress() + "/api/get_comment_reply/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(4);
        params.add(new BasicNameValuePair("bookId", bookId));
        // Replies are paged the same way as top-level comments, but narrowed to one comment by
        // commentId.
        params.add(new BasicNameValuePair("commentId", commenId));
        params.add(new BasicNameValuePair("startIndex", start + ""));
        params.add(new BasicNameValuePair("indexCount", limit + ""));

        byte[] ret = remoteRequester.doGet(url, params);
        return RequestDataParse.parseChildCommentDatas(new String(ret, "UTF-8"));
    }

    /**
     * 发布评论
     *
     * @param bookId
     * @param comment
     */
    public BookCommentInfo doPostAddBookComment(String bookId, String comment) throws Exception {
        String url = Tools.readAddress() + "/api/publish_comment/"; // 在线评论
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("bookId", bookId));
        params.add(new BasicNameValuePair("comment", comment));

        // The reply is parsed into the newly published comment.
        byte[] ret = remoteRequester.doPost(url, params);
        return RequestDataParse.parseAddComment(new String(ret, "UTF-8"));
    }

    /**
     * 回复评论
     *
     * @param bookId
     * @param comment
     */
    public BookCommentChildInfo publishBookChildComment(String bookId, String commenId, String comment) throws Exception {
        String url = Tools.readAddress() + "/api/publish_comment_reply/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("bookId", bookId));
        params.add(new BasicNameValuePair("commentId", commenId));
        params.add(new BasicNameValuePair("comment", comment));

        // parseAddChildComment turns the reply into the newly created reply.
        byte[] ret = remoteRequester.doPost(url, params);
        return RequestDataParse.parseAddChildComment(new String(ret, "UTF-8"));
    }

    /**
     * 获取章节信息
     */
    public TextResponseInfo doGetChapterInfo(final String bookId, final int chapterNum, final String chapterId,
                                             final int chapterOffset, final boolean isPre, final int chapterNumSide, final String chapterIdSide) throws Exception {
        String url = Tools.readAddress() + "/api/get_chapterInfo/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(7);

        params.add(new BasicNameValuePair("bookId", bookId));
        params.add(new BasicNameValuePair("chapterNum", String.valueOf(chapterNum)));
        params.add(new BasicNameValuePair("chapterId", chapterId));
        params.add(new BasicNameValuePair("chapterOffset", String.valueOf(chapterOffset)));
        // Booleans are sent as "true" or "false". chapterIdSide and chapterId are passed as they
        // come, even if null.
        params.add(new BasicNameValuePair("ispre", String.valueOf(isPre)));
        params.add(new BasicNameValuePair("chapterNumSide", String.valueOf(chapterNumSide)));
        params.add(new BasicNameValuePair("chapterIdSide", chapterIdSide));

        byte[] ret = remoteRequester.doGet(url, params);
        return RequestDataParse.parseChapterInfo(new String(ret, "UTF-8"));
    }

    /**
     * 获取章节缓存信息
     */
    public TextResponseInfo doGetChapterCacheInfo(final String bookId, final int chapterNum, final String chapterId,
                                                  final int chapterOffset, final int chapterNumSide, final String chapterIdSide) throws Exception {
        String url = Tools.readAddress() + "/api/get_chapter_cache/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(7);

        params.add(new BasicNameValuePair("bookId", bookId));
        params.add(new BasicNameValuePair("chapterNum", String.valueOf(chapterNum)));
        params.add(new BasicNameValuePair("chapterId", chapterId));
        params.add(new BasicNameValuePair("chapterOffset", String.valueOf(chapterOffset)));
        // Always sends ispre as "true"; otherwise matches doGetChapterInfo and uses the same
        // parser.
        params.add(new BasicNameValuePair("ispre", String.valueOf(true)));
        params.add(new BasicNameValuePair("chapterNumSide", String.valueOf(chapterNumSide)));
        params.add(new BasicNameValuePair("chapterIdSide", chapterIdSide));

        byte[] ret = remoteRequester.doGet(url, params);
        return RequestDataParse.parseChapterInfo(new String(ret, "UTF-8"));
    }


    /**
     * 向指定地址提交info参数
     *
     * @param url
     * @param jsonBook
     * @return
     * @throws Exception
     */
    public ResponseInfo doPostInfo(String url, String jsonBook) throws Exception {
        // The caller supplies the full URL, which is not built from Tools.readAddress(), and the
        // payload travels in one "info" field.
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("info", jsonBook));
        byte[] ret = remoteRequester.doPost(url, params);
        return RequestDataParse.parseResponseInfo(new String(ret, "UTF-8"));
    }

    /**
     * 根据百分比获取章节
     */
    public TextResponseInfo doGetJumpInfo(String book_id, float percent) throws Exception {
        String url = Tools.readAddress() + "/api/jump_chapter/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("bookId", book_id));
        // The float becomes its decimal text, so 0.5f is sent as "0.5".
        params.add(new BasicNameValuePair("percent", percent + ""));

        byte[] ret = remoteRequester.doGet(url, params);
        return RequestDataParse.parseChapterInfo(new String(ret, "UTF-8"));
    }

    /**
     * 章节订阅请求
     */
    public SubscribeInfo getChapterSubscribe(String bookId, String chapterID, boolean isNotip) throws Exception {
        String url = Tools.readAddress() + "/api/chapter_order/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);

        params.add(new BasicNameValuePair("bookId", bookId));
        params.add(new BasicNameValuePair("chapterId", chapterID));
        // Sent as "true" or "false".
        params.add(new BasicNameValuePair("isNotip", "" + isNotip));

        byte[] ret = remoteRequester.doGet(url, params);
        return RequestDataParse.parseChapterSubscribeInfo(new String(ret, "UTF-8"));
    }

    /**
     * 月度订阅请求
     */
    public SubscribeInfo doGetMonthSubscribe(String zoneId) throws Exception {
        // This endpoint lives under /api4/ and uses snake_case keys (zone_id, book_id), unlike the
        // /api/ calls.
        String url = Tools.readAddress() + "/api4/zone_subscribe/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("zone_id", zoneId));

        byte[] ret = remoteRequester.doGet(url, params);
        return RequestDataParse.parseMonthSubscribeInfo(new String(ret, "UTF-8"));
    }

    /**
     * 全本订阅请求
     */
    public SubscribeInfo doGetWholeBookSubscribe(String bookId) throws Exception {
        String url = Tools.readAddress() + "/api4/book_subscribe/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("book_id", bookId));

        byte[] ret = remoteRequester.doGet(url, params);
        return RequestDataParse.parseWholeBookInfo(new String(ret, "UTF-8"));
    }

    /**
     * 获得logo信息
     * */
    public LoadingLogoInfo doGetLoadingLogo() throws Exception{
        String url = Tools.readAddress() + "/api/get_loading_logo/";
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);

        // Passes an empty list rather than null, so no query values are added.
        byte[] ret = remoteRequester.doGet(url, params);
        return RequestDataParse.parseLogo(new String(ret, "UTF-8"));
    }
}
