/*
 * Starts the user-space load in its constructor, so creating the object sends the request and
 * there is no separate send call. A UserInfo result is saved to UserInfoStore before the callback
 * runs, so the store already holds it when onSuccess is called.
 */
package com.tortemex.fread.commonlib.request.user;

import android.app.Activity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.net.callback.RequestCallback;
import com.tortemex.fread.account2.UserSpaceTask;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;

/**
 * Reloads the signed-in user's data (/api/user/space) into UserInfoStore, then tells the callback:
 * onSuccess with the UserInfo, or onFailure with the message.
 */
public class UserInfoRequest {

    public UserInfoRequest(Activity activity, final RequestCallback callback) {
        new UserSpaceTask(activity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A result of any other type is still passed to onSuccess, but it is not saved.
                if (result instanceof UserInfo) {
                    new UserInfoStore().saveUserInfo((UserInfo) result);
                }
                // A null callback is allowed; the store is still updated.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onMessage(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }
}
