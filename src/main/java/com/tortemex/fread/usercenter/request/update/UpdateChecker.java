package com.tortemex.fread.usercenter.request.update;

import android.app.Activity;

import com.melrevia.common.callback.ResultCallback;

/**
 * The home screen's silent update check: the same request as the settings screen's
 * CheckUpdateRequest, without a loading dialog. onDialogCancel (from RequestBase) is called when
 * the home screen goes away.
 */
public class UpdateChecker extends CheckUpdateRequest {

    public UpdateChecker(Activity activity, ResultCallback callback) {
        super(activity, null, callback);
    }
}
