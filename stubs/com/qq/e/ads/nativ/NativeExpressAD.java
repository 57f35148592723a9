// Stand-in for the Tencent GDT (Youlianghui) ad SDK (not served): every load answers "no ad".
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

import java.util.List;

/** loadAD answers onNoAD on the main looper. */
public class NativeExpressAD {

    public interface NativeExpressADListener {
        default void onNoAD(AdError error) {
        }

        default void onADLoaded(List<NativeExpressADView> views) {
        }

        default void onRenderFail(NativeExpressADView view) {
        }

        default void onRenderSuccess(NativeExpressADView view) {
        }

        default void onADExposure(NativeExpressADView view) {
        }

        default void onADClicked(NativeExpressADView view) {
        }

        default void onADClosed(NativeExpressADView view) {
        }

        default void onADLeftApplication(NativeExpressADView view) {
        }

        default void onADOpenOverlay(NativeExpressADView view) {
        }

        default void onADCloseOverlay(NativeExpressADView view) {
        }
    }

    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here, as is the next setter; GDT applies both to the video ads it loads.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    /**
     * Ignores count and only ever answers onNoAD; GDT can answer onADLoaded with ads.
     */
    public void loadAD(int count) {
        NoAd.post(new NoAd.Receiver() {
            @Override
            public void onNoAD(AdError error) {
                if (listener != null) {
                    listener.onNoAD(error);
                }
            }
        });
    }
}
