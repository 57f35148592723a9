// Stand-in for the Umeng share action (not served): sharing never succeeds, the callback gets onError.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA media = platform;
        // Without a callback this stub does nothing at all, whereas Umeng's ShareAction still
        // hands the content to the chosen platform.
        if (listener == null) {
            return;
        }
        UMShareAPI.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(media);
                listener.onError(media, new UnsupportedOperationException("share service not available"));
            }
        });
    }
}
