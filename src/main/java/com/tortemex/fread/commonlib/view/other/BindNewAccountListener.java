/*
 * Handles the "bind new account" button of the rebind-failure dialog built by BindResultCallback.
 * It reads the stored username and Base64-decodes it with the store's charset. It then prepares a
 * non-cancelable confirmation dialog whose Cancel button goes to CancelRebindDialogListener and
 * whose Confirm button goes to ConfirmRebindListener, and cancels the failure dialog. The held
 * callback is how the confirm path later reaches the activity, phone number and auth code.
 */
package com.tortemex.fread.commonlib.view.other;

import android.text.TextUtils;
import android.view.View;

import com.melrevia.common.base.dialog.TextDialog;
import com.melrevia.common.ui.Base64Util;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.UserInfoStore;

import java.io.UnsupportedEncodingException;

class BindNewAccountListener implements View.OnClickListener {
    final BindResultCallback callback;
    final TextDialog dialog;

    BindNewAccountListener(BindResultCallback callback, TextDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UserInfoStore store = new UserInfoStore();
        String uid = store.getPrefString("username");
        String localUid = null;
        // An empty or null stored value skips decoding and leaves localUid null; an
        // UnsupportedEncodingException also leaves it null after printing the trace.
        if (!TextUtils.isEmpty(uid)) {
            try {
                localUid = new String(Base64Util.decode(uid), store.getCharsetName());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // 二次确认弹窗
        TextDialog rebindDialog = new TextDialog(callback.activity);
        rebindDialog.setCancelable(false);
        rebindDialog.setTitleText(AppContext.application.getString(R.string.fy_give_up_original_account));
        rebindDialog.setContentText(callback.activity.getString(R.string.fy_bind_phone_rebind));
        rebindDialog.setLeftButton(AppContext.application.getString(R.string.fy_cancel),
                new CancelRebindDialogListener(this, rebindDialog));
        rebindDialog.setRightButton(AppContext.application.getString(R.string.fy_confirm),
                new ConfirmRebindListener(this, rebindDialog));
        // The failure dialog is closed only after both buttons of the confirmation dialog have
        // been wired.
        dialog.cancel();
    }
}
