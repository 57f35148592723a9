/*
 * Cancel button of the rebind confirmation dialog prepared by BindNewAccountListener: a click only
 * cancels that dialog, and no rebind request is sent.
 */
package com.tortemex.fread.commonlib.view.other;

import android.view.View;

import com.melrevia.common.base.dialog.TextDialog;

class CancelRebindDialogListener implements View.OnClickListener {
    final BindNewAccountListener newAccountListener;
    final TextDialog dialog;

    CancelRebindDialogListener(BindNewAccountListener newAccountListener, TextDialog dialog) {
        this.newAccountListener = newAccountListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
