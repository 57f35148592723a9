// Stand-in for the Umeng push click handler (not served): the stand-in push agent never delivers a message.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** Called for a notification whose action is a custom one. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
