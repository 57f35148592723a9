/*
 * Runs the app's server calls, each inside a RequestTask: onStartTask sends the request through
 * RequestBean, and onFinishTask hands the result to a listener, callback, view or toast. Requests
 * go through the single RequestBean created in the constructor, which the fallback logins inside
 * executeAutoLogin also use. Many calls share one pattern: on status 152 they run executeAutoLogin
 * synchronously, repeat the request once, then treat 100 as success. Login and registration
 * results are persisted by the three init methods, while the chapter readers compare server
 * chapter ids with the local directory table before downloading.
 */
package com.tortemex.android.common.communication;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.database.BookDirectoryTable;
import com.tortemex.android.common.database.HistoryTable;
import com.tortemex.android.common.exception.APIException;
import com.tortemex.android.common.manager.UpdateManager;
import com.tortemex.android.common.manager.WholeBookDownloadManager;
import com.tortemex.android.common.util.AppConstant;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsDataBase;
import com.tortemex.android.common.util.ToolsFile;
import com.tortemex.android.common.util.ToolsPreferences;
import com.tortemex.android.model.LoadingLogoInfo;
import com.tortemex.android.model.BookCommentChildInfo;
import com.tortemex.android.model.BookCommentChildList;
import com.tortemex.android.model.BookCommentInfo;
import com.tortemex.android.model.BookCommentList;
import com.tortemex.android.model.BookDirectoryList;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.BookInfoList;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.model.GetTextInfo;
import com.tortemex.android.model.RegisterLoginInfo;
import com.tortemex.android.model.ResponseInfo;
import com.tortemex.android.model.SubscribeInfo;
import com.tortemex.android.model.TabInfo;
import com.tortemex.android.model.TextResponseInfo;
import com.tortemex.android.model.UpdateInfo;
import com.tortemex.android.model.UpdateWarnInfo;
import com.tortemex.android.model.UserInfo;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.bookshelf.manager.BookShelfManager;
import com.tortemex.android.view.browser.customControls.TDWebView;
import com.tortemex.android.view.listPage.MyListView;
import com.tortemex.android.view.reader.BookActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 该类为请求服务端接口的管理类
 * 
 */

public class RequestService {

    /**
     * Created once in the constructor; every request below, including those made inside
     * executeAutoLogin, goes through this instance, and most RequestTask constructors here also
     * receive it.
     */
    private RequestBean requestBean;

    public RequestService() {
        requestBean = new RequestBean();
    }

    /**
     * 取消所有正在执行的任务
     */
    public void cancelConn() {
        // Delegates to the RequestBean shared by all methods of this instance; this class keeps no
        // cancel state of its own.
        requestBean.cancelConn();
    }

    /**
     * 获取取消状态
     * 
     */
    public boolean getCancelState() {
        // Returns whatever the shared RequestBean reports through getConnState.
        return requestBean.getConnState();
    }
    
    /**
     * 获取验证码
     */
    public void getSmsCode(Activity activity, final String phoneNum, final String imgCode, final RequestListener requestListener) {
        // Sends the SMS code request for the phone number and image code. No status raises
        // APIException here, so after the single 152 retry the response is returned whatever its
        // status, and the listener must check it.
        new RequestTask<ResponseInfo>(activity, requestBean, "正在发送验证码，请稍候...", true, true, false) {
            @Override
            public ResponseInfo onStartTask() throws Exception {
                // 请求接口：获取验证码
                ResponseInfo responseInfo = requestBean.doPostSmsCode(phoneNum, imgCode);

                // 发生用户未注册异常则进行重新注册
                if (152 == responseInfo.getStatus()) {
                    // executeAutoLogin runs on this task's own thread and throws APIException if
                    // its login or registration fails, which abandons the retry and leaves the
                    // task without a result.
                    executeAutoLogin();

                    // 重新获取验证码
                    responseInfo = requestBean.doPostSmsCode(phoneNum, imgCode);
                }

                // Either the first response or, after a 152, the second one; a second 152 is
                // returned as it is, with no further retry.
                return responseInfo;
            }

            @Override
            public void onFinishTask(ResponseInfo result) {
                // The listener gets the ResponseInfo with its status, success or not.
                requestListener.callBack(result);
            }
        }.start();
    }

    /**
     * 注册手机号
     */
    public void register(Activity activity, final String phoneNum, final String password, final String verCode, final RequestListener requestListener) {
        // Registers the phone number with the verification code. Only status 100 reaches
        // initRegisterInfo; any other status is thrown first, so nothing about the user is saved
        // for a failed registration.
        new RequestTask<RegisterLoginInfo>(activity, requestBean, "注册中，请稍候...", true, true, false) {
            @Override
            public RegisterLoginInfo onStartTask() throws Exception {
                // 请求接口：注册
                RegisterLoginInfo registerLoginInfo = requestBean.doPostRegister(phoneNum, password, verCode);

                // 返回数据错误则抛出错误
                if (registerLoginInfo.getResponseInfo().getStatus() != 100) {
                    // The APIException carries the server's ResponseInfo, so the task's error
                    // handling can read its status and message.
                    throw new APIException(registerLoginInfo.getResponseInfo());
                }

                // 注册成功后，初始化注册数据
                initRegisterInfo(registerLoginInfo);

                // Returned only after initRegisterInfo has stored the user, tabs and preferences.
                return registerLoginInfo;
            }

            @Override
            public void onFinishTask(RegisterLoginInfo result) {
                requestListener.callBack(result);
            }
        }.start();
    }

    /**
     * 手机用户登录
     */
    public void login(Activity activity, String phoneNum, String password, String authcode, String authcookie, final RequestListener requestListener) {
        // tempPassword holds the password as typed, because the UserInfo from the response is
        // saved with this value written over its password field.
        final String tempPassword = password;
        new RequestTask<RegisterLoginInfo>(activity, requestBean, "登录中，请稍候...", true, true, false) {
            @Override
            public RegisterLoginInfo onStartTask() throws Exception {
                // 请求接口：登录
                RegisterLoginInfo registerLoginInfo = requestBean.doPostLogin(phoneNum, password, authcode, authcookie);

                // Three outcomes: 100 stores the typed password and persists the login through
                // initLoginInfo; 113 or 114 return the response with nothing saved, leaving the
                // caller to act on the status; every other status becomes an APIException.
                if (registerLoginInfo.getResponseInfo().getStatus() == 100) {
                    registerLoginInfo.getUserInfo().setPassword(tempPassword);
                    initLoginInfo(registerLoginInfo);
                } else if (registerLoginInfo.getResponseInfo().getStatus() == 113
                        || registerLoginInfo.getResponseInfo().getStatus() == 114) {
                } else {
                    throw new APIException(registerLoginInfo.getResponseInfo());
                }

                // Reached for 100, 113 and 114 only.
                return registerLoginInfo;
            }

            @Override
            public void onFinishTask(RegisterLoginInfo result) {
                requestListener.callBack(result);
            }
        }.start();
    }

    /**
     * 登录
     */
    public void login(Activity activity, String phoneNum, String password, String usid, final RequestListener requestListener) {
        // Same flow as the overload above, but the login request carries usid instead of the auth
        // code and cookie.
        final String tempPassword = password;
        new RequestTask<RegisterLoginInfo>(activity, requestBean, "登录中，请稍候...", true, true, false) {
            @Override
            public RegisterLoginInfo onStartTask() throws Exception {
                // 请求接口：登录
                RegisterLoginInfo registerLoginInfo = requestBean.doPostLogin(phoneNum, password, usid);

                // Same three-way status handling as the other phone logins.
                if (registerLoginInfo.getResponseInfo().getStatus() == 100) {
                    registerLoginInfo.getUserInfo().setPassword(tempPassword);
                    initLoginInfo(registerLoginInfo);
                } else if (registerLoginInfo.getResponseInfo().getStatus() == 113
                        || registerLoginInfo.getResponseInfo().getStatus() == 114) {
                } else {
                    throw new APIException(registerLoginInfo.getResponseInfo());
                }

                return registerLoginInfo;
            }

            @Override
            public void onFinishTask(RegisterLoginInfo result) {
                requestListener.callBack(result);
            }
        }.start();
    }

    /**
     * 登录
     */
    public void login(Activity activity, String phoneNum, String password, final RequestListener requestListener) {
        // Same flow again, with only the phone number and password sent.
        final String tempPassword = password;
        new RequestTask<RegisterLoginInfo>(activity, requestBean, "登录中，请稍候...", true, true, false) {
            @Override
            public RegisterLoginInfo onStartTask() throws Exception {
                // 请求接口：登录
                RegisterLoginInfo registerLoginInfo = requestBean.doPostLogin(phoneNum, password);

                // Identical status rules: 100 saves, 113 or 114 return unsaved, anything else
                // throws.
                if (registerLoginInfo.getResponseInfo().getStatus() == 100) {
                    registerLoginInfo.getUserInfo().setPassword(tempPassword);
                    initLoginInfo(registerLoginInfo);
                } else if (registerLoginInfo.getResponseInfo().getStatus() == 113
                        || registerLoginInfo.getResponseInfo().getStatus() == 114) {
                } else {
                    throw new APIException(registerLoginInfo.getResponseInfo());
                }

                return registerLoginInfo;
            }

            @Override
            public void onFinishTask(RegisterLoginInfo result) {
                requestListener.callBack(result);
            }
        }.start();
    }

    /**
     * 三方登录登录
     */
    public void thirdLogin(Activity activity, String userName, String pwd, String userId, String type,
            String needBind, String usid, final RequestListener requestListener) {
        // Logs in with a third-party account; needBind and usid are passed straight to the
        // request.
        new RequestTask<RegisterLoginInfo>(activity, requestBean, "登录中，请稍候...", true, true, false) {
            @Override
            public RegisterLoginInfo onStartTask() throws Exception {
                // 请求接口：登录
                RegisterLoginInfo registerLoginInfo = requestBean.doPostThirdLogin(userName, pwd, userId, type,
                        needBind, usid);

                // Status 100 persists through initThirdLoginInfo, which, unlike initLoginInfo,
                // keeps the thirdPlat set here. 113 and -1 pass through unsaved, and any other
                // status throws.
                if (registerLoginInfo.getResponseInfo().getStatus() == 100) {
                    // The stored password is an empty string for third-party logins, so the user
                    // is saved with no password.
                    registerLoginInfo.getUserInfo().setPassword("");
                    // Concatenating with an empty string makes a null type the text null rather
                    // than a null field.
                    registerLoginInfo.getUserInfo().setThirdPlat("" + type);
                    initThirdLoginInfo(registerLoginInfo);
                } else if (registerLoginInfo.getResponseInfo().getStatus() == 113
                        || registerLoginInfo.getResponseInfo().getStatus() == -1) {
                } else {
                    throw new APIException(registerLoginInfo.getResponseInfo());
                }

                return registerLoginInfo;
            }

            @Override
            public void onFinishTask(RegisterLoginInfo result) {
                requestListener.callBack(result);
            }
        }.start();
    }
    
    /**
     * 登录（加载页登录）
     */
    public void executeLoadingLogin(Activity activity, String username, String password, final RequestListener requestListener) {
        final String tempPassword = password; 
        // Uses the two-argument RequestTask constructor instead of the progress-message form used
        // by the interactive logins.
        new RequestTask<RegisterLoginInfo>(activity, true) {
            @Override
            public RegisterLoginInfo onStartTask() throws Exception {
                RegisterLoginInfo registerLoginInfo = null;
                // 请求接口：登录
                registerLoginInfo = requestBean.doPostLogin(username, password);
                // Status 100 persists the login; 113 makes the task return null instead of the
                // response, so the listener cannot see the status; any other status throws.
                if (registerLoginInfo.getResponseInfo().getStatus() == 100) {
                    registerLoginInfo.getUserInfo().setPassword(tempPassword);
                    initLoginInfo(registerLoginInfo);
                } else if(registerLoginInfo.getResponseInfo().getStatus() == 113) {
                    registerLoginInfo = null;
                }else {
                    throw new APIException(registerLoginInfo.getResponseInfo());
                }
                return registerLoginInfo;
            }

            @Override
            public void onFinishTask(RegisterLoginInfo result) {
                requestListener.callBack(result);
            }
        }.start();
    }

    /**
     * 登录
     */
    public void executeLogin(Activity activity, String username, String password, final RequestListener requestListener) {
        final String tempPassword = password;
        new RequestTask<RegisterLoginInfo>(activity, requestBean, "登录中，请稍候...", true, true, false) {
            @Override
            public RegisterLoginInfo onStartTask() throws Exception {
                RegisterLoginInfo registerLoginInfo = null;

                // The user manager's isRegist flag picks the branch; the username and password
                // arguments are used only in the login branch.
                if (IfengApplication.globalContext.getUserManager().isRegist()) {
                    // 请求接口：登录
                    registerLoginInfo = requestBean.doPostLogin(username, password);

                    // Only 100 is accepted here, so 113 and 114, which the other login methods
                    // return to the caller, throw in this method.
                    if (registerLoginInfo.getResponseInfo().getStatus() == 100) {
                        registerLoginInfo.getUserInfo().setPassword(tempPassword);
                        initLoginInfo(registerLoginInfo);
                    } else {
                        throw new APIException(registerLoginInfo.getResponseInfo());
                    }
                } else {
                    // 自动请求接口：注册
                    registerLoginInfo = requestBean.doPostRegister("", "", "");

                    // The register branch sends empty strings for phone, password and code, and
                    // needs status 100 before initRegisterInfo saves the result.
                    if (registerLoginInfo.getResponseInfo().getStatus() == 100) {
                        initRegisterInfo(registerLoginInfo);
                    } else {
                        throw new APIException(registerLoginInfo.getResponseInfo());
                    }
                }

                // The listener always gets a RegisterLoginInfo with status 100; every failure
                // leaves through an exception instead.
                return registerLoginInfo;
            }

            @Override
            public void onException(Exception e) {
                // Only calls the base handler, so behaviour matches not overriding it.
                super.onException(e);
            }

            @Override
            public void onFinishTask(RegisterLoginInfo result) {
                requestListener.callBack(result);
            }
        }.start();
    }

    /**
     * 获取登录状态，如果未登录则自动注册
     */
    public void executeAutoLogin() throws Exception {
        // 如果为登录用户则进行自动登录，否则进行自动注册
        if (IfengApplication.globalContext.getUserManager().isRegist()) {
            // Blocking helper with no task wrapper, called from inside other tasks' onStartTask
            // when a request returns 152. A registered user is logged in again with the username
            // and password saved in the user manager. Otherwise an account is registered with
            // empty arguments. Any non-100 status throws APIException before anything is saved.
            UserInfo userInfo = IfengApplication.globalContext.getUserManager().getUserInfo();

            // 请求接口：登录
            RegisterLoginInfo registerLoginInfo = requestBean.doPostLogin(userInfo.getUsername(), userInfo.getPassword());

            // 返回数据错误则抛出错误
            if (registerLoginInfo.getResponseInfo().getStatus() != 100) {
                // Thrown before the password is copied or initLoginInfo runs, so the stored user
                // stays as it was.
                throw new APIException(registerLoginInfo.getResponseInfo());
            }

            // 登录成功后，保存密码
            registerLoginInfo.getUserInfo().setPassword(userInfo.getPassword());

            // 初始化登录成功后的数据
            initLoginInfo(registerLoginInfo);
        } else {
            // 请求接口：注册
            RegisterLoginInfo registerLoginInfo = requestBean.doPostRegister("", "", "");

            // 返回数据错误则抛出错误
            if (registerLoginInfo.getResponseInfo().getStatus() != 100) {
                // The registration with empty phone, password and code must return 100; its
                // UserInfo then becomes the current user through initRegisterInfo.
                throw new APIException(registerLoginInfo.getResponseInfo());
            }

            // 注册成功后，初始化注册数据
            initRegisterInfo(registerLoginInfo);
        }
    }
    
    /**
     * 获取登录状态，如果未登录则自动注册，带有回调
     */
    public void executeAutoLogin(CallBackInterface callBackInterface) throws Exception {
        // 如果为登录用户则进行自动登录，否则进行自动注册
        if (IfengApplication.globalContext.getUserManager().isRegist()) {
            // Same steps as executeAutoLogin(), followed by callBackInterface.callBack(null) once
            // the user data is saved. An APIException skips the callback. A null callBackInterface
            // throws NullPointerException only after the login or registration has been persisted.
            UserInfo userInfo = IfengApplication.globalContext.getUserManager().getUserInfo();

            // 请求接口：登录
            RegisterLoginInfo registerLoginInfo = requestBean.doPostLogin(userInfo.getUsername(), userInfo.getPassword());

            // 返回数据错误则抛出错误
            if (registerLoginInfo.getResponseInfo().getStatus() != 100) {
                throw new APIException(registerLoginInfo.getResponseInfo());
            }

            // 登录成功后，保存密码
            registerLoginInfo.getUserInfo().setPassword(userInfo.getPassword());

            // 初始化登录成功后的数据
            initLoginInfo(registerLoginInfo);
            // Called with null; the callback learns only that the login step finished.
            callBackInterface.callBack(null);
        } else {
            // 请求接口：注册
            RegisterLoginInfo registerLoginInfo = requestBean.doPostRegister("", "", "");

            // 返回数据错误则抛出错误
            if (registerLoginInfo.getResponseInfo().getStatus() != 100) {
                throw new APIException(registerLoginInfo.getResponseInfo());
            }

            // 注册成功后，初始化注册数据
            initRegisterInfo(registerLoginInfo);
            // Same null notification after a successful registration.
            callBackInterface.callBack(null);
        }
    }

    /**
     * 切换登录用户
     */
    public void executeSwitchUser(Activity activity, String username, String password, final RequestListener requestListener) {
        // Switches account by logging in with the given credentials.
        new RequestTask<RegisterLoginInfo>(activity, requestBean, "切换用户中，请稍候...", true, true, false) {
            @Override
            public RegisterLoginInfo onStartTask() throws Exception {
                // Unlike the other 152 handlers, this one repeats the same login once without
                // calling executeAutoLogin first.
                RegisterLoginInfo registerLoginInfo = requestBean.doPostLogin(username, password);

                // A 152 on the second attempt is not retried again.
                if (registerLoginInfo.getResponseInfo().getStatus() == 152) {
                    // 自动再进行一次登录
                    registerLoginInfo = requestBean.doPostLogin(username, password);
                }

                // Non-100 statuses never throw here: the response is returned unsaved, so the
                // listener must check the status before treating the switch as done.
                if (registerLoginInfo.getResponseInfo().getStatus() == 100) {
                    // The password is written onto the returned UserInfo, and setUserInfo puts the
                    // same object back before initLoginInfo saves it.
                    UserInfo userInfo = registerLoginInfo.getUserInfo();
                    userInfo.setPassword(password);
                    registerLoginInfo.setUserInfo(userInfo);
                    initLoginInfo(registerLoginInfo);
                }

                return registerLoginInfo;
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onFinishTask(RegisterLoginInfo result) {
                requestListener.callBack(result);
            }
        }.start();
    }

    /**
     * 更改账户的密码
     */
    public void executeChangePassword(Activity activity, String oldPassword, final String newPassword, final RequestListener requestListener) {
        // Changes the password. Unlike most interactive calls here, the fifth RequestTask argument
        // is false.
        new RequestTask<ResponseInfo>(activity, requestBean, "修改密码中，请稍候...", true, false, false) {
            @Override
            public ResponseInfo onStartTask() throws Exception {
                // 请求接口：修改密码
                ResponseInfo responseInfo = requestBean.doPostChangePassword(oldPassword, newPassword);

                // 发生用户未注册异常则进行重新注册
                if (152 == responseInfo.getStatus()) {
                    // After this synchronous login or registration the password change is sent
                    // once more with the same arguments.
                    executeAutoLogin();

                    // 重新修改密码
                    responseInfo = requestBean.doPostChangePassword(oldPassword, newPassword);
                }

                // On 100 the saved user gets newPassword and is saved again, so a later
                // executeAutoLogin logs in with the new password instead of the old one.
                if (responseInfo.getStatus() == 100) {
                    UserInfo userInfo = IfengApplication.globalContext.getUserManager().getUserInfo();
                    userInfo.setPassword(newPassword);

                    // 保存新密码
                    IfengApplication.globalContext.getUserManager().saveUser(userInfo);
                } else {
                    // Any other status throws, and the stored password stays unchanged.
                    throw new APIException(responseInfo);
                }

                return responseInfo;
            }

            @Override
            public void onFinishTask(ResponseInfo result) {
                requestListener.callBack(result);
            }
        }.start();
    }

    /**
     * 初始化注册成功后的数据
     */
    private void initRegisterInfo(RegisterLoginInfo registerLoginInfo) {
        // 获取栏目列表，并保存栏目数据
        List<TabInfo> bookTabInfoList = registerLoginInfo.getTabInfoList();
        // The tab list from the response is written to the database first, before the user is
        // saved and the preferences are set.
        ToolsDataBase.parseTabDataToDatabase(bookTabInfoList);

        // Appending an empty string makes a null username the text null.
        MobclickAgent.onProfileSignIn(registerLoginInfo.getUserInfo().getUsername() + "");

        // 保存用户信息，修改标志位
        IfengApplication.globalContext.getUserManager().setIsLogin(true);
        // The login flag is set before the user is saved; both go through the global user manager.
        IfengApplication.globalContext.getUserManager().saveUser(registerLoginInfo.getUserInfo());

        // 更新版本号
        String versionName = Tools.getVersionName();
        // versionName records the app version installed at the time of registration.
        ToolsPreferences.setPreferences("versionName", versionName);

        // 设置第1次注册标志为ture
        ToolsPreferences.setPreferences("isShowRegisterInfo", true);

        // 注册成功
        ToolsPreferences.setPreferences("isRegister", true);

        // 同步网页cookie
        TDWebView.syncCookie();
    }

    /**
     * 初始化登录成功后的数据
     */
    private void initLoginInfo(RegisterLoginInfo registerLoginInfo) {
        // Used by the phone logins, executeLogin, executeSwitchUser and both executeAutoLogin
        // overloads. It matches initRegisterInfo, but it clears thirdPlat and leaves
        // isShowRegisterInfo alone.
        List<TabInfo> tabInfoList = registerLoginInfo.getTabInfoList();

        // 保存自定义栏目数据
        ToolsDataBase.parseTabDataToDatabase(tabInfoList);

        MobclickAgent.onProfileSignIn(registerLoginInfo.getUserInfo().getUsername() + "");
        // Must run before saveUser below, so a phone login saves a user with no third-party
        // platform.
        registerLoginInfo.getUserInfo().setThirdPlat("");

        // 保存用户信息，修改标志位
        IfengApplication.globalContext.getUserManager().setIsLogin(true);
        IfengApplication.globalContext.getUserManager().saveUser(registerLoginInfo.getUserInfo());

        // 更新版本号
        String versionName = Tools.getVersionName();
        ToolsPreferences.setPreferences("versionName", versionName);

        // 同步cookie
        TDWebView.syncCookie();
        // isRegister is set after the cookie sync here, while initRegisterInfo sets it before the
        // sync.
        ToolsPreferences.setPreferences("isRegister", true);
    }

    /**
     * 初始化三方登录成功后的数据
     */
    private void initThirdLoginInfo(RegisterLoginInfo registerLoginInfo) {
        // Same steps as initLoginInfo, except thirdPlat is left as thirdLogin set it, so the saved
        // user keeps its platform.
        List<TabInfo> tabInfoList = registerLoginInfo.getTabInfoList();

        // 保存自定义栏目数据
        ToolsDataBase.parseTabDataToDatabase(tabInfoList);

        MobclickAgent.onProfileSignIn(registerLoginInfo.getUserInfo().getUsername() + "");

        // 保存用户信息，修改标志位
        IfengApplication.globalContext.getUserManager().setIsLogin(true);
        IfengApplication.globalContext.getUserManager().saveUser(registerLoginInfo.getUserInfo());

        // 更新版本号
        String versionName = Tools.getVersionName();
        ToolsPreferences.setPreferences("versionName", versionName);

        // 同步cookie
        TDWebView.syncCookie();
        // isRegister becomes true for third-party users too.
        ToolsPreferences.setPreferences("isRegister", true);
    }

    /**
     * 手动软件自动升级
     */
    public void executeManualUpdate(Activity activity) {
        // Checks for a new version at the user's request, with a progress message from the string
        // resources.
        new RequestTask<UpdateInfo>(activity, requestBean, activity.getString(R.string.bgservice_check_version_update), true, true, false) {
            @Override
            public UpdateInfo onStartTask() throws Exception {
                // 解析更新的信息
                UpdateInfo updateInfo = requestBean.doGetUpdateSoftware();

                // 保存自动检测更新的时间
                ToolsPreferences.setPreferences("lastUpdateTime", Tools.getCurrentDateTime());
                // Whatever the status, the check time, force flag and update text are stored
                // before returning; executeAutoUpdate and executeGetUpdateAddress write the same
                // four keys.
                ToolsPreferences.setPreferences("lastUpdateIsForce", updateInfo.isForceUpdate());
                ToolsPreferences.setPreferences("lastUpdateInfo", updateInfo.getUpdateInfo());
                // Stores the installed app version, not the version offered by the server.
                ToolsPreferences.setPreferences("lastUpdateVersion", Tools.getVersionName());

                return updateInfo;
            }

            @Override
            public void onFinishTask(UpdateInfo result) {
                // Status 100 hands the result to UpdateManager's dialog; any other status shows
                // the server's message as a toast.
                if (result.getResponseInfo().getStatus() == 100) {
                    // 判断版本号是否需要更新
                    new UpdateManager().showUpdateDialog(activity, result);
                } else {
                    // 版本号更新出错
                    Tools.showToast(result.getResponseInfo().getMessage(), false);
                }
            }
        }.start();
    }

    /**
     * 自动软件自动升级
     */
    public void executeAutoUpdate(Activity activity) {
        // Background version check using the single-argument RequestTask constructor.
        new RequestTask<UpdateInfo>(activity) {
            @Override
            public UpdateInfo onStartTask() throws Exception {
                UpdateInfo updateInfo = null;

                // Any exception, from the request or from the preference writes, is printed and
                // swallowed, so the task never fails and may return null.
                try {
                    // 解析更新的信息
                    updateInfo = requestBean.doGetUpdateSoftware();

                    // 保存自动检测更新的时间
                    ToolsPreferences.setPreferences("lastUpdateTime", Tools.getCurrentDateTime());
                    ToolsPreferences.setPreferences("lastUpdateIsForce", updateInfo.isForceUpdate());
                    ToolsPreferences.setPreferences("lastUpdateInfo", updateInfo.getUpdateInfo());
                    ToolsPreferences.setPreferences("lastUpdateVersion", Tools.getVersionName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return updateInfo;
            }

            @Override
            public void onFinishTask(UpdateInfo result) {
                // Nothing is shown unless there is a result with status 100; failures stay silent.
                if (result != null && result.getResponseInfo().getStatus() == 100) {
                    new UpdateManager().showUpdateDialog(activity, result);
                }
            }
        }.start();
    }
    
    /**
     * 获取软件下载地址
     */
    public void executeGetUpdateAddress(Activity activity, final CallBackInterface callback) {
        // Same request and preference writes as executeAutoUpdate, with the outcome sent to a
        // callback rather than a dialog.
        new RequestTask<UpdateInfo>(activity) {
            @Override
            public UpdateInfo onStartTask() throws Exception {
                UpdateInfo updateInfo = null;

                try {
                    // 解析更新的信息
                    updateInfo = requestBean.doGetUpdateSoftware();

                    // 保存自动检测更新的时间
                    ToolsPreferences.setPreferences("lastUpdateTime", Tools.getCurrentDateTime());
                    ToolsPreferences.setPreferences("lastUpdateIsForce", updateInfo.isForceUpdate());
                    ToolsPreferences.setPreferences("lastUpdateInfo", updateInfo.getUpdateInfo());
                    ToolsPreferences.setPreferences("lastUpdateVersion", Tools.getVersionName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return updateInfo;
            }

            @Override
            public void onFinishTask(UpdateInfo result) {
                // A null callback skips reporting; otherwise it gets the UpdateInfo on status 100
                // and null for any other status or a failed request.
                if(callback != null) {
                    if (result != null && result.getResponseInfo().getStatus() == 100) {
                        callback.callBack(result);
                    }else {
                        callback.callBack(null);
                    }
                }
            }
        }.start();
    }

    /**
     * 提交意见反馈
     */
    public void submitFeedback(Activity activity, final String phoneNum, final String content) {
        // Posts feedback with the phone number and content.
        new RequestTask<ResponseInfo>(activity, requestBean, activity.getString(R.string.menu_feedback_ing), true, true, false) {
            @Override
            public ResponseInfo onStartTask() throws Exception {
                // 请求接口：意见反馈
                ResponseInfo responseInfo = requestBean.doPostUserFeedback(phoneNum, content);

                // A 152 triggers executeAutoLogin and one resend; no status check follows, so any
                // returned response reaches onFinishTask.
                if (responseInfo.getStatus() == 152) {
                    // 重新注册
                    executeAutoLogin();

                    // 重新意见反馈
                    responseInfo = requestBean.doPostUserFeedback(phoneNum, content);
                }

                return responseInfo;
            }

            @Override
            public void onFinishTask(ResponseInfo result) {
                // The server's message is toasted for success and failure alike, and the activity
                // then closes.
                Tools.showToast(result.getMessage(), false);

                if (activity != null) {
                    activity.finish();
                }
            }
        }.start();
    }

    /**
     * 获取书籍封面页面的url地址
     */
    public void executeGetBookPageUrl(Activity activity, final String bookId, final RequestListener requestListener) {
        // Fetches the cover page URL for bookId.
        new RequestTask<String>(activity, requestBean, "正在获取封面页地址...", true, true, false) {
            @Override
            public String onStartTask() throws Exception {
                // 请求接口：获取详情页url地址
                BookInfo bookInfo = requestBean.doGetBookDetailURL(bookId);

                // A 152 leads to one resend after executeAutoLogin; the status of that resend
                // decides the url.
                if (bookInfo.getResponseInfo().getStatus() == 152) {
                    // 重新注册
                    executeAutoLogin();

                    // 返回数据
                    bookInfo = requestBean.doGetBookDetailURL(bookId);
                }

                String url = null;
                // url stays null unless the final status is 100.
                if (bookInfo.getResponseInfo().getStatus() == 100) {
                    url = bookInfo.getBookCoverPageUrl();
                }

                // 更新数据库中书籍封面页url地址
                HistoryTable historyDatabase = new HistoryTable();
                // The history row is updated whether or not a URL was found, so
                // updateBookCoverPageUrl can receive null; the listener gets the same value.
                historyDatabase.updateBookCoverPageUrl(bookId, url);

                return url;
            }

            @Override
            public void onFinishTask(String result) {
                requestListener.callBack(result);
            }
        }.start();
    }

    /**
     * 书籍加入书架
     */
    public void executeAddBookFavorite(Activity activity, final String bookId) {
        // Adds the book to the shelf through the add-favourite request.
        new RequestTask<BookInfo>(activity, requestBean, activity.getString(R.string.book_add_bookshelf), true, true, false) {
            @Override
            public BookInfo onStartTask() throws Exception {
                // 请求接口：加入书架
                BookInfo bookInfo = requestBean.doGetAddFav(bookId);

                // On 152, executeAutoLogin runs and the request is sent once more.
                if (bookInfo.getResponseInfo().getStatus() == 152) {
                    // 重新注册
                    executeAutoLogin();

                    // 重新添加
                    bookInfo = requestBean.doGetAddFav(bookId);
                }

                // Any final status other than 100 throws, so onFinishTask only sees successful
                // results.
                if (bookInfo.getResponseInfo().getStatus() != 100) {
                    throw new APIException(bookInfo.getResponseInfo());
                }

                return bookInfo;
            }

            @Override
            public void onFinishTask(BookInfo result) {
                try {
                    // The BookInfo goes to the main activity's shelf manager. Any exception there,
                    // such as a null MainActivity.tdMainInstance, is printed, and the success
                    // toast after it is skipped.
                    BookShelfManager bookShelfManager = MainActivity.tdMainInstance.getBookShelfManager();
                    bookShelfManager.addBookInfo(result);

                    Tools.showToast(R.string.book_add_bookshelf_success, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    
    /**
     * 书籍加入书架，并放到历史记录的最前面
     */
    public void executeDefaultAddBookFavorite(Activity activity, final String bookId) {
        // Same request as executeAddBookFavorite, but the result goes into the local history list
        // instead of the shelf manager.
        new RequestTask<BookInfo>(activity, requestBean, "正在加入。。。。",true, true, false) {
            @Override
            public BookInfo onStartTask() throws Exception {
                // 请求接口：加入书架
                BookInfo bookInfo = requestBean.doGetAddFav(bookId);

                // Same single retry after executeAutoLogin.
                if (bookInfo.getResponseInfo().getStatus() == 152) {
                    // 重新注册
                    executeAutoLogin();

                    // 重新添加
                    bookInfo = requestBean.doGetAddFav(bookId);
                }

                // Only status 100 reaches onFinishTask.
                if (bookInfo.getResponseInfo().getStatus() != 100) {
                    throw new APIException(bookInfo.getResponseInfo());
                }

                return bookInfo;
            }

            @Override
            public void onFinishTask(BookInfo result) {
                try {
                    // The whole history is loaded, any entry equal to result by BookInfo.equals is
                    // removed, result is inserted at index 0 and the list is saved back. The book
                    // therefore becomes the first entry, with no duplicate.
                    HistoryTable finaAllHistoryService = new HistoryTable();
                    List<BookInfo> list = finaAllHistoryService.findAll();
                    if(result !=null){
                        if(list.contains(result)){
                            list.remove(result);
                        }
                        list.add(0,result);
                        finaAllHistoryService.save(list, true);
                    }
                    // The success toast shows even when result is null and nothing was saved; an
                    // exception in the history steps skips it.
                    Tools.showToast(R.string.book_add_bookshelf_success, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 检查更新列表数据
     */
    public void executeCheckUpdate(Activity activity, final CallBackInterface bookUpdateCb) {
        // Asks the server which history books have more chapters and records the answer in the
        // shared UpdateWarnInfo. The task returns how many books changed, or 0 on any failure or
        // non-100 status.
        new RequestTask<Integer>(activity) {
            @Override
            public Integer onStartTask() throws Exception {
                try {
                    HistoryTable finaAllHistoryService = new HistoryTable();
                    List<BookInfo> list = finaAllHistoryService.findAll();
                    StringBuffer book_id_list = new StringBuffer("");
                    // Builds the id list as each history book id followed by a pipe, e.g. ids 12
                    // and 34 give "12|34|"; an empty or null history sends an empty list.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            String bookId = list.get(i).getBookId() + "|";
                            book_id_list.append(bookId);
                        }
                    }
                    // 请求接口：检查更新列表数据
                    BookInfoList bookInfoList = requestBean.doGetUpdateTip(book_id_list.toString());

                    // On 152 the request is repeated with the same id list after executeAutoLogin.
                    if (bookInfoList.getRespInfo().getStatus() == 152) {
                        // 重新注册
                        executeAutoLogin();

                        // 重新添加
                        bookInfoList = requestBean.doGetUpdateTip(book_id_list.toString());
                    }

                    // Any status other than 100 falls through to return 0 without touching
                    // UpdateWarnInfo.
                    if (bookInfoList.getRespInfo().getStatus() == 100) {
                        List<BookInfo> infolist = bookInfoList.getList();

                        // 保存UpdateWarnInfo
                        UpdateWarnInfo attached = IfengApplication.getUpdateWarnInfo();

                        // Both maps are replaced on every successful check, so results from an
                        // earlier check are dropped; synchronizedMap guards each single map
                        // operation.
                        attached.isUpdateList = Collections.synchronizedMap(new HashMap<String, Boolean>());
                        attached.updateBookInfo = Collections.synchronizedMap(new HashMap<String, BookInfo>());

                        attached.isUpdate = true;
                        if (infolist != null) {
                            // History is read again after the request, and these fresh entries are
                            // the ones matched and updated below.
                            list = finaAllHistoryService.findAll();
                            for (int j = 0; j < infolist.size(); j++) {
                                BookInfo bookInfo = infolist.get(j);
                                String id = bookInfo.getBookId();
                                for (int k = 0; k < list.size(); k++) {
                                    BookInfo bkInfo = list.get(k);
                                    // Each server book is matched to history entries by id in a
                                    // nested loop, so the work grows with server count times
                                    // history size.
                                    if (id.equals(bkInfo.getBookId())) {
                                        if (attached.isUpdate) {
                                            int remote = bookInfo.getChapterTotalSize();
                                            if (attached.isUpdateList != null) {
                                                // Per-book flag: true when the server reports more
                                                // chapters than the history entry, e.g. remote 120
                                                // against local 118 is true, while 118 against 118
                                                // is false.
                                                attached.isUpdateList.put(id, (remote > bkInfo.getChapterTotalSize()) ? true : false);
                                                if (remote > bkInfo.getChapterTotalSize()) {
                                                    // setChanged is called just before notifyObservers;
                                                    // observers receive the id of the book that grew.
                                                    attached.setChanged();
                                                    attached.notifyObservers(bkInfo.getBookId());
                                                    // Only the in-memory history object gets the new
                                                    // size here; the list is not saved back in this
                                                    // method.
                                                    bkInfo.setBookTotalSize(bookInfo.getChapterTotalSize());
                                                    attached.updateBookInfo.put(id, bookInfo);
                                                }
                                            }
                                        } else {
                                            break;
                                        }

                                    }
                                }
                            }
                        }

                        // Equals the number of books whose remote chapter count was higher.
                        return attached.updateBookInfo.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            public void onFinishTask(Integer result) {
                // Every path of onStartTask returns an int, so result is not null; the callback
                // runs only when at least one book has new chapters.
                if (result.intValue() > 0) {
                    bookUpdateCb.callBack(result);
                }
            }
        }.start();
    }

    /**
     * 获取目录的网络请求
     */
    public void getCatalogRequest(Activity activity, final boolean isShowPd, final String book_id, final int startIndex, final int indexCount, final MyListView view) {
        // Loads indexCount directory entries starting at startIndex; isShowPd is passed as the
        // fourth RequestTask argument and also controls how failures are reported.
        new RequestTask<BookDirectoryList>(activity, requestBean, activity.getString(R.string.menu_book_directory_getting), isShowPd, true, false) {
            @Override
            public BookDirectoryList onStartTask() throws Exception {
                BookDirectoryList directoryInfo = null;
                try {
                    // 请求接口：获取目录
                    directoryInfo = requestBean.getDirectoryInfo(book_id, startIndex, indexCount);

                    // On 152, executeAutoLogin runs and the directory request is sent again.
                    if (directoryInfo.getRespInfo().getStatus() == 152) {
                        // 重新注册
                        executeAutoLogin();

                        // 重连
                        directoryInfo = requestBean.getDirectoryInfo(book_id, startIndex, indexCount);
                    }

                    // The non-100 check sits inside the try, so its APIException follows the same
                    // isShowPd rule as network errors.
                    if (directoryInfo.getRespInfo().getStatus() != 100) {
                        throw new APIException(directoryInfo.getRespInfo());
                    }
                } catch (Exception e) {
                    // When isShowPd is true the exception is rethrown and reaches onException
                    // below. When it is false it is dropped and null is returned. The view gets
                    // null in both cases, but only the first also runs the base error handling.
                    if (isShowPd) {
                        throw e;
                    } else {
                        directoryInfo = null;
                    }
                }
                return directoryInfo;
            }

            @Override
            public void onException(Exception e) {
                // The view is told about the failure with null before the base handler runs.
                if (view != null) {
                    view.handleGetDirectory(null);
                }
                super.onException(e);
            }

            @Override
            public void onFinishTask(BookDirectoryList result) {
                if (view != null) {
                    // A null view skips the update; a null result here means a silent failure.
                    view.handleGetDirectory(result);
                }
            }

        }.start();
    }

    /**
     * 获取评论数据
     */
    public void executeGetBookCommentData(Activity activity, final boolean isShowPd, final String book_id, final int startIndex, final int index_count, final MyListView view) {
        // Same structure and isShowPd rule as getCatalogRequest, for one page of comments
        // delivered to handleGetBookComment.
        new RequestTask<BookCommentList>(activity, requestBean, activity.getString(R.string.menu_book_comment_ing), isShowPd, true, false) {
            @Override
            public BookCommentList onStartTask() throws Exception {
                BookCommentList list = null;
                try {
                    // 请求接口：获取评论
                    list = requestBean.doGetCommentList(book_id, startIndex, index_count);

                    // On 152 the comment request is repeated once after executeAutoLogin.
                    if (list.getRespInfo().getStatus() == 152) {
                        // 重新注册
                        executeAutoLogin();

                        // 重连
                        list = requestBean.doGetCommentList(book_id, startIndex, index_count);
                    }

                    // Thrown inside the try, so with isShowPd false a bad status also turns into a
                    // null result.
                    if (list.getRespInfo().getStatus() != 100) {
                        throw new APIException(list.getRespInfo());
                    }
                } catch (Exception e) {
                    if (isShowPd) {
                        throw e;
                    } else {
                        list = null;
                    }
                }
                return list;
            }

            @Override
            public void onException(Exception e) {
                if (view != null) {
                    // With isShowPd true, a failure still clears the view's request through
                    // handleGetBookComment(null).
                    view.handleGetBookComment(null);
                }
                super.onException(e);
            }

            @Override
            public void onFinishTask(BookCommentList result) {
                if (view != null) {
                    view.handleGetBookComment(result);
                }
            }
        }.start();
    }

    /**
     * 获取评论的回复数据
     */
    public void executeGetBookChiledCommentData(Activity activity, final boolean isShowPd, final String book_id, final String comment_id, final int startIndex, final int index_count, final CallBackInterface cb) {
        // Loads replies to comment_id, with the same isShowPd rule as the list loaders.
        new RequestTask<BookCommentChildList>(activity, requestBean, activity.getString(R.string.menu_book_comment_ing), isShowPd, true, false) {
            @Override
            public BookCommentChildList onStartTask() throws Exception {
                BookCommentChildList commentReplyList = null;
                try {
                    // 请求接口：获取评论的回复数据
                    commentReplyList = requestBean.getCommentReplyList(book_id, comment_id, startIndex, index_count);

                    // On 152, executeAutoLogin runs and the reply list is requested once more.
                    if (commentReplyList.getRespInfo().getStatus() == 152) {
                        // 重新注册
                        executeAutoLogin();

                        // 重连
                        commentReplyList = requestBean.getCommentReplyList(book_id, comment_id, startIndex, index_count);
                    }

                    if (commentReplyList.getRespInfo().getStatus() != 100) {
                        throw new APIException(commentReplyList.getRespInfo());
                    }
                } catch (Exception e) {
                    if (isShowPd) {
                        throw e;
                    } else {
                        // Failures with isShowPd false are printed and turned into a null result
                        // for cb. No onException override exists here, so with isShowPd true cb is
                        // not called from this class.
                        e.printStackTrace();
                        commentReplyList = null;
                    }
                }
                return commentReplyList;
            }

            @Override
            public void onFinishTask(BookCommentChildList result) {
                cb.callBack(result);
            }
        }.start();
    }

    /**
     * 发表长评
     */
    public void executeAddBookComment(Activity activity, final String bookId, final String comment, final CallBackInterface callback) {
        // Posts a long comment on the book.
        new RequestTask<BookCommentInfo>(activity, requestBean, activity.getString(R.string.menu_book_comment_ing2), true, true, false) {
            @Override
            public BookCommentInfo onStartTask() throws Exception {
                // 请求接口：发表长评
                BookCommentInfo bookCommentInfo = requestBean.doPostAddBookComment(bookId, comment);

                // On 152 the comment is resent once after executeAutoLogin.
                if (bookCommentInfo.getResponseInfo().getStatus() == 152) {
                    // 重新注册
                    executeAutoLogin();

                    // 重新添加长评
                    bookCommentInfo = requestBean.doPostAddBookComment(bookId, comment);
                }

                // The exception carries the BookCommentInfo as its object, so onException can
                // recover the failed comment's text.
                if (bookCommentInfo.getResponseInfo().getStatus() != 100) {
                    throw new APIException(bookCommentInfo.getResponseInfo(), bookCommentInfo);
                }

                return bookCommentInfo;
            }

            @Override
            public void onFinishTask(BookCommentInfo result) {
                // Success toast, then the callback with null; a null callback is skipped.
                Tools.showToast(activity.getString(R.string.menu_book_comment_success), false);
                if (callback != null) {
                    callback.callBack(null);
                }
            }

            @Override
            public void onException(Exception e) {
                // Status 142 is handled here: the server message is toasted and a dialog reopens
                // with the comment text from the failed response, so the user can edit and resend.
                // Every other exception, API or not, goes to the base handler.
                if (e instanceof APIException) {
                    if (142 == ((APIException) e).getresponseInfo().getStatus()) {
                        Tools.showToast(((APIException) e).getresponseInfo().getMessage(), true);

                        // The object stored in the APIException is the BookCommentInfo thrown by
                        // onStartTask above.
                        BookCommentInfo bookCommentInfo = (BookCommentInfo) ((APIException) e).getObject();
                        View textEntryView = LayoutInflater.from(activity).inflate(R.layout.dialog_comment_layout, null, false);

                        final Dialog dialog;

                        // IfengApplication.fullSrc picks which of the two dialog styles is used.
                        if (IfengApplication.fullSrc) {
                            dialog = new Dialog(activity, R.style.dialog_full_notitle);
                        } else {
                            dialog = new Dialog(activity, R.style.dialog_full_title);
                        }

                        ((TextView) textEntryView.findViewById(R.id.dialog_comment_layout_title)).setText(R.string.menu_book_comment);

                        final EditText editText_phone = (EditText) textEntryView.findViewById(R.id.dialog_comment_layout_et_mycomt);
                        // The edit box starts with the content returned in the failed response.
                        editText_phone.setText(bookCommentInfo.getContent());

                        Button bt_D = (Button) textEntryView.findViewById(R.id.dialog_comment_layout_btn_down);
                        bt_D.setText(R.string.menu_book_comment_send);

                        final Dialog dialog1 = dialog;
                        bt_D.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The text is trimmed, so whitespace-only input shows the
                                // empty-content toast and the dialog stays open.
                                String mContent = editText_phone.getText().toString().trim();
                                if (mContent == null || mContent.length() == 0) {
                                    Tools.showToast(activity.getString(R.string.menu_feedback_null), true);
                                } else {
                                    dialog1.cancel();
                                    // Resending goes through a new RequestService with the same
                                    // book and callback, so another 142 opens this dialog again.
                                    new RequestService().executeAddBookComment(activity, bookId, mContent, callback);
                                }
                            }
                        });

                        Button bt_T = (Button) textEntryView.findViewById(R.id.dialog_comment_layout_btn_close);
                        // Closing hides the keyboard and cancels the dialog without sending
                        // anything.
                        bt_T.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tools.switchKeyBoardCancle(activity);
                                dialog1.cancel();
                            }
                        });

                        dialog.setContentView(textEntryView);
                        dialog.show();
                    } else {
                        super.onException(e);
                    }
                } else {
                    super.onException(e);
                }
            }
        }.start();
    }

    /**
     * 发表回复
     */
    public void executeAddBookChildComment(Activity activity, final String bookId, final String comment_id, final String comment, final CallBackInterface callback) {
        // Reply version of executeAddBookComment: same retry, 142 dialog and resend loop, using
        // the reply layout and keeping comment_id across resends.
        new RequestTask<BookCommentChildInfo>(activity, requestBean, activity.getString(R.string.menu_book_comment_ing2), true, true, false) {
            @Override
            public BookCommentChildInfo onStartTask() throws Exception {
                // 请求接口：发表回复
                BookCommentChildInfo bookCommentInfo = requestBean.publishBookChildComment(bookId, comment_id, comment);

                // On 152 the reply is published again after executeAutoLogin.
                if (bookCommentInfo.getResponseInfo().getStatus() == 152) {
                    // 重新注册
                    executeAutoLogin();

                    // 重新发表回复
                    bookCommentInfo = requestBean.publishBookChildComment(bookId, comment_id, comment);
                }

                if (bookCommentInfo.getResponseInfo().getStatus() != 100) {
                    // The failed BookCommentChildInfo travels in the exception so its text can be
                    // shown again.
                    throw new APIException(bookCommentInfo.getResponseInfo(), bookCommentInfo);
                }

                return bookCommentInfo;
            }

            @Override
            public void onFinishTask(BookCommentChildInfo result) {
                Tools.showToast(activity.getString(R.string.menu_book_comment_success), false);
                if (callback != null) {
                    callback.callBack(null);
                }
            }

            @Override
            public void onException(Exception e) {
                if (e instanceof APIException) {
                    if (142 == ((APIException) e).getresponseInfo().getStatus()) {
                        Tools.showToast(((APIException) e).getresponseInfo().getMessage(), true);

                        // The object is the BookCommentChildInfo thrown above; its reply text
                        // fills the edit box.
                        BookCommentChildInfo bookCommentInfo = (BookCommentChildInfo) ((APIException) e).getObject();
                        View textEntryView = LayoutInflater.from(activity).inflate(R.layout.dialog_child_comment_layout, null);
                        final Dialog dialog;
                        if (IfengApplication.fullSrc) {
                            dialog = new Dialog(activity, R.style.dialog_full_notitle);
                        } else {
                            dialog = new Dialog(activity, R.style.dialog_full_title);
                        }

                        ((TextView) textEntryView.findViewById(R.id.dialog_comment_layout_title)).setText(R.string.menu_book_comment);

                        final EditText editText_phone = (EditText) textEntryView.findViewById(R.id.dialog_comment_layout_et_mycomment);
                        editText_phone.setText(bookCommentInfo.getChildCommentText());

                        Button bt_D = (Button) textEntryView.findViewById(R.id.dialog_comment_layout_btn_down);
                        bt_D.setText(R.string.menu_book_comment_send);

                        final Dialog dialog1 = dialog;
                        bt_D.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mContent = editText_phone.getText().toString().trim();
                                if (mContent == null || mContent.length() == 0) {
                                    Tools.showToast(activity.getString(R.string.menu_feedback_null), true);
                                } else {
                                    dialog1.cancel();
                                    // The resend keeps bookId, comment_id and callback and sends
                                    // only the edited text.
                                    new RequestService().executeAddBookChildComment(activity, bookId, comment_id, mContent, callback);
                                }
                            }
                        });

                        Button bt_T = (Button) textEntryView.findViewById(R.id.dialog_comment_layout_btn_close);
                        bt_T.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tools.switchKeyBoardCancle(activity);
                                dialog1.cancel();
                            }
                        });

                        dialog.setContentView(textEntryView);
                        dialog.show();
                    } else {
                        super.onException(e);
                    }
                } else {
                    super.onException(e);
                }
            }
        }.start();
    }

    /**
     * 请求阅读页面章节数据
     */
    public void executeGetTextAndDownload(BookActivity activity, BookInfo bookInfo, ChapterInfo chapterInfo, final boolean isFinishActivity, final boolean isNextChapter, final boolean dir) {
        // Fetches a chapter for the reader and caches it. The request parameters are stored on the
        // activity first, then the chapter is fetched along with a neighbouring chapter known
        // locally. A 100 response is checked against the local directory and may wipe the book's
        // cache, then the file is downloaded and its ChapterInfo saved.
        new RequestTask<TextResponseInfo>(activity, requestBean, activity.getString(R.string.book_activity_readding), true, true, isFinishActivity) {
            @Override
            public TextResponseInfo onStartTask() throws Exception {
                // 保存请求数据，以防止数据丢失
                GetTextInfo getTextInfo = new GetTextInfo();
                getTextInfo.setBookInfo(bookInfo);
                getTextInfo.setChapterInfo(chapterInfo);
                getTextInfo.setIsJump(false);
                getTextInfo.setComposeDir(dir);
                getTextInfo.setIsNextChapter(isNextChapter);
                getTextInfo.setIsFinishActivity(isFinishActivity);
                // This GetTextInfo is what the subscribe methods read later to repeat this
                // request, so it is stored before any network call that could fail.
                activity.setGetTextInfo(getTextInfo);
                // 请求接口：获取章节内容
                BookDirectoryTable bd = new BookDirectoryTable();
                // Local directory rows for chapters n-1, n and n+1, e.g. 4, 5 and 6 for chapter 5;
                // each may be null when not cached.
                ChapterInfo ci_pre = bd.find(bookInfo.getBookId(), chapterInfo.getChapterNum() - 1);
                ChapterInfo ci_cur = bd.find(bookInfo.getBookId(), chapterInfo.getChapterNum());
                ChapterInfo ci_next = bd.find(bookInfo.getBookId(), chapterInfo.getChapterNum() + 1);
                int chapternum_side = 0;
                String chapterid_side = "";
                // A missing or empty chapter id is filled from the cached row with the same number
                // before the request is built.
                if ((chapterInfo.getChapterId() == null || chapterInfo.getChapterId().length() <= 0) && ci_cur != null) {
                    chapterInfo.setChapterId(ci_cur.getChapterId());
                }
                // Side chapter: reading forward to chapter 5 sends chapter 4's number and id,
                // otherwise chapter 6's; with no cached row it stays 0 and an empty id.
                if (isNextChapter) {
                    if (ci_pre != null) {
                        chapterid_side = ci_pre.getChapterId();
                        chapternum_side = ci_pre.getChapterNum();
                    }
                } else {
                    if (ci_next != null) {
                        chapterid_side = ci_next.getChapterId();
                        chapternum_side = ci_next.getChapterNum();
                    }
                }
                TextResponseInfo textResponseInfo = requestBean.doGetChapterInfo(bookInfo.getBookId(), chapterInfo.getChapterNum(), chapterInfo.getChapterId(), chapterInfo.getChapterOffset(), isNextChapter, chapternum_side, chapterid_side);

                // On 152 the identical request, side chapter included, is sent again after
                // executeAutoLogin.
                if (textResponseInfo.getResponseInfo().getStatus() == 152) {
                    // 重新注册
                    executeAutoLogin();

                    // 重连
                    textResponseInfo = requestBean.doGetChapterInfo(bookInfo.getBookId(), chapterInfo.getChapterNum(), chapterInfo.getChapterId(), chapterInfo.getChapterOffset(), isNextChapter, chapternum_side, chapterid_side);
                }

                if (textResponseInfo.getResponseInfo().getStatus() == 100) {
                    // checkBookId throws IOException before the returned book id is used in any
                    // delete or download path below.
                    checkBookId(textResponseInfo.getBookInfo().getBookId());

                    boolean cleanFlag = false;
                    String temp;

                    // cleanFlag is set when the cached current row has a different number or a
                    // different non-empty id than the server's chapter. Without a cached row the
                    // caller's ChapterInfo is compared the same way, e.g. asking for chapter 5 and
                    // receiving chapter 6 sets it.
                    if (ci_cur != null) {
                        temp = ci_cur.getChapterId();
                        if (ci_cur.getChapterNum() == textResponseInfo.getChapterInfo().getChapterNum()) {
                            if (temp != null && temp.length() > 0 && !temp.equals(textResponseInfo.getChapterInfo().getChapterId())) {
                                cleanFlag = true;
                            }
                        } else {
                            cleanFlag = true;
                        }
                    } else {
                        temp = chapterInfo.getChapterId();
                        if (chapterInfo.getChapterNum() == textResponseInfo.getChapterInfo().getChapterNum()) {
                            if (temp != null && temp.length() > 0 && !temp.equals(textResponseInfo.getChapterInfo().getChapterId())) {
                                cleanFlag = true;
                            }
                        } else {
                            cleanFlag = true;
                        }
                    }

                    // Neighbours are checked only while no mismatch is known: a non-empty cached
                    // previous or next id that differs from the server's pre or next id also sets
                    // the flag; empty or null cached ids never do.
                    if (!cleanFlag && ci_pre != null) {
                        temp = ci_pre.getChapterId();
                        if (temp != null && temp.length() > 0 && !temp.equals(textResponseInfo.getPreChapterID())) {
                            cleanFlag = true;
                        }
                    }

                    if (!cleanFlag && ci_next != null) {
                        temp = ci_next.getChapterId();
                        if (temp != null && temp.length() > 0 && !temp.equals(textResponseInfo.getNextChapterID())) {
                            cleanFlag = true;
                        }
                    }

                    // The wipe deletes the book folder under both the sdcard and data roots plus
                    // every directory row for the book, and it runs before the new chapter is
                    // downloaded and saved, so that chapter is kept.
                    if (cleanFlag) {
                        // clean
                        ToolsFile.deleteFile(AppConstant.sdcardRootPath + AppConstant.bookPath + textResponseInfo.getBookInfo().getBookId());
                        ToolsFile.deleteFile(AppConstant.dataRootPath + AppConstant.bookPath + textResponseInfo.getBookInfo().getBookId());

                        BookDirectoryTable bookDirectoryDatabase = new BookDirectoryTable();
                        bookDirectoryDatabase.deleteAllDirectory(textResponseInfo.getBookInfo().getBookId());
                    }

                    // 下载返回的文件地址
                    ToolsDataBase.downLoadFileToSdcard(textResponseInfo.getChapterInfo().getChapterUrl(), AppConstant.bookPath + textResponseInfo.getBookInfo().getBookId() + "/", textResponseInfo.getBookInfo().getBookId() + "_" + textResponseInfo.getChapterInfo().getChapterNum() + ".ifz");

                    // 保存返回的章节内容
                    BookDirectoryTable bookDirectoryDatabase = new BookDirectoryTable();

                    // After the chapter file, named like 88_5.ifz for book 88 chapter 5 inside
                    // folder 88 under bookPath, is downloaded, the server's ChapterInfo is saved
                    // as a one-item list, so the directory table holds the id the server now uses
                    // for that number.
                    List<ChapterInfo> saveTemp = new ArrayList<ChapterInfo>();
                    saveTemp.add(textResponseInfo.getChapterInfo());

                    bookDirectoryDatabase.save(saveTemp, true);
                }

                // For any status but 100 the response carries the caller's book and chapter, so
                // handleGetText receives the chapter that was requested.
                if (100 != textResponseInfo.getResponseInfo().getStatus()) {
                    textResponseInfo.setBookInfo(bookInfo);
                    textResponseInfo.setChapterInfo(chapterInfo);
                }

                // 100, 104, 120, 140 and 149 are returned as they are; 121 also resolves the
                // end-of-book ad; any other status, including a 152 that survived the retry,
                // throws.
                switch (textResponseInfo.getResponseInfo().getStatus()) {
                    case 100:
                    case 104:
                    case 120:
                    case 140:
                    case 149:
                        break;
                    case 121:
                        try {
                            // 如果末页广告为链接地址，则解析 http开头则认为是链接
                            if (textResponseInfo.getBookEndInfo().getBookEndAdInfo() != null && textResponseInfo.getBookEndInfo().getBookEndAdInfo().startsWith("http")) {
                                textResponseInfo.getBookEndInfo().setBookEndAdInfo(new String(requestBean.doGetData(textResponseInfo.getBookEndInfo().getBookEndAdInfo())));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            textResponseInfo.getBookEndInfo().setBookEndAdInfo("");
                        }
                        break;
                    default:
                        throw new APIException(textResponseInfo.getResponseInfo());
                }

                return textResponseInfo;
            }

            @Override
            public void onFinishTask(TextResponseInfo result) {
                // handleGetText receives every status that passed the switch, not only 100.
                if (result != null) {
                    activity.handleGetText(result);
                }

            }

        }.start();
    }
    /**
     * 获取缓存的书籍章节内容
     */
    public void executeGetCacheText(BookActivity activity, BookInfo bookInfo, ChapterInfo chapterInfo, final CallBackInterface callback) {
        // Nothing starts when the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Prefetches a chapter with the fourth and fifth RequestTask arguments false. Results go
        // to the callback from inside onStartTask: the response's BookInfo on success, null
        // otherwise. onStartTask always returns null and onFinishTask does nothing.
        new RequestTask<TextResponseInfo>(activity, requestBean, activity.getString(R.string.book_activity_readding), false, false, false) {
            @Override
            public TextResponseInfo onStartTask() {
                try {
                    // 请求接口：获取章节内容
                    BookDirectoryTable bd = new BookDirectoryTable();
                    // Same lookup of cached rows n-1, n and n+1 as in executeGetTextAndDownload.
                    ChapterInfo ci_pre = bd.find(bookInfo.getBookId(), chapterInfo.getChapterNum() - 1);
                    ChapterInfo ci_cur = bd.find(bookInfo.getBookId(), chapterInfo.getChapterNum());
                    ChapterInfo ci_next = bd.find(bookInfo.getBookId(), chapterInfo.getChapterNum() + 1);
                    int chapternum_side = 0;
                    String chapterid_side = "";
                    if ((chapterInfo.getChapterId() == null || chapterInfo.getChapterId().length() <= 0) && ci_cur != null) {
                        chapterInfo.setChapterId(ci_cur.getChapterId());
                    }
                    // There is no direction flag here: the previous chapter is always sent as the
                    // side chapter.
                    if (ci_pre != null) {
                        chapterid_side = ci_pre.getChapterId();
                        chapternum_side = ci_pre.getChapterNum();
                    }
                    TextResponseInfo textResponseInfo = requestBean.doGetChapterCacheInfo(bookInfo.getBookId(), chapterInfo.getChapterNum(), chapterInfo.getChapterId(), chapterInfo.getChapterOffset(), chapternum_side, chapterid_side);

                    // On 152 the cache request is repeated once after executeAutoLogin.
                    if (textResponseInfo.getResponseInfo().getStatus() == 152) {
                        // 重新注册
                        executeAutoLogin();

                        // 重连
                        textResponseInfo = requestBean.doGetChapterCacheInfo(bookInfo.getBookId(), chapterInfo.getChapterNum(), chapterInfo.getChapterId(), chapterInfo.getChapterOffset(), chapternum_side, chapterid_side);
                    }

                    if (textResponseInfo.getResponseInfo().getStatus() == 100) {
                        // Same book id check as the reader methods, before the id is used in a
                        // download path.
                        checkBookId(textResponseInfo.getBookInfo().getBookId());

                        boolean cleanFlag = false;
                        String temp;
                        if (ci_cur != null) {
                            temp = ci_cur.getChapterId();
                            if (ci_cur.getChapterNum() == textResponseInfo.getChapterInfo().getChapterNum()) {
                                if (temp != null && temp.length() > 0 && !temp.equals(textResponseInfo.getChapterInfo().getChapterId())) {
                                    cleanFlag = true;
                                }
                            } else {
                                cleanFlag = true;
                            }
                        } else {
                            temp = chapterInfo.getChapterId();
                            if (chapterInfo.getChapterNum() == textResponseInfo.getChapterInfo().getChapterNum()) {
                                if (temp != null && temp.length() > 0 && !temp.equals(textResponseInfo.getChapterInfo().getChapterId())) {
                                    cleanFlag = true;
                                }
                            } else {
                                cleanFlag = true;
                            }
                        }

                        if (!cleanFlag && ci_pre != null) {
                            temp = ci_pre.getChapterId();
                            if (temp != null && temp.length() > 0 && !temp.equals(textResponseInfo.getPreChapterID())) {
                                cleanFlag = true;
                            }
                        }

                        if (!cleanFlag && ci_next != null) {
                            temp = ci_next.getChapterId();
                            if (temp != null && temp.length() > 0 && !temp.equals(textResponseInfo.getNextChapterID())) {
                                cleanFlag = true;
                            }
                        }

                        // A mismatch deletes nothing here: the response is dropped and the
                        // callback gets null, leaving any wipe to the two reader methods.
                        if (cleanFlag) {
                            textResponseInfo = null;
                        } else {
                            // 下载返回的文件地址
                            ToolsDataBase.downLoadFileToSdcard(textResponseInfo.getChapterInfo().getChapterUrl(), AppConstant.bookPath + textResponseInfo.getBookInfo().getBookId() + "/", textResponseInfo.getBookInfo().getBookId() + "_" + textResponseInfo.getChapterInfo().getChapterNum() + ".ifz");

                            // 保存返回的章节内容
                            BookDirectoryTable bookDirectoryDatabase = new BookDirectoryTable();

                            List<ChapterInfo> saveTemp = new ArrayList<ChapterInfo>();
                            saveTemp.add(textResponseInfo.getChapterInfo());

                            // Only consistent chapters are downloaded and saved as a one-item
                            // list.
                            bookDirectoryDatabase.save(saveTemp, true);
                        }
                    } else {
                        textResponseInfo = null;
                    }
                    // The callback runs on the task's own thread, inside onStartTask.
                    if (callback != null) {
                        if (textResponseInfo != null) {
                            callback.callBack(textResponseInfo.getBookInfo());
                        } else {
                            callback.callBack(null);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, checkBookId's IOException included, is printed and reported
                    // as a null callback, so nothing reaches the task's error handling.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.callBack(null);
                    }
                }
                return null;
            }

            @Override
            public void onFinishTask(TextResponseInfo result) {

            }

        }.start();
    }

    /**
     * 在后台线程中提交信息
     */
    public void executePostInfo(final String url, final String info) {
        // A plain Thread posts the info outside RequestTask, so no dialog is shown and failures
        // are only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    requestBean.doPostInfo(url, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 确认书籍ID对应的目录位于书籍目录之内
     */
    private static void checkBookId(String bookId) throws IOException {
        // Canonical files resolve . and .. segments and symbolic links, so the comparison works on
        // real locations under AppConstant.bookPath.
        File base = new File(AppConstant.bookPath).getCanonicalFile();
        File dir = new File(base, String.valueOf(bookId)).getCanonicalFile();
        // The id passes only when its folder's parent is exactly the base: "88" gives base/88 and
        // passes, while "a/88" gives base/a/88 and ".." resolves above base, so both throw
        // IOException.
        if (!base.equals(dir.getParentFile())) {
            throw new IOException("Invalid book id: " + bookId);
        }
    }

    /**
     * 按百分比跳转并请求章节数据
     */
    public void executeJumpTextAndDownload(BookActivity activity, BookInfo bookInfo, final float percent) {
        // Opens the book at a percentage; the last RequestTask argument comes from the dialog
        // manager's isFirstOpen flag.
        new RequestTask<TextResponseInfo>(activity, requestBean, activity.getString(R.string.menu_book_jump_ing), true, true, activity.getDialogManage().isFirstOpen) {
            @Override
            public TextResponseInfo onStartTask() throws Exception {
                // 保存请求数据，以防止数据丢失
                GetTextInfo getTextInfo = new GetTextInfo();
                getTextInfo.setBookInfo(bookInfo);
                getTextInfo.setPercent(percent);
                // The jump flag and percent stored here let the subscribe methods choose this
                // method over executeGetTextAndDownload when they repeat the read.
                getTextInfo.setIsJump(true);

                // Exactly 100 percent sets composeDir to true; any other percent leaves
                // GetTextInfo's default.
                if (100 == percent) {
                    getTextInfo.setComposeDir(true);
                }
                activity.setGetTextInfo(getTextInfo);

                // 请求服务端
                TextResponseInfo textResponseInfo = requestBean.doGetJumpInfo(bookInfo.getBookId(), percent);

                // On 152 the jump request is repeated with the same percent after
                // executeAutoLogin.
                if (textResponseInfo.getResponseInfo().getStatus() == 152) {
                    // 重新注册
                    executeAutoLogin();

                    // 重连
                    textResponseInfo = requestBean.doGetJumpInfo(bookInfo.getBookId(), percent);
                }

                if (textResponseInfo.getResponseInfo().getStatus() == 100) {
                    checkBookId(textResponseInfo.getBookInfo().getBookId());

                    // The caller gave only a percent, so the neighbour lookups use the chapter
                    // number the server returned.
                    BookDirectoryTable bd = new BookDirectoryTable();
                    ChapterInfo ci_pre = bd.find(bookInfo.getBookId(), textResponseInfo.getChapterInfo().getChapterNum() - 1);
                    ChapterInfo ci_cur = bd.find(bookInfo.getBookId(), textResponseInfo.getChapterInfo().getChapterNum());
                    ChapterInfo ci_next = bd.find(bookInfo.getBookId(), textResponseInfo.getChapterInfo().getChapterNum() + 1);

                    boolean cleanFlag = false;
                    String temp;
                    // Same mismatch rules as in executeGetTextAndDownload, applied around the
                    // server-returned chapter.
                    if (ci_cur != null) {
                        temp = ci_cur.getChapterId();
                        if (ci_cur.getChapterNum() == textResponseInfo.getChapterInfo().getChapterNum()) {
                            if (temp != null && temp.length() > 0 && !temp.equals(textResponseInfo.getChapterInfo().getChapterId())) {
                                cleanFlag = true;
                            }
                        } else {
                            cleanFlag = true;
                        }
                    } else {
                        temp = textResponseInfo.getChapterInfo().getChapterId();
                        if (textResponseInfo.getChapterInfo().getChapterNum() == textResponseInfo.getChapterInfo().getChapterNum()) {
                            if (temp != null && temp.length() > 0 && !temp.equals(textResponseInfo.getChapterInfo().getChapterId())) {
                                cleanFlag = true;
                            }
                        } else {
                            cleanFlag = true;
                        }
                    }
                    if (!cleanFlag && ci_pre != null) {
                        temp = ci_pre.getChapterId();
                        if (temp != null && temp.length() > 0 && !temp.equals(textResponseInfo.getPreChapterID())) {
                            cleanFlag = true;
                        }
                    }

                    if (!cleanFlag && ci_next != null) {
                        temp = ci_next.getChapterId();
                        if (temp != null && temp.length() > 0 && !temp.equals(textResponseInfo.getNextChapterID())) {
                            cleanFlag = true;
                        }
                    }

                    // The wipe happens before the jumped-to chapter is downloaded, so that file
                    // and its saved row are kept.
                    if (cleanFlag) {
                        // clean
                        ToolsFile.deleteFile(AppConstant.sdcardRootPath + AppConstant.bookPath + textResponseInfo.getBookInfo().getBookId());
                        ToolsFile.deleteFile(AppConstant.dataRootPath + AppConstant.bookPath + textResponseInfo.getBookInfo().getBookId());

                        BookDirectoryTable bookDirectoryDatabase = new BookDirectoryTable();
                        bookDirectoryDatabase.deleteAllDirectory(textResponseInfo.getBookInfo().getBookId());
                    }

                    // 下载返回的文件地址
                    ToolsDataBase.downLoadFileToSdcard(textResponseInfo.getChapterInfo().getChapterUrl(), AppConstant.bookPath + textResponseInfo.getBookInfo().getBookId() + "/", textResponseInfo.getBookInfo().getBookId() + "_" + textResponseInfo.getChapterInfo().getChapterNum() + ".ifz");

                    // 保存返回的章节内容
                    BookDirectoryTable bookDirectoryDatabase = new BookDirectoryTable();

                    List<ChapterInfo> saveTemp = new ArrayList<ChapterInfo>();
                    saveTemp.add(textResponseInfo.getChapterInfo());

                    bookDirectoryDatabase.save(saveTemp, true);
                }

                // On failure only the book is replaced with the caller's; there is no caller
                // chapter for a jump.
                if (100 != textResponseInfo.getResponseInfo().getStatus()) {
                    textResponseInfo.setBookInfo(bookInfo);
                }

                switch (textResponseInfo.getResponseInfo().getStatus()) {
                    case 100:
                    case 104:
                    case 120:
                    case 140:
                    case 149:
                        break;
                    case 121:
                        try {
                            // 如果末页广告为链接地址，则解析 http开头则认为是链接
                            if (textResponseInfo.getBookEndInfo().getBookEndAdInfo() != null && textResponseInfo.getBookEndInfo().getBookEndAdInfo().startsWith("http")) {
                                // Unlike executeGetTextAndDownload, the fetched ad goes into
                                // setBookEndAdContent and the http value stays in BookEndAdInfo; a
                                // failed fetch sets the content to an empty string.
                                textResponseInfo.getBookEndInfo().setBookEndAdContent(new String(requestBean.doGetData(textResponseInfo.getBookEndInfo().getBookEndAdInfo())));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            textResponseInfo.getBookEndInfo().setBookEndAdContent("");
                        }
                        break;
                    default:
                        throw new APIException(textResponseInfo.getResponseInfo());
                }
                return textResponseInfo;
            }

            @Override
            public void onFinishTask(TextResponseInfo result) {
                if (result != null) {
                    System.out.println("哈哈哈哈sss："+result.getResponseInfo().getMessage());
                    // handleGetText gets every status that passed the switch.
                    activity.handleGetText(result);
                }
            }

        }.start();
    }

    /**
     * 章节订阅
     */
    public void executeChapterSubscribe(Activity activity, final String bookID, final String chapterID, final boolean isNoTip, final boolean isFirstOpen, final boolean isRead) {
        // Subscribes to one chapter; isNoTip goes to the request unchanged and isFirstOpen becomes
        // the last RequestTask argument.
        new RequestTask<SubscribeInfo>(activity, requestBean, "获取数据中...", true, true, isFirstOpen) {
            @Override
            public SubscribeInfo onStartTask() throws Exception {
                // 请求接口：章节订阅
                SubscribeInfo subscribeInfo = requestBean.getChapterSubscribe(bookID, chapterID, isNoTip);

                // On 152 the subscription is sent again after executeAutoLogin.
                if (subscribeInfo.getResponseInfo().getStatus() == 152) {
                    // 重新注册
                    executeAutoLogin();

                    // 重新章节订阅
                    subscribeInfo = requestBean.getChapterSubscribe(bookID, chapterID, isNoTip);
                }

                // The APIException carries the recharge URL as its object.
                if (subscribeInfo.getResponseInfo().getStatus() != 100) {
                    throw new APIException(subscribeInfo.getResponseInfo(), subscribeInfo.getRechargeUrl());
                }

                return subscribeInfo;
            }

            @Override
            public void onFinishTask(SubscribeInfo result) {
                // On success the server's tip is toasted. Then, if isRead is set and the activity
                // is a BookActivity, the last read request is repeated.
                Tools.showToast(result.getTip(), false);

                if (isRead && activity instanceof BookActivity) {
                    BookActivity bookActivity = (BookActivity) activity;

                    // Needs a GetTextInfo already stored by executeGetTextAndDownload or
                    // executeJumpTextAndDownload; the jump flag decides which of them is called
                    // again.
                    if (bookActivity.getGetTextInfo().getIsJump()) {
                        executeJumpTextAndDownload(bookActivity, bookActivity.getGetTextInfo().getBookInfo(), bookActivity.getGetTextInfo().getPercent());
                    } else {
                        executeGetTextAndDownload(bookActivity, bookActivity.getGetTextInfo().getBookInfo(), bookActivity.getGetTextInfo().getChapterInfo(), bookActivity.getGetTextInfo().getIsFinishActivity(), bookActivity.getGetTextInfo().getIsNextChapter(), bookActivity.getGetTextInfo().getComposeDir());
                    }
                }
            }
        }.start();
    }

    /**
     * 包月专区订阅
     */
    public void executeZoneSubscribe(Activity activity, final String zoneId, final boolean isFinish, final boolean isRead) {
        // Zone subscription by zoneId, with the same retry, recharge URL exception and reading
        // continuation as executeChapterSubscribe.
        new RequestTask<SubscribeInfo>(activity, requestBean, "获取数据中...", true, true, isFinish) {
            @Override
            public SubscribeInfo onStartTask() throws Exception {
                // 请求接口：包月专区订阅
                SubscribeInfo subscribeInfo = requestBean.doGetMonthSubscribe(zoneId);

                // On 152, executeAutoLogin runs and the zone subscription is sent once more.
                if (subscribeInfo.getResponseInfo().getStatus() == 152) {
                    // 重新注册
                    executeAutoLogin();

                    // 重新包月专区订阅
                    subscribeInfo = requestBean.doGetMonthSubscribe(zoneId);
                }

                if (subscribeInfo.getResponseInfo().getStatus() != 100) {
                    throw new APIException(subscribeInfo.getResponseInfo(), subscribeInfo.getRechargeUrl());
                }

                return subscribeInfo;
            }

            @Override
            public void onFinishTask(SubscribeInfo result) {
                // Toast first, then the stored read request is repeated when isRead applies.
                Tools.showToast(result.getTip(), false);
                if (isRead && activity instanceof BookActivity) {
                    BookActivity bookActivity = (BookActivity) activity;

                    if (bookActivity.getGetTextInfo().getIsJump()) {
                        executeJumpTextAndDownload(bookActivity, bookActivity.getGetTextInfo().getBookInfo(), bookActivity.getGetTextInfo().getPercent());
                    } else {
                        executeGetTextAndDownload(bookActivity, bookActivity.getGetTextInfo().getBookInfo(), bookActivity.getGetTextInfo().getChapterInfo(), bookActivity.getGetTextInfo().getIsFinishActivity(), bookActivity.getGetTextInfo().getIsNextChapter(), bookActivity.getGetTextInfo().getComposeDir());
                    }
                }
            }
        }.start();
    }

    /**
     * 整本书订阅
     */
    public void executeWholeBookSubscribe(Activity activity, final String bookID, final boolean isFirstOpen, final boolean isRead) {
        // Subscribes to the whole book and, when the server reports a download size, prepares the
        // history record for a background download.
        new RequestTask<SubscribeInfo>(activity, requestBean, "获取数据中...", true, true, isFirstOpen) {
            @Override
            public SubscribeInfo onStartTask() throws Exception {
                // 请求接口：整本书订阅
                SubscribeInfo subscribeInfo = requestBean.doGetWholeBookSubscribe(bookID);

                // On 152 the whole-book request is repeated once after executeAutoLogin.
                if (subscribeInfo.getResponseInfo().getStatus() == 152) {
                    // 重新注册
                    executeAutoLogin();

                    // 重新整本书订阅
                    subscribeInfo = requestBean.doGetWholeBookSubscribe(bookID);
                }

                // Non-100 statuses throw with the recharge URL as the exception's object.
                if (100 != subscribeInfo.getResponseInfo().getStatus()) {
                    throw new APIException(subscribeInfo.getResponseInfo(), subscribeInfo.getRechargeUrl());
                }

                if (subscribeInfo.getBookDownloadSize() > 0) {
                    BookInfo historyInfo = new HistoryTable().findHistory(bookID);

                    if (historyInfo != null) {
                        historyInfo.update(subscribeInfo.getBookInfo());

                        // An existing entry is reset only when its serial download flag is off or
                        // its earlier download finished; an unfinished serial download keeps its
                        // saved percent, size and URL.
                        if (!historyInfo.getSerialDownloadFlag() || historyInfo.getDownloadFinishFlag()) {
                            historyInfo.setTime(Tools.getCurrentDateTime());
                            historyInfo.setDownloadFinishFlag(false);
                            historyInfo.setSerialDownloadFlag(true);
                            historyInfo.setBookDownloadPercent(0);
                            // Reset entries restart at percent 0 with the size and URL from this
                            // response, and are saved before the task returns.
                            historyInfo.setBookDownloadSize(subscribeInfo.getBookDownloadSize());
                            historyInfo.setBookDownloadUrl(subscribeInfo.getBookDownloadUrl());

                            List<BookInfo> saveTemp = new ArrayList<BookInfo>();
                            saveTemp.add(historyInfo);

                            new HistoryTable().save(saveTemp, true);

                            subscribeInfo.setBookInfo(historyInfo);
                        }
                    } else {
                        // With no history entry, a new BookInfo is built from the server's book
                        // with the same download fields and saved.
                        historyInfo = new BookInfo(subscribeInfo.getBookInfo());
                        historyInfo.setTime(Tools.getCurrentDateTime());
                        historyInfo.setDownloadFinishFlag(false);
                        historyInfo.setSerialDownloadFlag(true);
                        historyInfo.setBookDownloadPercent(0);
                        historyInfo.setBookDownloadSize(subscribeInfo.getBookDownloadSize());
                        historyInfo.setBookDownloadUrl(subscribeInfo.getBookDownloadUrl());

                        List<BookInfo> saveTemp = new ArrayList<BookInfo>();
                        saveTemp.add(historyInfo);

                        new HistoryTable().save(saveTemp, true);
                    }

                    // When the size is above zero, subscribeInfo carries the history record, so
                    // onFinishTask reads the download fields from it.
                    subscribeInfo.setBookInfo(historyInfo);
                }

                return subscribeInfo;
            }

            @Override
            public void onFinishTask(SubscribeInfo subscribeInfo) {
                if (subscribeInfo.getBookDownloadSize() > 0) {
                    final BookInfo bookInfo = subscribeInfo.getBookInfo();

                    // A size above zero starts a download unless WholeBookDownloadManager already
                    // has one for this id; that case only shows the in-progress toast.
                    if (!WholeBookDownloadManager.getInstance().isDownloading(bookInfo.getBookId())) {
                        String size_str;
                        long size = bookInfo.getBookDownloadSize();
                        DecimalFormat mFormat = new DecimalFormat("0.00");
                        // Size text uses two decimals: 1048576 bytes or more show as MB, e.g.
                        // 1572864 gives 1.50MB; smaller sizes show as KB, e.g. 2048 gives 2.00KB.
                        if (size >= 1024 * 1024) {
                            float temp = size / (1024f * 1024f);
                            size_str = mFormat.format(temp) + "MB";
                        } else {
                            float temp = size / 1024f;
                            size_str = mFormat.format(temp) + "KB";
                        }
                        // 提示购买成功，正在开始后台下载
                        Tools.showToast(Tools.getString(R.string.serial_book_buy_sucess_message) + size_str + Tools.getString(R.string.serial_book_start_down_message), false);

                        // addDownload and the shelf update run on a new plain thread, passing the
                        // saved percent; the shelf is reached through MainActivity.tdMainInstance.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                WholeBookDownloadManager.getInstance().addDownload(bookInfo.getBookName(), bookInfo.getBookDownloadUrl(), bookID, bookInfo.getBookDownloadSize(), bookInfo.getBookDownloadPercent(), null);
                                BookShelfManager bookShelfManager = MainActivity.tdMainInstance.getBookShelfManager();
                                bookShelfManager.addBookInfo(bookInfo);
                            }
                        }).start();
                    } else {
                        Tools.showToast(Tools.getString(R.string.download_progressing), false);
                    }

                } else {
                    // A size of zero or less shows the download-failure toast, yet reading below
                    // still resumes when isRead applies.
                    Tools.showToast(Tools.getString(R.string.serial_book_down_fail_message), false);
                }

                if (isRead && activity instanceof BookActivity) {
                    BookActivity bookActivity = (BookActivity) activity;

                    if (bookActivity.getGetTextInfo().getIsJump()) {
                        executeJumpTextAndDownload(bookActivity, bookActivity.getGetTextInfo().getBookInfo(), bookActivity.getGetTextInfo().getPercent());
                    } else {
                        executeGetTextAndDownload(bookActivity, bookActivity.getGetTextInfo().getBookInfo(), bookActivity.getGetTextInfo().getChapterInfo(), bookActivity.getGetTextInfo().getIsFinishActivity(), bookActivity.getGetTextInfo().getIsNextChapter(), bookActivity.getGetTextInfo().getComposeDir());
                    }
                }
            }
        }.start();
    }
    
    /**
     * 获取加载logo
     */
    public void getLoadingLogo(Activity activity, final RequestListener requestListener) {
        // Uses a seven-argument RequestTask constructor with a blank message and every flag false.
        new RequestTask<ResponseInfo>(activity, requestBean, " ", false, false, false, false) {
            @Override
            public ResponseInfo onStartTask() throws Exception {
                // 请求接口：获取加载logo
                LoadingLogoInfo responseInfo = requestBean.doGetLoadingLogo();
                
                // On 100 the logo source is stored under loadinglogo, or an empty string when
                // TextUtils.isEmpty finds it null or empty; other statuses leave the stored value.
                if (responseInfo.getResponseInfo().getStatus() == 100) {
                    if (TextUtils.isEmpty(responseInfo.getSrc())) {
                        ToolsPreferences.setPreferences("loadinglogo", "");
                    } else {
                        ToolsPreferences.setPreferences("loadinglogo", responseInfo.getSrc());
                    }
                }
                // The listener gets only the inner ResponseInfo; the logo source reaches other
                // code only through the preference.
                return responseInfo.getResponseInfo();
            }

            @Override
            public void onFinishTask(ResponseInfo result) {
                requestListener.callBack(result);
            }
        }.start();
    }

}
