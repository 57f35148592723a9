/*
 * Runs a WeChat sign-in through the Umeng share SDK, then submits the returned profile to the
 * app's login task. loginWithWeixin requests the platform info, and a non-empty result stores a
 * gender flag and calls submitLogin with login type 3. The LoginTask callback then reports success
 * to the caller's LoginCallback, posts login events on two event buses, shows a toast and may open
 * a newbie URL. An SDK error reports failure, while a cancel or an empty result reports nothing.
 */
package com.tortemex.android.helper;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.ui.EventBus;
import com.melrevia.common.ui.ToastUtils;
import com.tortemex.android.R;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.fread.account2.LoginTask;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.UrlOpener;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.LoginResult;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class WeixinLoginHelper {

    private AppCompatActivity activity;
    private LoginCallback callback;

    /**
     * onLoginFailed fires only for an SDK authorization error, never for the verify-required,
     * blocked or message results of the login request itself.
     */
    public interface LoginCallback {
        void onLoginSucceeded();

        void onLoginFailed();
    }

    public WeixinLoginHelper(AppCompatActivity activity, LoginCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    public void loginWithWeixin() {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // A null or empty profile map ends the flow silently: no preference is written and
                // no callback runs.
                if (map != null && map.size() > 0) {
                    String unionId = map.get("uid");
                    String openId = map.get("openid");
                    String userName = map.get("name");
                    String iconUrl = map.get("iconurl");

                    // Stores 0 only when gender equals the fixed string compared here; any other
                    // value, including a missing gender, stores 1.
                    String gender = map.get("gender");
                    int sex = 0;
                    if ("\u7537".equals(gender)) {
                        sex = 0;
                    } else {
                        sex = 1;
                    }
                    PreferenceUtils.putInt("wx_sex_key", sex);
                    // Passing true marks the special path, which on success also posts
                    // ExitBrowerEvent and may open the newbie URL; mobile, code and code URL are
                    // empty for this login type.
                    submitLogin(true, 3, "", "", "", unionId, openId, userName, iconUrl);

                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (callback != null) {
                    callback.onLoginFailed();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * Constructs a LoginTask with the given credentials and a result callback; loginType also
     * decides whether verify-required and blocked results show a toast.
     */
    public void submitLogin(boolean isSpecOperate, final int loginType, String mobile, String vcode,
                            String codeUrl, String unionId, String openId, String nickName, String sourceImg) {
        final boolean finalIsOneKey = isSpecOperate;
        new LoginTask(activity, loginType, mobile, vcode, codeUrl, unionId,
                openId, nickName, sourceImg, new com.tortemex.fread.account2.LoginCallback() {
            @Override
            public void onResult(Object data) {
                if (callback != null) {
                    callback.onLoginSucceeded();
                }


                // A failure while getting or running the task service is swallowed, so the
                // remaining success steps still run.
                try {
                    RouterHub.getTaskService().runTask();
                } catch (Exception e) {
                    // ignored
                }
                // The greenrobot bus receives LoginInOutEvent, plus ExitBrowerEvent on the special
                // path; the app's own EventBus receives the "EVENT_LOGIN" string only after the
                // toast is shown.
                org.greenrobot.eventbus.EventBus.getDefault().post(new LoginInOutEvent(true));
                if (finalIsOneKey) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ExitBrowerEvent(true));
                }
                EventStatistics.onEvent(activity, "IF_OPEN_LOGIN_SUC_CLICK");
                ToastUtils.showSuccess(AppContext.application.getString(R.string.fy_login_success) + "!");
                EventBus.getInstance().post("EVENT_LOGIN");
                // The newbie URL is opened only when data is present, the URL is non-empty and the
                // call came through the special path.
                if (data != null) {
                    LoginResult loginResult = (LoginResult) data;
                    if (!TextUtils.isEmpty(loginResult.getNewbieUrl())) {
                        String url = loginResult.getNewbieUrl();
                        if (finalIsOneKey) {
                            UrlOpener.openUrl(activity, url);
                        }
                    }
                }
            }

            // Login type 1 gets no toast for verify-required or blocked results. onMessage always
            // shows one.
            @Override
            public void onVerifyRequired(String errorMsg) {
                if (loginType != 1) {
                    ToastUtils.showMessage(errorMsg);
                }
            }

            @Override
            public void onLoginBlocked(String errorMsg) {
                if (loginType != 1) {
                    ToastUtils.showMessage(errorMsg);
                }
            }

            @Override
            public void onMessage(String errorMsg) {
                ToastUtils.showMessage(errorMsg);
            }
        });
    }
}
