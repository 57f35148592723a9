// Stand-in for the Baidu mobads ad SDK (not served): every load answers "no ad".
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

/** An empty banner: once a listener is set it hears onAdFailed on the main looper. */
public class AdView extends RelativeLayout {
    private AdViewListener listener;

    public static void setAppSid(Context context, String appSid) {
    }

    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                if (AdView.this.listener != null) {
                    AdView.this.listener.onAdFailed(NoAd.MESSAGE);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
