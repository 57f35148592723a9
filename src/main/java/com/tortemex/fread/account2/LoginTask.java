/*
 * Logs a user in by POSTing to loginFy as soon as the task is constructed; loginType tells the
 * server which kind of login it is. parseObject passes the answer to SessionHelper.saveSid, keeps
 * the raw JSON and maps it to LoginResult. handleError then branches on the code: success stores
 * the login through saveLogin and reports the object, 114 asks for verification, and a blocked
 * login or any other failure goes to the matching LoginCallback method. The base class is given a
 * null callback, so results here reach the caller through listener.
 */
package com.tortemex.fread.account2;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.ui.Base64Util;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.LoginResult;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SessionHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录任务
 */
public class LoginTask extends RequestBase {
    /**
     * Set from the constructor and possibly null; every use checks it first.
     */
    private LoginCallback listener;
    /** The account and the secret typed in (the password, or empty for SMS / WeChat login). */
    private final String account;
    private final String secret;
    /** The server's answer, read in parseObject and stored once the login succeeded. */
    private JSONObject answer;

    public LoginTask(AppCompatActivity activity, int loginType, String username, String pwd,
                     String authcode, String uid, String openid, String nickname, String iconurl,
                     LoginCallback listener) {
        super(activity, null);
        this.listener = listener;
        this.account = username;
        this.secret = pwd;

        String url = AppConfig.getApiBaseUrl() + "/api/user/loginFy";
        Map<String, String> params = new HashMap<>();
        // 密码拼接 ifeng 后再编码
        if (!TextUtils.isEmpty(pwd)) {
            try {
                pwd = new String(Base64Util.encode((pwd + "ifeng").getBytes()), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The caller's values go in as given, null included, since HashMap accepts null values.
        params.put("logintype", "" + loginType);
        params.put("username", username);
        params.put("pwd", pwd);
        params.put("authcode", authcode);
        params.put("uid", uid);
        params.put("openid", openid);
        params.put("nickname", nickname);
        params.put("iconurl", iconurl);
        params.put("wechatAppId",AppConfig.getPrivateUrl());

        // loginType 3 reads the stored wx_sex_key instead of sex_key. Either one falls back to 0
        // when nothing is stored.
        int sex = loginType == 3 ?
                PreferenceUtils.getInt("wx_sex_key", 0) :
                PreferenceUtils.getInt("sex_key", 0);
        params.put("sex", "" + sex);

        String xml = AppContext.application.getString(R.string.fy_logining_ing);
        post(url, params, xml);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        // The session id is saved and the raw answer kept before mapping, so that saveLogin can
        // later read sessionid, sid, userInfo and username from the JSON itself.
        SessionHelper.saveSid(json);
        answer = json;
        return JsonUtils2.parseObject(json.toString(), LoginResult.class);
    }

    @Override
    public void onSuccess(Object result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public boolean handleError(int code, String desc, Object object) {
        // Every branch returns true. Success, verification, blocked and other failures are all
        // reported from here.
        if (code == successCode) {
            // saveLogin runs before the listener hears of success, so the stored session and user
            // are already in place when the caller reacts.
            saveLogin();
            if (listener != null) {
                listener.onResult(object);
            }
        } else if (code == 114) {
            if (listener != null) {
                listener.onVerifyRequired(desc);
            }
        } else if (CommonUtils.isLoginBlocked()) {
            if(listener != null) {
                listener.onLoginBlocked(desc);
            }
        } else {
            if (listener != null) {
                listener.onMessage(desc);
            }
        }
        return true;
    }

    /**
     * Keeps the logged-in user: the session goes where the request headers read it (pref
     * "sessionKey"), the account with its secret and the server's user data into UserInfoStore
     * (a user counts as logged in while a name and a secret are stored; SMS and WeChat logins
     * keep the session id as their secret).
     */
    private void saveLogin() {
        // If parseObject never ran, an empty object makes every lookup below fall back to its
        // default.
        JSONObject json = answer == null ? new JSONObject() : answer;
        // sessionid is preferred and sid is the fallback. When both are missing the result is "",
        // and then no session is stored.
        String session = json.optString("sessionid", json.optString("sid"));
        if (!TextUtils.isEmpty(session)) {
            PreferenceUtils.putString("sessionKey", session);
            AppConfig.setUserSessionKey(session);
        }
        UserInfo info = null;
        JSONObject user = json.optJSONObject("userInfo");
        if (user != null) {
            info = JsonUtils2.parseObject(user.toString(), UserInfo.class);
        }
        // A missing userInfo, or a null parse result, still yields a user, so the name and secret
        // below are always stored.
        if (info == null) {
            info = new UserInfo();
        }
        // The server's username wins, and an empty one falls back to the typed account. For
        // example, an answer without username after typing "user1" stores "user1".
        String name = json.optString("username", account);
        info.setUsername(TextUtils.isEmpty(name) ? account : name);
        // A typed password is kept as the secret. Without one (SMS, WeChat) the session id is
        // stored instead, and that may itself be empty.
        info.setPassword(TextUtils.isEmpty(secret) ? session : secret);
        new UserInfoStore().saveUserInfo(info);
    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (listener != null) {
            listener.onMessage(msg);
        }
        return true;
    }
}
