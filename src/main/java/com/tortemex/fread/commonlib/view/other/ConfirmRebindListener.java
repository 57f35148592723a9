/*
 * Confirm button of the rebind confirmation dialog: it cancels that dialog and starts a
 * BindPhoneTask with a true flag. The task reuses the activity, phone and auth code reached
 * through the BindNewAccountListener's callback, and its result goes to RebindCallback.
 */
package com.tortemex.fread.commonlib.view.other;

import android.view.View;

import com.melrevia.common.base.dialog.TextDialog;
import com.tortemex.fread.operation.BindPhoneTask;

class ConfirmRebindListener implements View.OnClickListener {
    final BindNewAccountListener newAccountListener;
    final TextDialog dialog;

    ConfirmRebindListener(BindNewAccountListener newAccountListener, TextDialog dialog) {
        this.newAccountListener = newAccountListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        new BindPhoneTask(newAccountListener.callback.activity,
                newAccountListener.callback.phone,
                newAccountListener.callback.authCode,
                true,
                new RebindCallback(this));
    }
}
