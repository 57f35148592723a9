/*
 * Wires the account-login layout to LoginActivity. init finds the views inside the given root and
 * attaches the listeners, and the login button checks both fields before it hands them to the
 * activity's login with the account type. show and reset are for the owner to call when the panels
 * switch; show hides the phone panel by finding it on the activity, not in root. Every lookup is
 * null-checked, so a layout without one of these views just loses that feature.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.AppConfig;

/**
 * The account half of the login screen: user name and password (with show-password), the login
 * button, which signs in as login type 1, and the forgotten-password link.
 */
public class AccountLoginView {

    public static final int LOGIN_TYPE_ACCOUNT = 1;
    public static final String FIND_PASSWORD_URL = "https://id.sampleco.example/muser/findpass";

    /**
     * Receives the login call and hosts the phone panel that show hides.
     */
    private final LoginActivity activity;
    private View root;
    private EditText userEdit;
    private EditText passwordEdit;

    public AccountLoginView(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Has to run before show, reset or any click, since the view fields stay null until then; with
     * a null root every field stays null and show only hides the other panel.
     */
    public void init(View root) {
        this.root = root;
        if (root == null) {
            return;
        }
        userEdit = root.findViewById(R.id.activity_login_layout_phonenum_et);
        passwordEdit = root.findViewById(R.id.activity_login_layout_password_et);
        CheckBox showPassword = root.findViewById(R.id.activity_login_layout_show_password_cb);
        if (showPassword != null && passwordEdit != null) {
            showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Changing the transformation method can move the cursor, so the next line
                    // puts it back at the end of the typed password.
                    passwordEdit.setTransformationMethod(isChecked
                            ? HideReturnsTransformationMethod.getInstance()
                            : PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            });
        }
        View loginButton = root.findViewById(R.id.activity_login_layout_login_btn);
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
        }
        View forget = root.findViewById(R.id.activity_login_layout_forget_password_tv);
        if (forget != null) {
            forget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConfig.openPageWithSubtitle(activity, FIND_PASSWORD_URL, "", AppConfig.defaultStyleName);
                }
            });
        }
    }

    private void login() {
        // The user name is trimmed but the password is not, so spaces in or around a password are
        // sent as typed.
        String user = userEdit == null ? "" : userEdit.getText().toString().trim();
        String password = passwordEdit == null ? "" : passwordEdit.getText().toString();
        // A name of only spaces is empty after trimming, so it shows the prompt toast and nothing
        // is sent.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            CommonUtils.showToast(CommonUtils.getString(R.string.fy_intput_account_and_password), false);
            return;
        }
        // Only the user and password slots are filled; PhoneLoginView uses the fourth slot for its
        // SMS code and leaves the password slot empty.
        activity.login(LOGIN_TYPE_ACCOUNT, user, password, "", "", "", "", "");
    }

    /** Shows the account login and hides the phone login. */
    public void show() {
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
        // Found on the activity because the phone panel lies outside this view's root.
        View other = activity.findViewById(R.id.include_phone_login_layout);
        if (other != null) {
            other.setVisibility(View.GONE);
        }
    }

    /** Clears the password. */
    public void reset() {
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
    }
}
