/*
 * Receives the outcome of the BindPhoneTask started by FYBindPhoneActivity.bindPhone and keeps the
 * phone and auth code so the rebind path can resend them. Every callback re-enables the submit
 * button that bindPhone disabled. Success saves the masked number and closes the screen. A
 * rebind-required reply opens a dialog that offers login with the original account or binding a
 * new one.
 */
package com.tortemex.fread.commonlib.view.other;

import com.melrevia.common.base.dialog.TextDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.operation.BindPhoneTask;

class BindResultCallback implements BindPhoneTask.BindPhoneListener {
    final FYBindPhoneActivity activity;
    final String phone;
    final String authCode;

    BindResultCallback(FYBindPhoneActivity activity, String phoneNum, String verificationCode) {
        this.activity = activity;
        this.phone = phoneNum;
        this.authCode = verificationCode;
    }

    @Override
    public void onResult(Object object) {
        activity.submitButton.setEnabled(true);
        activity.saveBoundPhone(phone);
    }


    @Override
    public void onRebindRequired(String message) {
        activity.submitButton.setEnabled(true);
        TextDialog dialog = new TextDialog(activity);
        dialog.setCancelable(false);
        dialog.setTitleText(AppContext.application.getString(R.string.fy_bindings_failure));
        dialog.setContentText(message);
        // The close icon only cancels this dialog; no request is sent.
        dialog.setCloseListener(new CancelRebindListener(this, dialog));
        dialog.setRightButton(AppContext.application.getString(R.string.fy_original_account_login),
                new OriginalLoginListener(this, dialog));
        dialog.setLeftButton(AppContext.application.getString(R.string.fy_bind_new_account),
                new BindNewAccountListener(this, dialog)); //绑定新账号
        dialog.show();
    }

    @Override
    public void onMessage(String message) {
        // The message itself is not shown; only the button is restored so the user can try again.
        activity.submitButton.setEnabled(true);
    }
}
