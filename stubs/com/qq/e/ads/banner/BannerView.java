// Stand-in for the Tencent GDT (Youlianghui) ad SDK (not served): every load answers "no ad".
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

/** An empty banner view: loadAD answers onNoAD on the main looper. */
public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        NoAd.post(new NoAd.Receiver() {
            @Override
            public void onNoAD(AdError error) {
                if (listener != null) {
                    listener.onNoAD(error);
                }
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
