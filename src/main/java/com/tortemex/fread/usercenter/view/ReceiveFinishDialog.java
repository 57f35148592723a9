package com.tortemex.fread.usercenter.view;

import android.app.Activity;

import com.tortemex.fread.commonlib.external.FYBookCallBack;

/**
 * "Received" dialog after a sign-in (type 1) or a claimed gift bag (type 2): shows the scrolls
 * gained; shown on construction, the callback runs when it closes.
 */
public class ReceiveFinishDialog extends SignSuccessDialog {

    public ReceiveFinishDialog(Activity activity, int type, String scrolls, FYBookCallBack callBack) {
        super(activity, type, scrolls, callBack);
    }
}
