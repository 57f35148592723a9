/*
 * Screen where the user enters a phone number and SMS code to bind the phone. One text watcher
 * enables the submit button only for a valid number plus a non-empty code, and it tints the
 * send-code button. Code requests go through AuthCodePresenter, whose success callback starts the
 * CounterButton countdown. Submitting disables the button and starts a BindPhoneTask whose result
 * reaches BindResultCallback. That callback re-enables the button or, on success, calls
 * saveBoundPhone to store the masked number, post BindPhoneEvent and finish.
 */
package com.tortemex.fread.commonlib.view.other;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.counter.CounterButton;
import com.melrevia.common.view.counter.OnTickListener;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.authcode.AuthCodePresenter;
import com.tortemex.fread.user.contract.view.AuthCodeView;
import com.tortemex.fread.buy.contract.ChapterBuyContract;
import com.tortemex.fread.operation.BindPhoneTask;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.BindPhoneEvent;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;

public class FYBindPhoneActivity extends FYBaseFragmentActivity implements ChapterBuyContract, AuthCodeView {

    /**
     * Intent extra; true switches the header to the gift title and shows the gift content view.
     */
    public static final String EXTRA_IS_FROM_GIFT = "IS_FROM_GIFT";
    private EditText phoneInput;
    private EditText authCodeInput;
    private CounterButton sendCodeButton;
    /**
     * Package-visible so BindResultCallback can re-enable it after each response.
     */
    View submitButton;

    /**
     * Built with this activity as its view, so code-request results come back through
     * onActionSuccess and onActionFailed.
     */
    private AuthCodePresenter authCodePresenter = new AuthCodePresenter(this);

    private boolean fromGift;

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields share this watcher, so both button states are recomputed from the
            // current text on every edit; for example, "13812345678" with an empty code leaves
            // submit disabled.
            String phoneNum = phoneInput.getText().toString();
            String authCode = authCodeInput.getText().toString();
            if (CommonUtils.isPhoneNumber(phoneNum) && !TextUtils.isEmpty(authCode)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }

            // sendCodeButton is disabled during the countdown, so it keeps the second colour then
            // even for a valid number.
            if (CommonUtils.isPhoneNumber(phoneNum) && sendCodeButton.isEnabled()) {
                sendCodeButton.setTextColor(Color.parseColor("#f64344"));
            } else {
                sendCodeButton.setTextColor(Color.parseColor("#bdbdbd"));
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // Each of the three views carries this listener under its own id, so one click runs at
            // most one branch.
            if (id == R.id.nva_back) {
                finish();
            }
            if (id == R.id.bind_phone_submit_btn) {
                bindPhone();
            }
            if (id == R.id.bind_phone_counter_button) {
                requestAuthCode();
            }
        }
    };

    /**
     * Validates only the number; the countdown starts later in onActionSuccess, so a failed
     * request leaves the button usable.
     */
    private void requestAuthCode() {

        String phoneNum = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_intput_phonenum), false);
            return;
        }

        if (!CommonUtils.isPhoneNumber(phoneNum)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_intput_phonenum_for_right), false);
            return;
        }
        if (authCodePresenter != null) {
            authCodePresenter.requestAuthCode(phoneNum);
        }
    }

    /**
     * Uses the same phone checks as requestAuthCode plus a non-empty code; each failure shows a
     * toast and sends nothing.
     */
    private void bindPhone() {
        String phoneNum = phoneInput.getText().toString();
        String authCode = authCodeInput.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_intput_phonenum), false);
            return;
        }

        if (!CommonUtils.isPhoneNumber(phoneNum)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_intput_phonenum_for_right), false);
            return;
        }

        if (TextUtils.isEmpty(authCode)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_intput_msm_code), false);
            return;
        }
        // Disabled before the task starts so repeated taps cannot start a second bind; every
        // BindResultCallback method turns it back on.
        submitButton.setEnabled(false);

        new BindPhoneTask(this, phoneNum, authCode, new BindResultCallback(this, phoneNum, authCode));
    }

    @Override
    protected BasePresenter[] getPresenters() {
        return new BasePresenter[] { authCodePresenter };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_bind_phone_activity_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // Read once here; it is false when the extra is absent.
        fromGift = getIntent().getBooleanExtra(EXTRA_IS_FROM_GIFT, false);
        TextView nvaTitle = (TextView) findViewById(R.id.nva_title);
        nvaTitle.setText(R.string.fy_bind_phone_activity_title);
        findViewById(R.id.nva_back).setOnClickListener(clickListener);
        phoneInput = (EditText) findViewById(R.id.bind_phone_number_et);
        authCodeInput = (EditText) findViewById(R.id.bind_phone_auth_code_et);
        sendCodeButton = (CounterButton) findViewById(R.id.bind_phone_counter_button);
        submitButton = findViewById(R.id.bind_phone_submit_btn);

        phoneInput.addTextChangedListener(inputWatcher);
        authCodeInput.addTextChangedListener(inputWatcher);
        sendCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        // onStart disables the button, and onStart and onTick show the fy_set_agin text followed
        // by the remaining seconds in parentheses, such as "(59)". onFinish restores the send text
        // and re-enables the button.
        sendCodeButton.setOnTickListener(new OnTickListener() {
            @Override
            public void onTick(int seconds) {
                String targetStr = AppContext.application.getString(R.string.fy_set_agin) + "(" + seconds + ")";
                sendCodeButton.setText(targetStr);
            }

            @Override
            public void onStart(int seconds) {
                String targetStr = AppContext.application.getString(R.string.fy_set_agin) + "(" + seconds + ")";
                sendCodeButton.setText(targetStr);
                sendCodeButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(AppContext.application.getString(R.string.fy_set_code));
                sendCodeButton.setEnabled(true);

            }
        });

        // Gift mode puts the gift title on the header TextView and shows the content view;
        // otherwise the same TextView gets the content text and the content view is hidden.
        if (fromGift) {

            TextView tv = (TextView) findViewById(R.id.fy_bind_phone_activity_gift_title);
            tv.setText(R.string.fy_bind_phone_activity_gift_title);
            findViewById(R.id.fy_bind_phone_activity_gift_content).setVisibility(View.VISIBLE);
        } else {

            TextView tv = (TextView) findViewById(R.id.fy_bind_phone_activity_gift_title);
            tv.setText(R.string.fy_bind_phone_activity_gift_content);
            findViewById(R.id.fy_bind_phone_activity_gift_content).setVisibility(View.GONE);
        }

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onActionLoading(String action, boolean isLoading) {
        // Loading state is ignored for every action.
        switch (action) {
        case "ACTION_GET_AUTH_CODE":
            break;
        default:
            break;
        }
    }

    @Override
    public void onActionSuccess(String action, Object data) {
        switch (action) {
        // The countdown starts only after the code request succeeds; the colour is set here
        // because afterTextChanged would not run again until the next edit.
        case "ACTION_GET_AUTH_CODE":
            Logger.flush();
            try {
                if (null != sendCodeButton) {
                    sendCodeButton.startCountDown();
                    sendCodeButton.setTextColor(Color.parseColor("#bdbdbd"));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onActionFailed(String action, int errorId, String message) {
        switch (action) {
        // A failed code request only flushes the log; the send button stays enabled for a retry.
        case "ACTION_GET_AUTH_CODE":
            Logger.flush();
            break;
        default:
            break;
        }
    }

    /**
     * Called after a successful bind or rebind. Characters 3 to 7 are overwritten by five
     * asterisks, so 13812345678 is stored as 138*****678. It then posts BindPhoneEvent(1) through
     * EventBus.getDefault().c and closes the screen.
     */
    final void saveBoundPhone(String phoneNum) {
        // replace throws when phoneNum has fewer than 3 characters and clamps the end when it is
        // shorter than 8, so "12345" becomes "123*****"; callers pass only numbers that passed
        // isPhoneNumber.
        StringBuilder builder = new StringBuilder(phoneNum);
        builder.replace(3, 8, "*****");
        new UserInfoStore().putPrefString("phoneNumfy", builder.toString());
        EventBus.getDefault().post(new BindPhoneEvent(1));
        this.finish();
    }

}
