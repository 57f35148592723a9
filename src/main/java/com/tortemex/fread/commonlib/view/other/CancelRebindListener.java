/*
 * Close listener of the rebind-failure dialog from BindResultCallback; a click only cancels that
 * dialog and sends no request.
 */
package com.tortemex.fread.commonlib.view.other;

import android.view.View;

import com.melrevia.common.base.dialog.TextDialog;

class CancelRebindListener implements View.OnClickListener {
    final BindResultCallback callback;
    final TextDialog dialog;

    CancelRebindListener(BindResultCallback callback, TextDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
