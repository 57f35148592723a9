/*
 * Receives the result of the forced rebind started by ConfirmRebindListener; success stores the
 * masked phone and closes the bind screen through saveBoundPhone, and a message is ignored.
 */
package com.tortemex.fread.commonlib.view.other;

import com.melrevia.common.callback.ResultCallback;

class RebindCallback implements ResultCallback {
    final ConfirmRebindListener confirmListener;

    RebindCallback(ConfirmRebindListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResult(Object object) {
        confirmListener.newAccountListener.callback.activity.saveBoundPhone(
                confirmListener.newAccountListener.callback.phone);
    }

    @Override
    public void onMessage(String message) {

    }
}
