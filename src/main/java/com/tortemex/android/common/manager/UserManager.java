/*
 * Stores a user's login name, password and profile fields in two places, an app-private
 * SharedPreferences group and an XML file written through ToolsDataBase, and reads them back with
 * the file taking priority. saveUser writes the preferences first, then the XML file, then clears
 * the cached UserInfo and reloads it through getUserInfo. Every stored field is Base64 text; the
 * password is first passed through AESEncry.encrypt with AppConstant.ASE_PASSWORD_KEY. The session
 * ID follows the same two-store pattern, with its own XML file and a "sessionKey" preference. The
 * cached userInfo field is the shared state: getUserInfo reuses it only while its username and
 * password are both non-empty.
 */
package com.tortemex.android.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Xml;

import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.exception.SdcardException;
import com.tortemex.android.common.util.AESEncry;
import com.tortemex.android.common.util.AppConstant;
import com.tortemex.android.common.util.Base64;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsDataBase;
import com.tortemex.android.common.util.ToolsPreferences;
import com.tortemex.android.model.UserInfo;

import java.io.File;
import java.io.StringWriter;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 保存及获取用户名信息
 * <p/>
 * 存储策略如下： 1.通过get方法返回： 1.1 首先获取SDCARD中存储的用户名及密码，用户名不为空，返回
 * 1.2 否则返回系统存储中的用户名及密码 1.3 都是空，返回两个有为空字串的对象
 * <p/>
 * 2.通过SET方法保存信息： 2.1 在系统存储中存储用户名及密码 2.2 在SDCARD中存储用户名及密码
 */
public class UserManager {
    public static final String registerFile = "register.xml";
    /**
     * 本地用户注册文件名
     */
    public static final String registerFileBase64 = "register.base";
    /**
     * Name of the XML file holding only the Base64 session ID, written by setSessionId and read
     * first by getSessionId.
     */
    public static final String sessionBase64="session.base";

    /**
     * Changed only through setIsLogin; no method here sets it on its own after a save or a read.
     */
    private boolean isLogin = false;// 是否登陆成功
    /**
     * Last value passed to setSessionId; getSessionId uses it only as the default for the
     * preference lookup.
     */
    private String sessionId = "";// 会话ID
    /**
     * Cached result shared by getUserInfo, setUserInfo and saveUser; null means the next
     * getUserInfo call must read storage.
     */
    private UserInfo userInfo;

    /**
     * SharedPreferences group name used by every system-storage read and write, so changing it
     * orphans data saved earlier.
     */
    private String dbName = "USERINFO";

    /**
     * Charset used to turn Base64 bytes into strings and declared as the XML document encoding.
     */
    private String codeType = "utf-8";

    /**
     * These names serve both as XML tag names and as preference keys, so renaming one makes stored
     * data unreadable.
     */
    private final String str_root = "root";
    private final String str_username = "username";
    private final String str_password = "password";
    private final String str_nickname = "nickname";
    private final String str_myaccount = "myaccount";
    private final String str_thirdplat = "thirdplat";
    private final String str_usid = "sid";
    private final String str_sessionId = "sessionId";

    /**
     * 初始化方法
     */
    public UserManager() {
        // Starting with no cache makes the first getUserInfo call load from storage.
        userInfo = null;
    }

    /**
     * 获取用户存储的用户信息
     *
     * @return 用户信息，未读取到时为含空字串的对象
     */
    public UserInfo getUserInfo() {
        try {
            // Reload when the cache is missing or its username or password is null or empty; a
            // cache with username "a" and password "" is re-read on every call.
            if (userInfo == null || userInfo.getUsername() == null || "".equals(userInfo.getUsername()) || userInfo.getPassword() == null || "".equals(userInfo.getPassword())) {
                //从sd卡中获取用户信息，判断是否存在，注册
                userInfo = getUserInfoFromSdcard(registerFileBase64, true);
                // getUserInfoFromSdcard never returns null, so in practice this falls back only on
                // an empty username; a file with a username but no password is kept as is.
                if (userInfo == null || userInfo.getUsername() == null || "".equals(userInfo.getUsername())) {
                    // getUserInfoFromSystem returns a fresh object with no setters called when
                    // either stored credential is empty, so the cache then holds an object without
                    // a username.
                    userInfo = getUserInfoFromSystem();
                }
            }
        } catch (Exception e) {
            // Any failure is printed and whatever the cache holds at that point is returned.
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * 获取SDCard中的用户信息
     *
     * @return
     */
    public UserInfo getSDCardUserInfo() {
        // Unlike getUserInfo, this reads the file directly without touching the cache.
        UserInfo userInfo = null;
        try {
            userInfo = getUserInfoFromSdcard(registerFileBase64, true);
            // Returns null unless both username and password came back non-empty, so callers can
            // tell the file lacks usable credentials.
            if (userInfo == null || userInfo.getUsername() == null ||
                    userInfo.getUsername().length() == 0 || userInfo.getPassword() == null || userInfo.getPassword().length() == 0) {
                userInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * 获取系统中的用户信息
     *
     * @return
     */
    public UserInfo getSystemUserInfo() {
        // Reads preferences directly and leaves the cache alone.
        UserInfo userInfo = null;
        try {
            userInfo = getUserInfoFromSystem();
            // Null is returned when the result is null, the username is null or empty, or the
            // password is null.
            if (userInfo == null || userInfo.getUsername() == null ||
                    userInfo.getUsername().length() == 0 || userInfo.getPassword() == null || userInfo.getUsername().length() == 0) {
                userInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * Replaces the cache without persisting it; getUserInfo keeps this object only while its
     * username and password are non-empty.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * @return 编码类型
     */
    public String getCodeType() {
        return codeType;
    }

    /**
     * 判断用户是否已经注册
     *
     * @return true已注册，false未注册
     */
    public boolean isRegist() {
        // Counts as registered when either store yields a non-empty username, whether or not a
        // password was found.
        UserInfo userinfo = getUserInfo();
        return !TextUtils.isEmpty(userinfo.getUsername());
    }

    /**
     * 是否登陆成功
     */
    public boolean isLogin() {
        // Reports the flag last set through setIsLogin, false until then.
        return isLogin;
    }

    /**
     * 设置是否登录成功
     *
     * @param islogin
     */
    public void setIsLogin(boolean islogin) {
        // Kept only in memory, so a new UserManager starts logged out.
        isLogin = islogin;
    }

    /**
     * @return the sessionId 会话ID
     */
    public String getSessionId() {
        // 先从本地文件读取，读取不到再从配置中取
        String tmpSessionId=getSessionIdFromSdcard(sessionBase64, true);
        // The file read yields "" when the path is null, the file is missing or unreadable, or
        // parsing fails; then the "sessionKey" preference is used, with the in-memory sessionId as
        // default, which is "" until setSessionId runs.
        if(tmpSessionId==null||tmpSessionId.length()==0){
            tmpSessionId=ToolsPreferences.getPreferences("sessionKey", sessionId);
        }
       return tmpSessionId;
    }

    /**
     * 设置SessionId
     *
     * @param sessionId 会话ID
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // The preference is written before the file, so a failed file write still leaves the value
        // available to getSessionId.
        ToolsPreferences.setPreferences("sessionKey", this.sessionId);
        try {
            saveSessionIdToSdcard(sessionId, sessionBase64);

        } catch (Exception e) {
            // A file write failure, including a null sessionId failing during encoding, is printed
            // and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * 保存用户信息
     *
     * @param userInfo 要保存的用户信息
     */
    public void saveUser(UserInfo userInfo) {
        try {
            // Writes to preferences first; saveUserInfoToSystem handles its own errors, so a
            // failure normally surfaces only from the file write below.
            saveUserInfoToSystem(userInfo);
            saveUserInfoToSdcard(userInfo, registerFileBase64);
            // Clearing the cache forces getUserInfo to re-read, and since the file is read first
            // the cache reflects what was just written, including the decoded password.
            this.userInfo = null;
            getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
            // When the file write throws, the preferences already hold the data and the given
            // object becomes the cache without a reload.
            this.userInfo = userInfo;
        }
    }

    /**
     * 保存用户信息到系统存储中
     *
     * @param userInfo
     */
    @SuppressWarnings("deprecation")
    private UserInfo saveUserInfoToSystem(UserInfo userInfo) {
        // Each field is Base64 of its default-charset bytes, stored as a codeType string; the
        // username is written only when non-empty, so an empty one leaves the earlier stored name,
        // while every other field is overwritten with "" when empty.
        SharedPreferences pref = IfengApplication
                .globalContext.getSharedPreferences(dbName,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        try {
            if (userInfo.getUsername() != null && userInfo.getUsername().length() != 0) {
                byte[] bytesUserName = Base64.encode(userInfo.getUsername()
                        .getBytes());
                String username = new String(bytesUserName, codeType);
                editor.putString(str_username, username);
            }

            if (userInfo.getPassword() != null && userInfo.getPassword().length() != 0) {
                // The password is encrypted first and the cipher bytes are then Base64 encoded,
                // the form getUserInfoFromSystem decodes with aseDeReturn.
                byte[] passwordbb = AESEncry.encrypt(userInfo
                        .getPassword(), AppConstant.ASE_PASSWORD_KEY);
                byte[] bytesPassword = Base64.encode(passwordbb);
                String password = new String(bytesPassword, codeType);
                editor.putString(str_password, password);
            } else {
                editor.putString(str_password, "");
            }

            if (userInfo.getNickname_or() != null && userInfo.getNickname_or().length() != 0) {
                byte[] bytesNickname = Base64.encode(userInfo.getNickname_or()
                        .getBytes());
                String nickname = new String(bytesNickname, codeType);
                editor.putString(str_nickname, nickname);
            } else {
                editor.putString(str_nickname, "");
            }

            if (userInfo.getAccountURL() != null && userInfo.getAccountURL().length() != 0) {
                byte[] bytesMyaccount = Base64.encode(userInfo.getAccountURL()
                        .getBytes());
                String myaccoutn = new String(bytesMyaccount, codeType);
                editor.putString(str_myaccount, myaccoutn);
            } else {
                editor.putString(str_myaccount, "");
            }

            if (userInfo.getThirdPlat() != null && userInfo.getThirdPlat().length() != 0) {
                byte[] bytesThirdplat = Base64.encode(userInfo.getThirdPlat()
                        .getBytes());
                String thirdplat = new String(bytesThirdplat, codeType);
                editor.putString(str_thirdplat, thirdplat);
            } else {
                editor.putString(str_thirdplat, "");
            }

            if (userInfo.getUsid() != null && userInfo.getUsid().length() != 0) {
                byte[] bytesUsid = Base64.encode(userInfo.getUsid().getBytes());
                String usid = new String(bytesUsid, codeType);
                editor.putString(str_usid, usid);
            } else {
                editor.putString(str_usid, "");
            }
        } catch (Exception e) {
            // A failure skips the remaining fields, but the commit below still runs, so fields put
            // before the failure are saved.
            e.printStackTrace();
        }

        editor.commit();

        // Always null; saveUser ignores the result.
        return null;
    }

    /**
     * 迁移sdcard中的数据到系统数据中
     *
     * @param userInfo
     */
    @SuppressWarnings("deprecation")
    public UserInfo saveUserInfoFromSDCardToSystem(UserInfo userInfo) {
        // Writes only username and password, each skipped when empty, so nickname, account,
        // platform and sid values already stored are left untouched.
        SharedPreferences pref = IfengApplication
                .globalContext.getSharedPreferences(dbName,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        try {
            if (userInfo.getUsername() != null && userInfo.getUsername().length() != 0) {
                byte[] bytesUserName = Base64.encode(userInfo.getUsername()
                        .getBytes());
                String username = new String(bytesUserName, codeType);
                editor.putString(str_username, username);
            }

            // Same encrypt-then-Base64 form as saveUserInfoToSystem, so getUserInfoFromSystem
            // reads it the same way.
            if (userInfo.getPassword() != null && userInfo.getPassword().length() != 0) {
                byte[] passwordbb = AESEncry.encrypt(userInfo
                        .getPassword(), AppConstant.ASE_PASSWORD_KEY);
                byte[] bytesPassword = Base64.encode(passwordbb);
                String password = new String(bytesPassword, codeType);
                editor.putString(str_password, password);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        editor.commit();

        return null;
    }

    /**
     * 保存用户信息到sd卡中
     *
     * @param userInfo 要保存的用户信息
     * @param fileName 文件名
     * @throws Exception 写文件异常
     */
    private void saveUserInfoToSdcard(UserInfo userInfo, String fileName)
            throws Exception {
        try {
            // Builds the whole document in a StringWriter and hands it to ToolsDataBase in one
            // call, so a failure while building writes nothing.
            XmlSerializer serializer = Xml.newSerializer();

            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startDocument(codeType, true);
            serializer.startTag(null, str_root);

            // The username element is omitted when empty, whereas every other field always gets an
            // element; on read a missing username element leaves the name "".
            if (userInfo.getUsername() != null && userInfo.getUsername().length() != 0) {
                serializer.startTag("", str_username);
                byte[] userNameBB = Base64
                        .encode(userInfo.getUsername().getBytes());
                String username = new String(userNameBB, codeType);
                serializer.text(username);
                serializer.endTag("", str_username);
            }


            if (userInfo.getPassword() != null && userInfo.getPassword().length() != 0) {
                serializer.startTag("", str_password);
                // The password takes the same encrypt-then-Base64 form as in preferences;
                // getUserInfoFromSdcard tries plain Base64 first and falls back to aseDeReturn.
                byte[] passwordbb = AESEncry.encrypt(
                        userInfo.getPassword(),
                        AppConstant.ASE_PASSWORD_KEY);
                byte[] passwordBB = Base64.encode(passwordbb);
                String password = new String(passwordBB, codeType);
                serializer.text(password);
                serializer.endTag("", str_password);
            } else {
                // An empty password still gets an element with empty text, which reads back as "".
                serializer.startTag("", str_password);
                serializer.text("");
                serializer.endTag("", str_password);
            }

            if (userInfo.getNickname_or() != null && userInfo.getNickname_or().length() != 0) {
                serializer.startTag("", str_nickname);
                byte[] nickNameBB = Base64.encode(userInfo.getNickname_or().getBytes());
                String nickName = new String(nickNameBB, codeType);
                serializer.text(nickName);
                serializer.endTag("", str_nickname);
            } else {
                serializer.startTag("", str_nickname);
                serializer.text("");
                serializer.endTag("", str_nickname);
            }

            if (userInfo.getAccountURL() != null && userInfo.getAccountURL().length() != 0) {
                serializer.startTag("", str_myaccount);
                byte[] myaccountBB = Base64.encode(userInfo.getAccountURL().getBytes());
                String url = new String(myaccountBB, codeType);
                serializer.text(url);
                serializer.endTag("", str_myaccount);
            } else {
                serializer.startTag("", str_myaccount);
                serializer.text("");
                serializer.endTag("", str_myaccount);
            }

            if (userInfo.getThirdPlat() != null && userInfo.getThirdPlat().length() != 0) {
                serializer.startTag("", str_thirdplat);
                byte[] thirdplatBB = Base64.encode(userInfo.getThirdPlat().getBytes());
                String thirdplat = new String(thirdplatBB, codeType);
                serializer.text(thirdplat);
                serializer.endTag("", str_thirdplat);
            } else {
                serializer.startTag("", str_thirdplat);
                serializer.text("");
                serializer.endTag("", str_thirdplat);
            }

            if (userInfo.getUsid() != null && userInfo.getUsid().length() != 0) {
                serializer.startTag("", str_usid);
                byte[] sidBB = Base64.encode(userInfo
                        .getUsid().getBytes());
                String usid = new String(sidBB, codeType);
                serializer.text(usid);
                serializer.endTag("", str_usid);
            } else {
                serializer.startTag("", str_usid);
                serializer.text("");
                serializer.endTag("", str_usid);
            }

            serializer.endTag(null, str_root);
            serializer.endDocument();

            ToolsDataBase.writeDataToSdcard(writer.toString().getBytes(),
                    "/ifeng/", fileName, false, false);
        } catch (SdcardException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            // Every other failure is replaced by a generic Exception that carries no cause.
            throw new Exception("保存用户信息到SD卡异常");
        }
    }

    /**
     * Writes a root element holding one Base64 sessionId element, in the same layout as the user
     * file.
     */
    private void saveSessionIdToSdcard(String sessionId, String fileName)
            throws Exception {
        try {
            XmlSerializer serializer = Xml.newSerializer();

            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);

            serializer.startDocument(codeType, true);
            serializer.startTag(null, str_root);

            // The tag name is a non-empty constant, so this branch runs on every call; a null
            // sessionId fails in getBytes and ends in the generic Exception below.
            if (str_sessionId != null && str_sessionId.length() != 0) {
                serializer.startTag("", str_sessionId);
                byte[] sessionIdBB = Base64
                        .encode(sessionId.getBytes());
                String sessionIds = new String(sessionIdBB, codeType);
                serializer.text(sessionIds);
                serializer.endTag("", str_sessionId);
            }

            serializer.endTag(null, str_root);
            serializer.endDocument();

            // Overwrites the file with this session ID as its only content.
            ToolsDataBase.writeDataToSdcard(writer.toString().getBytes(),
                    "/ifeng/", fileName, false, false);
        } catch (SdcardException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            throw new Exception("保存用户信息到SD卡异常");
        }
    }

    /**
     * 从系统中获取用户名密码信息
     */
    @SuppressWarnings("deprecation")
    private UserInfo getUserInfoFromSystem() {
        // Every key defaults to "", so a fresh install yields empty strings rather than nulls.
        UserInfo ui = new UserInfo();
        SharedPreferences pref = IfengApplication
                .globalContext.getSharedPreferences(dbName,
                        Context.MODE_PRIVATE);
        String username = pref.getString(str_username, "");
        String password = pref.getString(str_password, "");
        String nickname = pref.getString(str_nickname, "");
        String myaccount = pref.getString(str_myaccount, "");
        String thirdplat = pref.getString(str_thirdplat, "");
        String usid = pref.getString(str_usid, "");
        String oldVersionName = ToolsPreferences.getPreferences("versionName");
        String versionName = Tools.getVersionName();
        // Stays 0 when the stored version name cannot be parsed, leaving the beforeVersion test to
        // decide the password path.
        int oldVersion = 0;
        try {
            oldVersion = Tools.getAfterTaduVersion(oldVersionName);
        } catch (Exception e1) {

            e1.printStackTrace();
        }
        int beforeVersion = Tools.getBeforeTaduVersion(versionName);
        // With either credential empty, a fresh UserInfo with no setters called is returned and
        // stored profile fields are ignored.
        if (username == null || password == null || "".equals(username)
                || "".equals(password)) {
            return ui;
        } else {
            try {
                if (username != null && username.length() > 0) {
                    username = new String(Base64.decode(username), codeType);
                }
                if (password != null && password.length() > 0) {
                    String oldPassword = password;
                    // 旧版本的密码可能只做了Base64编码，解码结果不合法时再按AES解密
                    if (beforeVersion <= 2 && oldVersion < 80) {
                        password = new String(Base64.decode(oldPassword), codeType);
                        // A decoded value made only of letters, digits and underscores is
                        // accepted; anything else means the stored text was cipher output and is
                        // decrypted from the original string.
                        if (!Pattern.matches("[0-9A-Za-z_]*", password)) {
                            password = "";
                            password = AESEncry.aseDeReturn(oldPassword);
                        }
                    } else {
                        password = AESEncry.aseDeReturn(oldPassword);
                    }
                }
                if (nickname != null && nickname.length() > 0) {
                    nickname = new String(Base64.decode(nickname), codeType);
                }
                if (myaccount != null && myaccount.length() > 0) {
                    myaccount = new String(Base64.decode(myaccount), codeType);
                }
                if (thirdplat != null && thirdplat.length() > 0) {
                    thirdplat = new String(Base64.decode(thirdplat), codeType);
                }
                if (usid != null && usid.length() > 0) {
                    usid = new String(Base64.decode(usid), codeType);
                }
            } catch (Exception e) {
                // A decode failure leaves that field and every later one in stored encoded form,
                // yet all six setters below still run.
                e.printStackTrace();
            }
            if (username != null && username.length() != 0) {
                // Trimming is applied only to the username, after decoding.
                username = username.trim();
            }
            ui.setUsername(username);
            ui.setPassword(password);
            ui.setNickname(nickname);
            ui.setAccountURL(myaccount);
            ui.setThirdPlat(thirdplat);
            ui.setUsid(usid);
            return ui;
        }
    }

    /**
     * 从SD卡中获取用户信息
     *
     * @param fileName 文件名
     * @return 读取到用户信息则返回，未读取到用户信息则返回一个有为空的字串的<code>UserInfo</code>对象
     */
    private UserInfo getUserInfoFromSdcard(String fileName, boolean isBase64) {
        // Returned with no setters called when the path is null or the file is missing or
        // unreadable, so callers must expect empty or unset fields.
        UserInfo userInfo = new UserInfo();
        try {
            // 打开待解析文件
            String filepath = ToolsDataBase.getFilePath("/ifeng/" + fileName);
            if (filepath == null) {
                return userInfo;
            }
            File mFile = new File(filepath);
            if (!mFile.exists() || !mFile.canRead()) {
                return userInfo;
            }

            // 得到一个DocumentBuilderFactory对象
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 得到一个DocumentBuilder对象
            DocumentBuilder db = dbf.newDocumentBuilder();
            // 得到一个Document对象
            Document doc = db.parse(mFile);
            String username = "";
            String password = "";
            String nickname = "";
            String myaccount = "";
            String thirdplat = "";
            String usid = "";
            try {
                // item(0) returns null for an absent tag, getFirstChild then throws, and the catch
                // leaves the field as ""; an empty element has no child and also stays "".
                Node node = doc.getElementsByTagName(str_username).item(0);
                node = node.getFirstChild();
                if (node != null)
                    username = node.getNodeValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Node node = doc.getElementsByTagName(str_password).item(0);
                // The password tag is checked for absence explicitly, giving the same "" result
                // without going through the exception path.
                if (node == null) {
                    password = "";
                } else {
                    node = node.getFirstChild();
                    if (node != null)
                        password = node.getNodeValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With isBase64 false only the raw username and password text is set and returned,
            // without decoding or profile fields.
            if (!isBase64) {
                userInfo.setUsername(username);
                userInfo.setPassword(password);
                return userInfo;
            }
            if (username != null && username.length() > 0) {
                username = new String(Base64.decode(username), codeType);
            }
            // No version check here: plain Base64 is always tried first, and a decoded value
            // containing characters outside letters, digits and underscore is decrypted from the
            // original text instead.
            if (password != null && password.length() > 0) {
                String oldPassword = password;
                password = new String(Base64.decode(oldPassword), codeType);
                if (!Pattern.matches("[0-9A-Za-z_]*", password)) {
                    password = AESEncry.aseDeReturn(oldPassword);
                }
            }
            if (username != null && username.length() != 0) {
                username = username.trim();
            }
            // Credentials are set before the profile fields are read, so a later failure still
            // returns them.
            userInfo.setUsername(username);
            userInfo.setPassword(password);

            try {
                Node node = doc.getElementsByTagName(str_nickname).item(0);
                node = node.getFirstChild();
                if (node != null)
                    nickname = node.getNodeValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Node node = doc.getElementsByTagName(str_myaccount).item(0);
                node = node.getFirstChild();
                if (node != null)
                    myaccount = node.getNodeValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Node node = doc.getElementsByTagName(str_thirdplat).item(0);
                node = node.getFirstChild();
                if (node != null)
                    thirdplat = node.getNodeValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Node node = doc.getElementsByTagName(str_usid).item(0);
                node = node.getFirstChild();
                if (node != null)
                    usid = node.getNodeValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            /*
             * 解码
			 */
            if (nickname != null && nickname.length() > 0) {
                // A decode failure here jumps to the outer catch, leaving this field and the later
                // ones unset on the returned object.
                nickname = new String(Base64.decode(nickname), codeType);
            }
            if (myaccount != null && myaccount.length() > 0) {
                myaccount = new String(Base64.decode(myaccount), codeType);
            }
            if (thirdplat != null && thirdplat.length() > 0) {
                thirdplat = new String(Base64.decode(thirdplat), codeType);
            }
            if (usid != null && usid.length() > 0) {
                usid = new String(Base64.decode(usid), codeType);
            }
            userInfo.setNickname(nickname);
            userInfo.setAccountURL(myaccount);
            userInfo.setThirdPlat(thirdplat);
            userInfo.setUsid(usid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * 从SD卡中获取会话ID
     *
     * @param fileName 文件名
     * @return 读取到会话ID则返回，未读取到则返回空字串
     */
    public String getSessionIdFromSdcard(String fileName, boolean isBase64) {
        // Returns "" when the path is null, the file is missing or unreadable, the tag is absent,
        // or parsing fails.
        String sessionId = "";
        try {
            // 打开待解析文件
            String filepath = ToolsDataBase.getFilePath("/ifeng/" + fileName);
            if (filepath == null) {
                return sessionId;
            }
            File mFile = new File(filepath);
            if (!mFile.exists() || !mFile.canRead()) {
                return sessionId;
            }

            // 得到一个DocumentBuilderFactory对象
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 得到一个DocumentBuilder对象
            DocumentBuilder db = dbf.newDocumentBuilder();
            // 得到一个Document对象
            Document doc = db.parse(mFile);
            try {
                // An absent tag makes getFirstChild throw on null, and the catch keeps the ""
                // default.
                Node node = doc.getElementsByTagName(str_sessionId).item(0);
                node = node.getFirstChild();
                if (node != null)
                    sessionId = node.getNodeValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            /*
             * 解码
			 */
            if (isBase64&&sessionId != null && sessionId.length() > 0) {
                // Decoded only when isBase64 is true; otherwise the stored text is returned as is.
                sessionId = new String(Base64.decode(sessionId), codeType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionId;
    }
}
