package com.tortemex.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;

/**
 * Shared helpers of the module services in this package: starting a screen from any context and
 * the login check every gate uses.
 */
final class RouterIntents {

    /** LoginActivity reads this (empty) key as "finish the web pages after login". */
    static final String KEY_FINISH_BROWSER_ON_LOGIN = "";

    private RouterIntents() {
    }

    static boolean isLoggedIn() {
        return new UserInfoStore().isLoggedIn();
    }

    /**
     * Starts the intent; a context that is not an activity needs a new task.
     */
    static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void start(Context context, Class<?> screen) {
        if (context == null) {
            return;
        }
        start(context, new Intent(context, screen));
    }

    static Intent loginIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }
}
