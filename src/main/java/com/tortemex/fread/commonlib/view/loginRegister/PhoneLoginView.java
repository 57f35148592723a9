/*
 * Wires the phone-login layout to LoginActivity. sendCode checks the number, asks an
 * AuthCodePresenter, made on the first send and kept, to send the code, then locks the send button
 * under a countdown that ticks each second. login checks number and code and passes them to the
 * activity. The switch text is found on the activity, not in root, and asks the activity for the
 * other panel depending on isShowing. release stops the countdown and cancels the presenter's
 * request.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.authcode.AuthCodePresenter;

/**
 * The phone-number half of the login screen: phone number, SMS code with a 60 s resend
 * countdown, and the login button, which signs in as login type 2 (phone + SMS code). The text at
 * the top right switches between this and the account login.
 */
public class PhoneLoginView {

    public static final int LOGIN_TYPE_PHONE = 2;
    private static final long RESEND_MILLIS = 60_000L;

    private final LoginActivity activity;
    private View root;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private CountDownTimer timer;
    /**
     * Created on the first valid send and reused for later ones, so release can cancel it.
     */
    private AuthCodePresenter authCodePresenter;

    public PhoneLoginView(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Fields stay null until this runs, and every later method tolerates those nulls.
     */
    public void init(View root) {
        this.root = root;
        if (root == null) {
            return;
        }
        phoneEdit = root.findViewById(R.id.activity_regist_layout_phonenum_et);
        codeEdit = root.findViewById(R.id.activity_regist_layout_sms_code_et);
        sendCodeView = root.findViewById(R.id.activity_regist_layout_send_sms_code_btn);
        View loginButton = root.findViewById(R.id.activity_regist_layout_login_btn);
        if (sendCodeView != null) {
            sendCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCode();
                }
            });
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
        }
        // Goes by this panel's visibility, so a GONE or INVISIBLE panel counts as not showing and
        // a click brings the phone login up.
        View switchView = activity.findViewById(R.id.activity_login_layout_top_title_register_tv);
        if (switchView != null) {
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        activity.switchToAccountLogin();
                    } else {
                        activity.switchToPhoneLogin();
                    }
                }
            });
        }
    }

    private String phone() {
        return phoneEdit == null ? "" : phoneEdit.getText().toString().trim();
    }

    private void sendCode() {
        String phone = phone();
        // An invalid number stops here, before any presenter exists, so no request is made and no
        // countdown starts.
        if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToast(CommonUtils.getString(R.string.fy_intput_phonenum_for_right), false);
            return;
        }
        if (authCodePresenter == null) {
            authCodePresenter = new AuthCodePresenter(activity);
        }
        authCodePresenter.requestAuthCode(phone);
        // Starts right after requestAuthCode returns; nothing here waits for the request's result
        // before locking the button.
        startCountdown();
    }

    private void startCountdown() {
        if (sendCodeView == null) {
            return;
        }
        // Disabled first so a tap during the countdown cannot send another code; onFinish enables
        // it again.
        sendCodeView.setEnabled(false);
        timer = new CountDownTimer(RESEND_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: with 59,400 ms left the label shows 59s.
                sendCodeView.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                sendCodeView.setEnabled(true);
                sendCodeView.setText(R.string.fy_set_code);
            }
        };
        timer.start();
    }

    private void login() {
        String phone = phone();
        String code = codeEdit == null ? "" : codeEdit.getText().toString().trim();
        // The number is checked before the code, so with both wrong only the number prompt shows.
        if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToast(CommonUtils.getString(R.string.fy_intput_phonenum_for_right), false);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(CommonUtils.getString(R.string.fy_intput_msm_code), false);
            return;
        }
        // The code goes in the fourth argument and the password slot stays empty, the reverse of
        // the account login.
        activity.login(LOGIN_TYPE_PHONE, phone, "", code, "", "", "", "");
    }

    public boolean isShowing() {
        return root != null && root.getVisibility() == View.VISIBLE;
    }

    /** Shows the phone login and hides the account login. */
    public void show() {
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
        View other = activity.findViewById(R.id.include_account_login_layout);
        if (other != null) {
            other.setVisibility(View.GONE);
        }
    }

    public void reset() {
        if (codeEdit != null) {
            codeEdit.setText("");
        }
    }

    /** Stops the resend countdown and any code request. */
    public void release() {
        if (timer != null) {
            // Cleared so a second release skips the timer and a later send makes a fresh one.
            timer.cancel();
            timer = null;
        }
        if (authCodePresenter != null) {
            authCodePresenter.cancel();
        }
    }
}
