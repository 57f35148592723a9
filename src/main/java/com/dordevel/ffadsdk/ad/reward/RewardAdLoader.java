/*
 * Reward video loader on top of AdLoader: createAd builds each vendor ad through RewardAdFactory
 * and hands it the shared AdConfig, show forwards to whichever ad AdLoader holds as currentAd, and
 * load errors of type 0 reach the listener.
 */
package com.dordevel.ffadsdk.ad.reward;

import android.content.Context;

import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.AdLoader;
import com.dordevel.ffadsdk.core.BaseAd;

/**
 * 激励视频加载器
 */
class RewardAdLoader extends AdLoader {
    private RewardAdListener listener;
    private AdConfig config;

    public RewardAdLoader(Context context, RewardAdListener listener, AdConfig config) {
        super(context, "REWARD_VIDEO", false, null);
        this.listener = listener;
        this.config = config;
    }

    @Override
    protected BaseAd createAd(AllianceAd allianceAd) {
        // The factory returns null for unsupported entries, so config is set only on a real ad.
        BaseRewardAd baseRewardAd = RewardAdFactory.create(this.context, this.appId, this.posId, allianceAd, index, listener);
        if(null != baseRewardAd){
            baseRewardAd.setConfig(config);
        }
        return baseRewardAd;
    }

    public void show() {
        // Does nothing until AdLoader has set currentAd; the cast relies on every ad coming from
        // createAd.
        if (null != this.currentAd) {
            ((BaseRewardAd) this.currentAd).show();
        }
    }

    @Override
    protected void onLoadComplete() {
        super.onLoadComplete();
    }

    @Override
    protected void onLoadError(AdErrorInfo adErrorInfo) {
        super.onLoadError(adErrorInfo);
        // Only type 0 errors reach onError, with the error code and message; other types go only
        // through super.onLoadError.
        if(adErrorInfo.getType() == 0) {
            if(null != listener) {
                listener.onError(adErrorInfo.getCode(), adErrorInfo.getMessage());
            }
        }
    }
}
