// Stand-in for the Aliyun feedback SDK (not served): keeps the nick name, opens no feedback page.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public class FeedbackAPI {
    private static String userNick;

    public static void setUserNick(String nick) {
        userNick = nick;
    }

    public static void openFeedbackActivity() {
        Log.w("FeedbackAPI", "feedback service not available");
    }
}
