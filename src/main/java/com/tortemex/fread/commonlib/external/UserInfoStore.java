/*
 * Persists the user's profile in the private USERINFO SharedPreferences file and rebuilds UserInfo
 * objects from it. Most text fields are stored as Base64 text, and the password is encrypted with
 * AesUtil before its Base64 step. One in-memory UserInfo is kept per instance: saveUserInfo
 * refreshes it by writing and then re-reading, and getUserInfo and getUsername2 reload it when it
 * has no username. A second path, readUserInfo, takes the name and password through
 * PreferenceUtils and falls back to an XML file, register.base, on external storage. isLoggedIn
 * depends on that second path, and clearStoredAccount empties it.
 */
package com.tortemex.fread.commonlib.external;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.melrevia.common.ui.Base64Util;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.FileUtil;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.AesUtil;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.TextHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The cached UserInfo is an instance field, so code that expects to share the in-memory user must
 * share one instance. The preference file and register.base are the same for every instance.
 */
public class UserInfoStore {

    /**
     * This key is public because the same name holds the username in the USERINFO preferences and
     * in the PreferenceUtils store. readUserInfo reads it there, and clearStoredAccount clears it.
     */
    public static final String usernameKey = "username";
    /**检测网络地址存储key*/
    public static final String checkNetworkUrlKey = "checkNetworkUrl";
    public static final String emptyKey = "";
    /**
     * writeUserInfoToPrefs Base64-encodes this value and readUserInfoFromPrefs decodes it. A
     * caller using getPrefString with this key therefore gets the encoded text.
     */
    public static final String bookTicketTipsKey = "bookTicketTips";
    /**是否是首冲标识存储key*/
    public static final String firstRechargeKey = "firstRecharge";
    /**过期时间存储key*/
    public static final String expirationTimeKey = "exprirationTime";
    /** 内存级别的用户信息 */
    private UserInfo cachedUserInfo = null;
    /** 配置文件用户偏好key */
    private String prefsName = "USERINFO";
    /** 编码类型 */
    private String charsetName = "utf-8";
    /**
     * In USERINFO this value is the Base64 text of AesUtil ciphertext. readUserInfo reads the same
     * key through PreferenceUtils and passes the value straight to AesUtil.decrypt.
     */
    private final String passwordKey = "password";
    private final String nicknameKey = "nickname";
    /**
     * The avatar key and the text keys after it, through historyUrlKey, hold Base64 text on write
     * and are decoded on read. A null or empty field is stored as "".
     */
    private final String avatarKey = "avatarfy";
    private final String sexKey = "sexfy";
    private final String birthKey = "birthfy";
    private final String areaKey = "areafy";
    private final String levelKey = "levelfy";
    /**
     * The monthly flag is stored and read without encoding. isMonthlyMember compares it with "1".
     */
    private final String isMonthlyKey = "ismonthfy";
    private final String todayReadTimeKey = "todayreadTimefy";
    private final String totalReadTimeKey = "totaltimefy";
    private final String balanceKey = "balancefy";
    private final String scrollsKey = "scrollsfy";
    private final String historyNumKey = "historynumfy";
    private final String historyUrlKey = "historyurlfy";
    private final String recordUrlKey = "";
    private final String monthlyUrlKey = "";
    private final String phoneNumKey = "";
    private final String exchangeUrlKey = "exchangeurl";
    private final String isSignInKey = "";
    /**
     * This value is written with putInt and read with getInt and a default of 0. Reading it with
     * getString instead would throw ClassCastException.
     */
    private final String nickReviewStatusKey = "nickReviewStatus";
    private final String auditNameKey = "auditName";
    /**
     * This key and the five after it are written through putEncodedString and read through
     * getDecodedString, not with inline encoding.
     */
    private String monthlyVoteNumKey = "monthlyVoteNum";
    private String recommendVoteNumKey = "recommendVoteNum";
    private String signInNumKey = "signInNum";
    private String authorKey = "author";
    private String partnerKey = "partner";
    private String signInUrlKey = "signInUrl";

    /**
     * Builds a UserInfo holding only a name and password, taken from register.base. Returns null
     * when the file is absent or unreadable, when either value ends up blank, or when parsing or
     * decoding throws.
     */
    private UserInfo readUserInfoFromXml() {
        String username = "";
        String password = "";
        try {
            // The file sits in an ifeng folder at the root that CommonUtils.getSdCardPath returns.
            // clearStoredAccount deletes the same path.
            String filePath = CommonUtils.getSdCardPath() + "/ifeng/register.base";
            File regUserInfoFile = new File(filePath);
            if (regUserInfoFile.exists() && regUserInfoFile.canRead()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // reject DOCTYPE declarations so no external entities are loaded
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ex) {
                    // feature not supported by this parser
                }
                Document document = factory.newDocumentBuilder()
                        .parse(regUserInfoFile);
                try {
                    String usernameNodeConstName = "username";
                    // item(0) is null when the file has no username element. The resulting
                    // NullPointerException is caught here, so username stays "" and the password
                    // lookup below still runs.
                    Node usernameTextNode = document.getElementsByTagName(usernameNodeConstName).item(0).getFirstChild();
                    if (usernameTextNode != null) {
                        username = usernameTextNode.getNodeValue();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    String passwordNodeConstName = "password";
                    // Unlike the username lookup, a missing password element is caught by a null
                    // check rather than by an exception.
                    Node passwordNode = document.getElementsByTagName(passwordNodeConstName).item(0);
                    if (passwordNode != null) {
                        Node textNode = passwordNode.getFirstChild();
                        if (textNode != null) {
                            password = textNode.getNodeValue();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // do decode..
                if (username != null && username.length() > 0) {
                    // Both values in the file are Base64 text. If decoding fails, the outer
                    // handler catches it and the method returns null.
                    byte[] temp = Base64Util.decode(username);
                    username = new String(temp, charsetName);
                }
                if(password != null && password.length() > 0) {
                    byte[] temp = Base64Util.decode(password);
                    String originPwd = new String(temp, charsetName);
                    String patternString="";
                    // When the Base64-decoded text does not match patternString, the stored value
                    // itself is passed to AesUtil.decrypt. Otherwise the decoded text becomes the
                    // password.
                    if(!originPwd.matches(patternString)){
                        password = AesUtil.decrypt(password);
                    }else{
                        password = originPwd;
                    }
                }
                // 去除空格
                if (username != null && username.length() != 0) {
                    username = username.trim();
                }

            }
            // A missing file leaves both values "", so that case also ends here with null.
            if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
                return null;
            }
            UserInfo userInfo = new UserInfo(username, password);
            return userInfo;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Always returns a new, non-null UserInfo. Absent string fields come back as "", and absent
     * int fields come back as 0.
     */
    private UserInfo readUserInfoFromPrefs() {
        UserInfo userInfo = new UserInfo();
        SharedPreferences sharedPrefs = AppContext.context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        String username = sharedPrefs.getString(usernameKey, "");
        String password = sharedPrefs.getString(passwordKey, "");
        String nickname = sharedPrefs.getString(nicknameKey, "");
        String avatarUrl = sharedPrefs.getString(avatarKey, "");
        String sex = sharedPrefs.getString(sexKey, "");
        String birthday = sharedPrefs.getString(birthKey, "");
        String area = sharedPrefs.getString(areaKey, "");
        String level = sharedPrefs.getString(levelKey, "");
        // The monthly flag is taken as stored, because writeUserInfoToPrefs does not encode it.
        String monthly = sharedPrefs.getString(isMonthlyKey, "");
        String todayReadTime = sharedPrefs.getString(todayReadTimeKey, "");
        String totalReadTime = sharedPrefs.getString(totalReadTimeKey, "");
        String balance = sharedPrefs.getString(balanceKey, "");
        String scrolls = sharedPrefs.getString(scrollsKey, "");
        String historyNum = sharedPrefs.getString(historyNumKey, "");
        String historyUrl = sharedPrefs.getString(historyUrlKey, "");
        String recordUrl = sharedPrefs.getString(recordUrlKey, "");
        String rechargeUrl = sharedPrefs.getString("rechargeUrlfy", "");
        String monthlyUrl = sharedPrefs.getString(monthlyUrlKey, "");
        String phoneNum = sharedPrefs.getString(phoneNumKey, "");
        String bookTicketTips = sharedPrefs.getString(bookTicketTipsKey, "");
        // The expiration time is read raw, which matches the raw write in writeUserInfoToPrefs.
        String exprirationTime = sharedPrefs.getString(expirationTimeKey, "");
        int isFirstRecharge = sharedPrefs.getInt(firstRechargeKey, 0);
        String exchangeUrl = sharedPrefs.getString(exchangeUrlKey, "");
        String isSignIn = sharedPrefs.getString(isSignInKey, "");
        int nickReviewStatus = sharedPrefs.getInt(nickReviewStatusKey,0);

        // All the decoding below shares one try block. If any decode throws, that field and every
        // later one keep their encoded text, while the earlier fields are already decoded.
        try {
            if (username != null && username.length() > 0) {
                byte[] temp = Base64Util.decode(username);
                username = new String(temp, charsetName);
            }
            if(password != null && password.length() > 0) {
                byte[] temp = Base64Util.decode(password);
                String originPwd = new String(temp, charsetName);
                String patternString="";
                if(!originPwd.matches(patternString)){
                    String encryptedPwd = password;
                    // stays empty if decryption fails
                    password = "";
                    password = AesUtil.decrypt(encryptedPwd);
                }else{
                    password = originPwd;
                }
            }
            if (nickname != null && nickname.length() > 0) {
                byte[] temp = Base64Util.decode(nickname);
                nickname = new String(temp, charsetName);
            }
            if (avatarUrl != null && avatarUrl.length() > 0) {
                byte[] temp = Base64Util.decode(avatarUrl);
                avatarUrl = new String(temp, charsetName);
            }
            if (sex != null && sex.length() > 0) {
                byte[] temp = Base64Util.decode(sex);
                sex = new String(temp, charsetName);
            }
            if (birthday != null && birthday.length() > 0) {
                byte[] temp = Base64Util.decode(birthday);
                birthday = new String(temp, charsetName);
            }
            if (area != null && area.length() > 0) {
                byte[] temp = Base64Util.decode(area);
                area = new String(temp, charsetName);
            }
            if (level != null && level.length() > 0) {
                byte[] temp = Base64Util.decode(level);
                level = new String(temp, charsetName);
            }
            if (todayReadTime != null && todayReadTime.length() > 0) {
                byte[] temp = Base64Util.decode(todayReadTime);
                todayReadTime = new String(temp, charsetName);
            }
            if (totalReadTime != null && totalReadTime.length() > 0) {
                byte[] temp = Base64Util.decode(totalReadTime);
                totalReadTime = new String(temp, charsetName);
            }
            if (balance != null && balance.length() > 0) {
                byte[] temp = Base64Util.decode(balance);
                balance = new String(temp, charsetName);
            }
            if (scrolls != null && scrolls.length() > 0) {
                byte[] temp = Base64Util.decode(scrolls);
                scrolls = new String(temp, charsetName);
            }
            if (historyNum != null && historyNum.length() > 0) {
                byte[] temp = Base64Util.decode(historyNum);
                historyNum = new String(temp, charsetName);
            }
            if (historyUrl != null && historyUrl.length() > 0) {
                byte[] temp = Base64Util.decode(historyUrl);
                historyUrl = new String(temp, charsetName);
            }
            if (recordUrl != null && recordUrl.length() > 0) {
                byte[] temp = Base64Util.decode(recordUrl);
                recordUrl = new String(temp, charsetName);
            }
            if (rechargeUrl != null && rechargeUrl.length() > 0) {
                byte[] temp = Base64Util.decode(rechargeUrl);
                rechargeUrl = new String(temp, charsetName);
            }
            if (monthlyUrl != null && monthlyUrl.length() > 0) {
                byte[] temp = Base64Util.decode(monthlyUrl);
                monthlyUrl = new String(temp, charsetName);
            }
            if (bookTicketTips != null && bookTicketTips.length() > 0) {
                byte[] temp = Base64Util.decode(bookTicketTips);
                bookTicketTips = new String(temp, charsetName);
            }
            if (exchangeUrl != null && exchangeUrl.length() > 0) {
                byte[] temp = Base64Util.decode(exchangeUrl);
                exchangeUrl = new String(temp, charsetName);
            }
            if (isSignIn != null && isSignIn.length() > 0) {
                byte[] temp = Base64Util.decode(isSignIn);
                isSignIn = new String(temp, charsetName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 去除空格
        if (username != null && username.length() != 0) {
            username = username.trim();
        }

        userInfo.setUsername(username);
        userInfo.setPassword(password);
        userInfo.setNickname(nickname);
        userInfo.setAvatarUrl(avatarUrl);
        userInfo.setLevel(level);
        userInfo.setBirthday(birthday);
        userInfo.setArea(area);
        userInfo.setMonthly(monthly);
        userInfo.setTodayReadTime(todayReadTime);
        userInfo.setReadTime(totalReadTime);
        userInfo.setBalance(balance);
        userInfo.setScrolls(scrolls);
        userInfo.setHistoryNum(historyNum);
        userInfo.setHistoryUrl(historyUrl);
        userInfo.setRecordUrl(recordUrl);
        userInfo.setRechargeUrl(rechargeUrl);
        userInfo.setMonthlyUrl(monthlyUrl);
        userInfo.setSex(sex);
        userInfo.setPhoneNum(phoneNum);
        userInfo.setBookTicketTips(bookTicketTips);
        userInfo.setExprirationTime(exprirationTime);
        userInfo.setIsFirstRecharge(isFirstRecharge);
        userInfo.setExchangeUrl(exchangeUrl);
        userInfo.setIsSignIn(isSignIn);
        userInfo.setNickReviewStatus(nickReviewStatus);
        // Each of these fields is decoded on its own through getDecodedString, so a failure in one
        // yields "" for that field only.
        userInfo.setAuditName(getDecodedString(sharedPrefs,auditNameKey));
        userInfo.setRemainMonthNum(getDecodedString(sharedPrefs,monthlyVoteNumKey));
        userInfo.setRemainRecommendNum(getDecodedString(sharedPrefs,recommendVoteNumKey));
        userInfo.setSignInNum(getDecodedString(sharedPrefs,signInNumKey));
        // The author and partner values are written as decimal text and converted back here with
        // StringUtils.toInteger.
        userInfo.setAuthor(StringUtils.toInteger(getDecodedString(sharedPrefs,authorKey)));
        userInfo.setPartner(StringUtils.toInteger(getDecodedString(sharedPrefs,partnerKey)));
        userInfo.setSignInUrl(getDecodedString(sharedPrefs,signInUrlKey));
        return userInfo;
    }

    /**
     * 保存用户的相关信息(app第一次存在内存)
     */
    public void saveUserInfo(UserInfo userInfo) {
        try {
            // Writing first and then re-reading leaves the cache holding what was persisted. A
            // nickname left empty comes back as the username, and a level of "2" comes back as
            // "3".
            writeUserInfoToPrefs(userInfo);
            cachedUserInfo = readUserInfoFromPrefs();
        } catch (Exception ex) {
            // If the re-read throws, the exception is only printed and cachedUserInfo keeps its
            // previous value.
            ex.printStackTrace();
        }
    }

    public void setCachedUserInfo(UserInfo userInfo) {
        // This replaces the in-memory copy only and writes nothing. getSavedUserInfo and
        // readUserInfo still see the stored values. getUserInfo reloads from preferences when the
        // given user is null or has no username.
        this.cachedUserInfo = userInfo;
    }

    /**
     * 从存储中读取用户的信息(获取最新)
     */
    public UserInfo getSavedUserInfo() {
        try {
            // Reads the preferences on every call and never touches cachedUserInfo.
            // readUserInfoFromPrefs does not return null, so the getters below are called on a
            // real object.
            UserInfo userInfo = readUserInfoFromPrefs();
            if (userInfo.getUsername() != null
                    && userInfo.getUsername().length() != 0
                    && userInfo.getPassword() != null
                    && userInfo.getUsername().length() != 0) {
                return userInfo;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns null when the stored username is empty or when reading throws.
        return null;
    }

    /**
     * 用户信息加密信息保存在偏好配置的用户(app获取最新)
     */
    public UserInfo getUserInfo() {
        try {
            // Both halves of this condition hold exactly when there is no cache or its username is
            // null or empty. A cached user with a name but an empty password is therefore returned
            // as it is, without a reload.
            if ((cachedUserInfo == null
                    || cachedUserInfo.getUsername() == null
                    || "".equals(cachedUserInfo.getUsername())
                    || cachedUserInfo.getPassword() == null
                    || "".equals(cachedUserInfo.getPassword())) && (cachedUserInfo == null
                    || cachedUserInfo.getUsername() == null
                    || "".equals(cachedUserInfo.getUsername()))) {
                // data not complete
                cachedUserInfo = readUserInfoFromPrefs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The result stays null only when there was no cache and the reload threw.
        return cachedUserInfo;
    }

    /**
     * 从偏好设置读取用户名和密码，缺失时从register.base读取
     */
    public UserInfo readUserInfo(){
        // Reads through PreferenceUtils rather than the USERINFO SharedPreferences object that the
        // other methods here open directly.
        String username = PreferenceUtils.getString(usernameKey);
        String password = PreferenceUtils.getString(passwordKey);
        try {
            if (username != null && username.length() > 0) {
                byte[] temp = Base64Util.decode(username);
                username = new String(temp, "utf-8");
            }
            if(password != null && password.length() > 0) {
                // The password goes straight to AesUtil.decrypt, without the Base64 decode and
                // pattern check that readUserInfoFromPrefs applies.
                password = AesUtil.decrypt(password);
            }
            //去除空格
            if (username != null && username.length() != 0) {
                username = username.trim();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // The fallback may itself return null, so readUserInfo can return null when neither source
        // yields both values.
        if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
            //如果SharePreferences中无用户名与密码，尝试从register.base中获取
            return readUserInfoFromXml();
        }
        return new UserInfo(username,password);
    }

    /**
     * 获取用户的名称
     *
     * @return 用户的名称
     */
    public String getUsername2() {
        // Returns "" if the reload throws. Otherwise it returns the cached username, which is also
        // "" when nothing is stored.
        String username = "";
        try {
            // This uses the same reload rule as getUserInfo: it reloads only when the cache is
            // null or its username is null or empty.
            if ((cachedUserInfo == null
                    || cachedUserInfo.getUsername() == null
                    || "".equals(cachedUserInfo.getUsername())
                    || cachedUserInfo.getPassword() == null
                    || "".equals(cachedUserInfo.getPassword())) && (cachedUserInfo == null
                    || cachedUserInfo.getUsername() == null
                    || "".equals(cachedUserInfo.getUsername()))) {
                // data not complete
                cachedUserInfo = readUserInfoFromPrefs();
            }
            username = cachedUserInfo.getUsername();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return username;
    }

    /**
     * 判断用户是否登录(用户名和密码都存在)
     */
    public boolean isLoggedIn() {
        // Uses readUserInfo, not cachedUserInfo. The answer therefore follows the PreferenceUtils
        // values or, failing those, register.base; a user set only through setCachedUserInfo does
        // not count.
        UserInfo userInfo = readUserInfo();
        // readUserInfo returns null when both of its sources are blank, so null is checked before
        // reading the fields.
        String userName = userInfo == null ? null : userInfo.getUsername();
        String password = userInfo != null ? userInfo.getPassword() : null;
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password);
    }

    /**
     * 判断用户是否是包月用户
     */
    public boolean isMonthlyMember(){
        boolean isMonthly = false;
        try {
            // getUserInfo may reload from preferences here. The match is exact: "1" gives true,
            // while "true", " 1", "" or null give false.
            UserInfo userInfo = getUserInfo();
            if(userInfo != null) {
                String monthly = userInfo.isMonthly();
                if (!TextHelper.isEmptyString(monthly) && "1".equals(monthly)) {
                    isMonthly = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMonthly;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public String getPrefString(String key) {
        // The value is returned exactly as stored, with no Base64 decoding. A missing key gives
        // "".
        return AppContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Stores the value raw in USERINFO. If the key is one that writeUserInfoToPrefs manages, the
     * next saveUserInfo overwrites it.
     */
    public void putPrefString(String key, String value) {
        SharedPreferences sharedPrefs = AppContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk before this method returns.
        editor.commit();
    }

    private void writeUserInfoToPrefs(UserInfo userInfo) {
        // A null user leaves the stored values and the cache unchanged.
        if (userInfo == null) {
            return;
        }
        SharedPreferences sharedPrefs = AppContext.context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        // One editor collects every field, and a single commit at the end writes them all.
        Editor editor = sharedPrefs.edit();
        try {
            String username = userInfo.getUsername();
            if (username != null && username.length() != 0) {
                byte[] temp = Base64Util.encode(username.getBytes());
                // The encoded username is kept in the local variable so the nickname fallback
                // below can reuse it already encoded.
                username = new String(temp, charsetName);
                editor.putString(usernameKey, username);
            } else {
                username = "";
                editor.putString(usernameKey, "");
            }
            if (userInfo.getPassword() != null && userInfo.getPassword().length() != 0) {

                byte[] encryptPwd = AesUtil.encryptBytes(userInfo.getPassword(),"");
                // The ciphertext bytes are Base64-encoded so the password can be stored as a
                // preference string.
                byte[] temp = Base64Util.encode(encryptPwd);


                String password = new String(temp, charsetName);
                editor.putString(passwordKey, password);
            } else {
                String password = "";
                editor.putString(passwordKey, password);
            }

            if (userInfo.getNickname_or() != null && userInfo.getNickname_or().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getNickname_or().getBytes());
                String nickname = new String(temp, charsetName);
                editor.putString(nicknameKey, nickname);
            } else {
                // Here username already holds Base64 text, so reading it back yields the plain
                // username as the nickname. When the username is empty too, "" is stored.
                editor.putString(nicknameKey, username);
            }
            if (userInfo.getAvatarUrl() != null && userInfo.getAvatarUrl().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getAvatarUrl().getBytes());
                String avatarUrl = new String(temp, charsetName);
                editor.putString(avatarKey, avatarUrl);
            } else {
                editor.putString(avatarKey, "");
            }
            if (userInfo.getSex() != null && userInfo.getSex().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getSex().getBytes());
                String sex = new String(temp, charsetName);
                editor.putString(sexKey, sex);
            } else {
                editor.putString(sexKey, "");
            }
            if (userInfo.getLevel() != null && userInfo.getLevel().length() != 0) {
                // The stored level is one above the given value. For example, "2" becomes 3 and is
                // saved as the Base64 text of "3".
                int levelInteger = StringUtils.toInteger(userInfo.getLevel()) + 1;
                String levelStr = "" + levelInteger;
                byte[] temp = Base64Util.encode(levelStr.getBytes());
                String level = new String(temp, charsetName);
                editor.putString(levelKey, level);
            } else {
                editor.putString(levelKey, "");
            }
            // The monthly flag is stored as given, with no encoding.
            editor.putString(isMonthlyKey, userInfo.isMonthly());
            editor.putInt(nickReviewStatusKey, userInfo.getNickReviewStatus());
            if (userInfo.getBirthday() != null && userInfo.getBirthday().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getBirthday().getBytes());
                String birthday = new String(temp, charsetName);
                editor.putString(birthKey, birthday);
            } else {
                editor.putString(birthKey, "");
            }
            if (userInfo.getArea() != null && userInfo.getArea().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getArea().getBytes());
                String area = new String(temp, charsetName);
                editor.putString(areaKey, area);
            } else {
                editor.putString(areaKey, "");
            }
            if (userInfo.getTodayReadTime() != null
                    && userInfo.getTodayReadTime().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getTodayReadTime().getBytes());
                String todayReadTime = new String(temp, charsetName);
                editor.putString(todayReadTimeKey, todayReadTime);
            } else {
                editor.putString(todayReadTimeKey, "");
            }
            if (userInfo.getReadTime() != null
                    && userInfo.getReadTime().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getReadTime().getBytes());
                String totalReadTime = new String(temp, charsetName);
                editor.putString(totalReadTimeKey, totalReadTime);
            } else {
                editor.putString(totalReadTimeKey, "");
            }
            if (userInfo.getBalance() != null && userInfo.getBalance().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getBalance().getBytes());
                String balance = new String(temp, charsetName);
                editor.putString(balanceKey, balance);
            } else {
                editor.putString(balanceKey, "");
            }
            if (userInfo.getScrolls() != null && userInfo.getScrolls().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getScrolls().getBytes());
                String scrolls = new String(temp, charsetName);
                editor.putString(scrollsKey, scrolls);
            } else {
                editor.putString(scrollsKey, "");
            }
            if (userInfo.getHistoryNum() != null
                    && userInfo.getHistoryNum().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getHistoryNum().getBytes());
                String historyNum = new String(temp, charsetName);
                editor.putString(historyNumKey, historyNum);
            } else {
                editor.putString(historyNumKey, "");
            }
            if (userInfo.getHistoryUrl() != null && userInfo.getHistoryUrl().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getHistoryUrl().getBytes());
                String historyUrl = new String(temp, charsetName);
                editor.putString(historyUrlKey, historyUrl);
            } else {
                editor.putString(historyUrlKey, "");
            }
            if (userInfo.getRecordUrl() != null && userInfo.getRecordUrl().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getRecordUrl().getBytes());
                String recordUrl = new String(temp, charsetName);
                editor.putString(recordUrlKey, recordUrl);
            } else {
                editor.putString(recordUrlKey, "");
            }
            if (userInfo.getRechargeUrl() != null && userInfo.getRechargeUrl().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getRechargeUrl().getBytes());
                String rechargeUrl = new String(temp, charsetName);
                editor.putString("rechargeUrlfy", rechargeUrl);
            } else {
                editor.putString("rechargeUrlfy", "");
            }
            if (userInfo.getMonthlyUrl() != null && userInfo.getMonthlyUrl().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getMonthlyUrl().getBytes());
                String monthlyUrl = new String(temp, charsetName);
                editor.putString(monthlyUrlKey, monthlyUrl);
            } else {
                editor.putString(monthlyUrlKey, "");
            }
            if (userInfo.getCheckNetworkUrl() != null && userInfo.getCheckNetworkUrl().length() != 0) {
                // The check-network URL is stored without Base64 encoding.
                editor.putString(checkNetworkUrlKey, userInfo.getCheckNetworkUrl());
            } else {
                editor.putString(checkNetworkUrlKey, "");
            }
            editor.putString(phoneNumKey, userInfo.getPhoneNum());
            if (userInfo.getBookTicketTips() != null && userInfo.getBookTicketTips().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getBookTicketTips().getBytes());
                String tips = new String(temp, charsetName);
                editor.putString(bookTicketTipsKey, tips);
            } else {
                editor.putString(bookTicketTipsKey, "");
            }
            if (userInfo.getExprirationTime() != null && userInfo.getExprirationTime().length() != 0) {
                // The expiration time is stored raw, which matches how readUserInfoFromPrefs reads
                // it.
                editor.putString(expirationTimeKey, userInfo.getExprirationTime());
            } else {
                editor.putString(expirationTimeKey, "");
            }
            // This is an int entry, read back with getInt and a default of 0.
            editor.putInt(firstRechargeKey, userInfo.getIsFirstRecharge());
            if (userInfo.getExchangeUrl() != null && userInfo.getExchangeUrl().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getExchangeUrl().getBytes());
                String exchangeUrl = new String(temp, charsetName);
                editor.putString(exchangeUrlKey, exchangeUrl);
            } else {
                editor.putString(exchangeUrlKey, "");
            }
            if (userInfo.getIsSignIn() != null && userInfo.getIsSignIn().length() != 0) {
                byte[] temp = Base64Util.encode(userInfo.getIsSignIn().getBytes());
                String isSignIn = new String(temp, charsetName);
                editor.putString(isSignInKey, isSignIn);
            } else {
                editor.putString(isSignInKey, "");
            }
            // Each of these fields is stored as "" when null or empty, and otherwise as Base64
            // text.
            putEncodedString(editor,auditNameKey,userInfo.getAuditName());
            putEncodedString(editor,monthlyVoteNumKey,userInfo.getRemainMonthNum());
            putEncodedString(editor,recommendVoteNumKey,userInfo.getRemainRecommendNum());
            putEncodedString(editor,signInNumKey,userInfo.getSignInNum());
            // The author and partner numbers are turned into decimal text before encoding. For
            // example, 1 is stored as the Base64 of "1".
            putEncodedString(editor,authorKey,String.valueOf(userInfo.getAuthor()));
            putEncodedString(editor,partnerKey,String.valueOf(userInfo.getPartner()));
            putEncodedString(editor,signInUrlKey,String.valueOf(userInfo.getSignInUrl()));
        } catch (Exception ex) {
            // An exception stops the remaining puts, but the commit below still runs. Fields put
            // before the failure are saved, and later ones keep their previous stored values.
            ex.printStackTrace();
        }
        editor.commit();
    }

    /**
     * A null or empty value is stored as "", which getDecodedString turns back into "".
     * UnsupportedEncodingException propagates to writeUserInfoToPrefs, which catches it.
     */
    private void putEncodedString(Editor editor, String key, String value) throws UnsupportedEncodingException {
        if (value != null && value.length() != 0) {
            byte[] auditNameBtye = value.getBytes();
            byte[] auditNamey = Base64Util.encode(auditNameBtye);
            String auditName = new String(auditNamey, charsetName);
            editor.putString(key, auditName);
        } else {
            editor.putString(key, "");
        }
    }

    private String getDecodedString(SharedPreferences sharedPrefs,String key) {
        // Returns "" when the key is missing or empty, or when charsetName is not supported. For
        // example, the stored Base64 of "5" gives "5".
        String encodeStr =  sharedPrefs.getString(key,"");
        if (encodeStr != null && encodeStr.length() > 0) {
            try {
                String decodeStr = new String(Base64Util.decode(encodeStr), charsetName);
                return decodeStr;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /** Clears the stored name, password and register.base, without a toast (a plain logout). */
    public void clearStoredAccount(){
        // cachedUserInfo is left unchanged, so getUserInfo keeps returning it while it still has a
        // username.
        PreferenceUtils.putString(usernameKey, "");
        PreferenceUtils.putString(passwordKey, "");
        // With the file deleted, readUserInfo finds no fallback after the cleared entries, and
        // isLoggedIn then returns false.
        FileUtil.deleteFile(CommonUtils.getSdCardPath() + "/ifeng/register.base");
    }

    public void clearUserInfo(){
        // This performs the same clearing as clearStoredAccount and then shows the
        // fy_delete_success string as a toast.
        clearStoredAccount();
        CommonUtils.showToast(AppContext.context.getString(R.string.fy_delete_success), false);
    }
}
