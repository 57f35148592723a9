/*
 * Sole button of the login-guidance dialog shown by OriginalLoginListener; a click only cancels
 * that dialog and leaves the bind screen open.
 */
package com.tortemex.fread.commonlib.view.other;

import android.view.View;

import com.melrevia.common.base.dialog.SingleButtonDialog;

class ExitListener implements View.OnClickListener {
    final OriginalLoginListener originalLoginListener;
    final SingleButtonDialog exitDialog;

    ExitListener(OriginalLoginListener callback, SingleButtonDialog exitDialog) {
        this.originalLoginListener = callback;
        this.exitDialog = exitDialog;
    }

    @Override
    public void onClick(View v) {
        exitDialog.cancel();
    }
}
