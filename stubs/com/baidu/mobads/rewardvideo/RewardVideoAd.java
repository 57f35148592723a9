// Stand-in for the Baidu mobads ad SDK (not served): every load answers "no ad".
package com.baidu.mobads.rewardvideo;

import android.content.Context;

import com.baidu.mobads.NoAd;

/** load answers onAdFailed on the main looper; nothing is ever shown. */
public class RewardVideoAd {

    public interface RewardVideoAdListener {
        default void onAdShow() {
        }

        default void onAdClick() {
        }

        default void onAdClose(float playScale) {
        }

        default void onAdFailed(String reason) {
        }

        default void onVideoDownloadSuccess() {
        }

        default void onVideoDownloadFailed() {
        }

        default void playCompletion() {
        }
    }

    private final RewardVideoAdListener listener;

    public static void setAppSid(String appSid) {
    }

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(NoAd.MESSAGE);
                }
            }
        });
    }

    public void show() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
