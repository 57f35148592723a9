/*
 * Reward ad backed by the QQ RewardVideoAD SDK: loadAd builds a listener that maps each SDK event
 * to one of BaseRewardAd's report and notify methods, then creates and loads the SDK ad with the
 * app and position ids. showAd plays only an unshown ad not close to expiry, and pause and resume
 * do nothing.
 */
package com.dordevel.ffadsdk.ad.reward.vendor;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.dordevel.ffadsdk.ad.reward.BaseRewardAd;
import com.dordevel.ffadsdk.ad.reward.RewardAdListener;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.AdErrorInfo;

public class QqRewardAd extends BaseRewardAd {
    private RewardVideoAD ad;

    public QqRewardAd(Context context, int adRequestCounts, String slotId, String slotKey, AllianceAd allianceAd, RewardAdListener listener) {
        super(context, adRequestCounts, slotId, slotKey, allianceAd, listener);
    }

    @Override
    public void showAd() {
        if (null != ad && !ad.hasShown()) {
            // The ad must be shown at least one second before its expire timestamp, compared
            // against elapsedRealtime; for example an expiry of 50000 allows showAD only while the
            // clock reads below 49000, otherwise the call does nothing.
            if (SystemClock.elapsedRealtime() < (ad.getExpireTimestamp() - 1000)) {
                ad.showAD();
            }
        } else {
            // Reached when the SDK ad is null or has already been shown.
            Logger.logDebug("showAd只能调用一次");
        }
    }


    @Override
    protected void loadAd() {
        super.loadAd();
        final RewardVideoADListener adListener = new RewardVideoADListener() {
            public void onADClick() {
                reportClick();
                notifyClick();
            }

            public void onADClose() {
                notifyClose();

            }

            public void onADExpose() {
                // Unlike the Baidu and Toutiao classes, the exposure report comes with onADExpose,
                // not with onADShow.
                reportExposure();
                notifyExpose();
            }

            public void onADLoad() {
                // Load and cache are separate here; only onVideoCached may start a pending show.
                reportLoaded();
                notifyLoad();
            }

            public void onADShow() {
                notifyShow();
            }

            public void onError(AdError adError) {
                // The SDK error code and message are kept in the AdErrorInfo, next to the 10007
                // and index that the other vendor classes also use.
                notifyError(new AdErrorInfo(10007, index, adError.getErrorCode(), adError.getErrorMsg()));
            }

            public void onReward() {
                notifyReward();
            }

            public void onVideoCached() {
                notifyVideoCached();
            }

            public void onVideoComplete() {
                notifyVideoComplete();
            }
        };

        ad = new RewardVideoAD(context, allianceAd.getSdkInfo().getAppId(), allianceAd.getSdkInfo().getPosId(), adListener);
        ad.loadAD();

    }

    public void pause() {

    }

    public void resume() {

    }

}
