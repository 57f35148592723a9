/*
 * Reward ad backed by the Baidu RewardVideoAd SDK: loadAd sets the app id, builds the SDK ad with
 * a listener that maps its events onto BaseRewardAd's report and notify methods, and starts
 * loading. Failed loads are retried, while showAd, pause and resume pass straight to the SDK ad
 * once loadAd has created it.
 */
package com.dordevel.ffadsdk.ad.reward.vendor;

import android.content.Context;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.dordevel.ffadsdk.ad.reward.BaseRewardAd;
import com.dordevel.ffadsdk.ad.reward.RewardAdListener;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.AdErrorInfo;

public class BaiduRewardAd extends BaseRewardAd {
    private RewardVideoAd ad;
    /**
     * Number of reload attempts in the current load; reset by each loadAd.
     */
    private int retryCount;

    public BaiduRewardAd(Context context, int adRequestCounts, String slotId, String slotKey, AllianceAd allianceAd, RewardAdListener listener) {
        super(context, adRequestCounts, slotId, slotKey, allianceAd, listener);
    }

    @Override
    public void showAd() {
        if(null!=ad) {
            ad.show();
        }
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        retryCount = 0;
        // A static setting, applied on every load before the SDK ad is built with the position id.
        RewardVideoAd.setAppSid(allianceAd.getSdkInfo().getAppId());
        ad = new RewardVideoAd(context, allianceAd.getSdkInfo().getPosId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                reportExposure();
                notifyShow();
                notifyExpose();
            }

            @Override
            public void onAdClick() {
                reportClick();
                notifyClick();
            }

            @Override
            public void onAdClose(float playScale) {
                notifyClose();
            }

            @Override
            public void onVideoDownloadSuccess() {
                // Download success is the only load signal here, so loaded, load and cached are
                // reported together, and the cache notification may start a pending show.
                reportLoaded();
                notifyLoad();
                notifyVideoCached();
            }

            @Override
            public void onVideoDownloadFailed() {
                // A download failure is reported at once, without the retries used for onAdFailed.
                notifyError(new AdErrorInfo(10007, index, 0, "视频下载失败"));
            }

            @Override
            public void playCompletion() {
                // The reward is granted on play completion, right after the completion notice; the
                // playScale passed to onAdClose is ignored.
                notifyVideoComplete();
                notifyReward();
            }

            @Override
            public void onAdFailed(String s) {
                // Example: failures with retryCount 0 to 4 each reload and bump the count, so up
                // to six loads run; a failure at 5, or any failure once timedOut is set, reports
                // error 10007 with the SDK message.
                if (retryCount < 5 && !timedOut) {
                    ++retryCount;
                    Logger.logDebug("调用百度load第" + retryCount + "次");
                    ad.load();
                } else {
                    notifyError(new AdErrorInfo(10007, index, 0, s));
                }
            }
        });
        ad.load();
    }

    @Override
    public void pause() {
        if (null != this.ad) {
            ad.pause();
        }
    }

    @Override
    public void resume() {
        if (null != this.ad) {
            ad.resume();
        }
    }

}
