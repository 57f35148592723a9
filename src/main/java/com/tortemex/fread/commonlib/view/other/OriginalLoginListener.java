/*
 * "Log in with original account" button of the rebind-failure dialog. It shows a single-button
 * guidance dialog whose only button, handled by ExitListener, closes it, and then cancels the
 * failure dialog. No bind request is sent and the bind screen stays open.
 */
package com.tortemex.fread.commonlib.view.other;

import android.view.View;

import com.melrevia.common.base.dialog.SingleButtonDialog;
import com.melrevia.common.base.dialog.TextDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;

class OriginalLoginListener implements View.OnClickListener {
    final BindResultCallback callback;
    final TextDialog dialog;

    OriginalLoginListener(BindResultCallback callback, TextDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SingleButtonDialog exitDialog = new SingleButtonDialog(callback.activity);
        exitDialog.setTitleText(AppContext.application.getString(R.string.fy_tips));
        exitDialog.setContentText(AppContext.application.getString(R.string.fy_login_guidance));
        exitDialog.setLeftButton(AppContext.application.getString(R.string.fy_exit), new ExitListener(this, exitDialog));
        exitDialog.show();
        dialog.cancel();
    }
}
