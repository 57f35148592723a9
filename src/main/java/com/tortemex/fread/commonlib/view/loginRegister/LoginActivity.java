/*
 * Login screen offering phone, account and WeChat login, all routed through login(), which refuses
 * to run until the agreement tick is set and otherwise starts a LoginTask. initViews builds the
 * phone and account sub-views, shows the account form when the intent's guide flag is 2, sets up
 * the agreement text and checkbox, and offers to log in again with saved credentials. On success
 * the callback posts login events, refreshes the task service, may close the browser, shows a
 * toast and finishes. For account login (type 1), verification or block errors open a dialog
 * suggesting phone login; other types just show the reason.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.R;
import com.melrevia.common.ui.EventNotifier;
import com.melrevia.common.ui.ToastUtils;
import com.melrevia.common.base.dialog.TextDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.widget.OnViewClickListener;
import com.tortemex.fread.account2.LoginCallback;
import com.tortemex.fread.account2.LoginTask;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 功能描述：登录页面。
 */
public class LoginActivity extends BaseFinishActivity {

    // 标题
    private TextView titleView;
    /**
     * Bound to the included layouts in initViews; the switch methods and the error dialog call
     * into these helpers.
     */
    private PhoneLoginView phoneLoginView;
    private AccountLoginView accountLoginView;

    /**
     * Intent extra that initViews reads into fromGuideFlag.
     */
    public static final String INTENT_FROM_GUIDE_FLAG_KEY = "INTENT_FROM_GUIDE_FLAG";
    /**
     * 为 2 时直接显示账号登录
     */
    private int fromGuideFlag = 0;

    private TextView agreementView;

    /**
     * Gate checked by login(). Only clicks on agreementView toggle it, including the programmatic
     * click from the history dialog.
     */
    private boolean agreementChecked = false;

    /**
     * Replaced on every toggle by the selected or the normal checkbox image.
     */
    private BitmapDrawable checkboxDrawable;

    /**
     * Read from the launching intent in onCreate. When true, a successful login also posts
     * ExitBrowerEvent and calls the account service's handleLogin.
     */
    private boolean finishBrowserOnLogin;


    /**
     * 功能描述：显示之前登录的用户，进行登录.
     */
    private void showHistoryLoginDialog() {
        // The dialog appears only when the stored user has both a non-blank username and a
        // non-blank password; otherwise nothing is shown.
        UserInfoStore store = new UserInfoStore();
        UserInfo userInfo = store.readUserInfo();

        String userName = userInfo == null ? null : userInfo.getUsername();
        String password = userInfo == null ? null : userInfo.getPassword();
        if (!StringUtils.isBlank(userName) && userName.contains("")
                && !StringUtils.isBlank(password)) {
            final TextDialog dialog = new TextDialog(this);
            // Not cancelable, so back does not close the dialog by default; the key listener below
            // cancels it on back instead.
            dialog.setCancelable(false);
            dialog.setTitle(R.string.connect_message);
            final String savedName = userName;
            final String savedPassword = password;
            dialog.setContentText(String.format(AppContext.application.getString(com.tortemex.android.common.R.string.fy_login_for_history), savedName));
            dialog.setLeftButton(AppContext.application.getString(com.tortemex.android.common.R.string.fy_do_not), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.setRightButton(AppContext.application.getString(com.tortemex.android.common.R.string.fy_logined), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    // the saved account agreed when it first logged in; the tick shows that
                    if (!agreementChecked) {
                        // performClick runs the agreement listener, so the tick image and
                        // agreementChecked are both updated before login() checks the flag.
                        agreementView.performClick();
                    }
                    // Login type 1 passes the saved name and password, with the phone and
                    // third-party fields left empty.
                    login(1, savedName, savedPassword, "", "", "", "", "");
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果返回键按下
                        dialogInterface.cancel();
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }


    /**
     * 功能描述：显示登录失败的选择页.
     */
    private void showAccountErrorDialog() {

        // Shown when an account login needs verification or is blocked. The left button clears the
        // account form and switches to phone login; the right button only closes the dialog.
        TextDialog dialog = new TextDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.connect_message);
        dialog.setContentText(AppContext.application.getString(com.tortemex.android.common.R.string.fy_error_accoun_dialog));
        dialog.setLeftButton(AppContext.application.getString(com.tortemex.android.common.R.string.fy_yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                accountLoginView.reset();
                switchToPhoneLogin();

            }
        });

        dialog.setRightButton(AppContext.application.getString(com.tortemex.android.common.R.string.fy_no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });
        dialog.show();

    }

    @Override
    protected int getLayoutId() {
        return com.tortemex.android.common.R.layout.activity_login_layout;
    }

    @Override
    protected void initViews() {

        titleView = (TextView) findViewById(com.tortemex.android.common.R.id.nva_title);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(getResources().getString(com.tortemex.android.common.R.string.fy_phone_logined));

        findViewById(com.tortemex.android.common.R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips finish when the activity is already finishing, so it is not requested
                // twice.
                if (!LoginActivity.this.isFinishing()) {
                    LoginActivity.this.finish();
                }

            }
        });

        // phone login
        phoneLoginView = new PhoneLoginView(this);
        phoneLoginView.init(findViewById(com.tortemex.android.common.R.id.include_phone_login_layout));
        // account login
        accountLoginView = new AccountLoginView(this);
        accountLoginView.init(findViewById(com.tortemex.android.common.R.id.include_account_login_layout));


        // Only the value 2 changes the initial form; any other value, including 0 from a missing
        // extra, keeps the visibility the layout defines.
        fromGuideFlag = getIntent().getIntExtra(INTENT_FROM_GUIDE_FLAG_KEY, 0);
        if (fromGuideFlag == 2) {
            titleView.setText(getResources().getString(com.tortemex.android.common.R.string.fy_login_with_account_type));
            findViewById(com.tortemex.android.common.R.id.include_account_login_layout).setVisibility(View.VISIBLE);
            findViewById(com.tortemex.android.common.R.id.include_phone_login_layout).setVisibility(View.GONE);
        }

        // Starts WeChat authorization and records a statistics event; the login itself happens
        // later, in the authorization callback.
        findViewById(com.tortemex.android.common.R.id.iv_wechat_logo).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                loginWithWeChat();
                EventStatistics.onEvent(LoginActivity.this, "IF_OPEN_THIRD_LOGIN_CLICK");
            }
        });

        agreementView = (TextView) findViewById(com.tortemex.android.common.R.id.tv_agreement_content);
        // The agreement text must be set up before the history dialog, because accepting that
        // dialog clicks agreementView and relies on its listener.
        setupAgreementText();
        showHistoryLoginDialog();
    }


    public void loginWithWeChat()
    {
        // Asks UMShareAPI for the WeChat user profile. Only onComplete acts; start, error and
        // cancel do nothing, so a failed or cancelled authorization leaves the screen as it was.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener()
        {
            @Override
            public void onStart(SHARE_MEDIA share_media)
            {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data)
            {
                // Profile fields are looked up by key; a missing key yields null, which is passed
                // on to login unchanged.
                String unionId = data.get("uid");
                String openId = data.get("openid");
                String nickName = data.get("name");
                String photoUrl = data.get("iconurl");

                String sex = data.get("gender");
                // An int preference is set to 0 when the gender value is the empty string and to 1
                // for any other value, null included.
                if ("".equals(sex))
                {
                    PreferenceUtils.putInt("", 0);
                } else
                {
                    PreferenceUtils.putInt("", 1);
                }
                // Type 3 sends the WeChat ids, nickname and avatar URL, with the account and phone
                // fields empty.
                login(3, "", "", "", unionId, openId, nickName, photoUrl);

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable t)
            {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action)
            {

            }
        });
    }

    public void setupAgreementText() {
        // The clickable and coloured ranges are fixed character offsets into the localized string:
        // characters 6 to 9 open the user agreement page and 11 to 14 the privacy page. If the
        // string's text changes, these offsets must move with it, and a string shorter than 15
        // characters makes setSpan throw.
        String argumentStr = getResources().getString(com.tortemex.android.common.R.string.fy_login_argument);
        final SpannableStringBuilder style = new SpannableStringBuilder(argumentStr);
        final ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppConfig.openPageWithSubtitle(LoginActivity.this, "file:///android_asset/pages/user_agreement.html",
                        "", AppConfig.defaultStyleName);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default underline from the link.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        final ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppConfig.openPageWithSubtitle(LoginActivity.this, "file:///android_asset/pages/privacy_protocol.html",
                        "", AppConfig.defaultStyleName);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        style.setSpan(clickableSpan1, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(getResources().getColor(com.tortemex.android.common.R.color.color_F85E5E)), 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(com.tortemex.android.common.R.color.color_F85E5E)), 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the background that LinkMovementMethod draws behind a
        // pressed link.
        agreementView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(style);

        // setCompoundDrawables does not size the image itself, so each image gets its intrinsic
        // width and height as bounds.
        checkboxDrawable = (BitmapDrawable) getResources().getDrawable(com.tortemex.android.common.R.mipmap.fy_checkbox_agreement_normal);
        checkboxDrawable.setBounds(0, 0, checkboxDrawable.getIntrinsicWidth(), checkboxDrawable.getIntrinsicHeight());
        agreementView.setCompoundDrawables(checkboxDrawable, null, null, null);
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the flag and swaps in the matching image, so the picture always
                // shows the current state.
                agreementChecked = !agreementChecked;
                if (agreementChecked) {
                    checkboxDrawable = (BitmapDrawable)
                            getResources().getDrawable(com.tortemex.android.common.R.mipmap.fy_checkbox_agreement_selected);
                    checkboxDrawable.setBounds(0, 0, checkboxDrawable.getIntrinsicWidth(), checkboxDrawable.getIntrinsicHeight());
                    agreementView.setCompoundDrawables(checkboxDrawable, null, null, null);
                } else {
                    checkboxDrawable = (BitmapDrawable)
                            getResources().getDrawable(com.tortemex.android.common.R.mipmap.fy_checkbox_agreement_normal);
                    checkboxDrawable.setBounds(0, 0, checkboxDrawable.getIntrinsicWidth(), checkboxDrawable.getIntrinsicHeight());
                    agreementView.setCompoundDrawables(checkboxDrawable, null, null, null);
                }

            }
        });

    }

    public void switchToAccountLogin() {
        // The title and the form change together, so the heading matches the login form being
        // shown.
        titleView.setText(getResources().getString(com.tortemex.android.common.R.string.fy_login_with_account_type));
        accountLoginView.show();
    }


    public void switchToPhoneLogin() {
        titleView.setText(getResources().getString(com.tortemex.android.common.R.string.fy_phone_logined));
        phoneLoginView.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 10 is acted on: it records a statistics event and
        // closes the screen; any other result is ignored.
        if (requestCode == 1 && resultCode == 10)
        {
            EventStatistics.onEvent(this, "IF_OPEN_THIRD_LOGIN_SUC_CLICK");
            finish();
        }
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishBrowserOnLogin = getIntent().getBooleanExtra("", false);
        EventStatistics.onEvent(this, "IF_OPEN_LOGIN_ACTIVITY_CLICK");
        // Any failure while styling the status bar is swallowed, so the screen still opens.
        try {
            ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarAlpha(0.0F).statusBarDarkFont(true, 0.2F).keyboardEnable(true, 32).fitsSystemWindows(true).init();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initViews has assigned the view.
        if (phoneLoginView != null) {
            phoneLoginView.release();
        }
        // ImmersionBar 3 releases the bar by itself when the activity is destroyed.
    }


    public void login(final int loginType, String userName, String psw, String phonNumer, String unionId, String openId, String name, String headPic) {
        // Every call stops here with an error toast until the agreement is ticked, including calls
        // from the history dialog and from WeChat.
        if (!agreementChecked) {
            ToastUtils.showError(AppContext.application.getString(com.tortemex.android.common.R.string.fy_not_read_agreement));
            return;
        }
        EventStatistics.onEvent(this, "IF_OPEN_LOGIN_CLICK");

        // loginType is final because the callback reads it to choose between the dialog and a
        // toast.
        new LoginTask(LoginActivity.this, loginType, userName, psw, phonNumer, unionId, openId, name, headPic, new LoginCallback() {
            @Override
            public void onResult(Object result) {
                EventNotifier.getInstance().post("EVENT_LOGIN");
                EventStatistics.onEvent(LoginActivity.this, "IF_OPEN_LOGIN_SUC_CLICK");
                // A failing task-service refresh is ignored, so the rest of the success path still
                // runs.
                try {
                    RouterHub.getTaskService().refresh();
                }catch (Exception e){}
                EventBus.getDefault().post(new LoginInOutEvent(true));
                // Only when the activity was opened with this flag does success also close the
                // browser and pass the login to the account service.
                if(finishBrowserOnLogin){
                    EventBus.getDefault().post(new ExitBrowerEvent(true));
                    RouterHub.getAccountService().handleLogin(LoginActivity.this, true);
                }
                ToastUtils.showSuccess(AppContext.application.getString(com.tortemex.android.common.R.string.fy_login_success) + "!");
                LoginActivity.this.finish();
            }

            @Override
            public void onVerifyRequired(String reason)
            {
                // For account login (type 1), the user is offered a switch to phone login instead
                // of just seeing the reason.
                if (loginType == 1) {
                    showAccountErrorDialog();
                } else {
                    ToastUtils.showError(reason);
                }
            }

            @Override
            public void onLoginBlocked(String reason)
            {
                if (loginType == 1) {
                    showAccountErrorDialog();
                } else {
                    ToastUtils.showError(reason);
                }
            }

            @Override
            public void onMessage(String reason) {
                // Any other message is shown as an error toast, and the screen stays open.
                ToastUtils.showError(reason);
            }

        });
    }

}
