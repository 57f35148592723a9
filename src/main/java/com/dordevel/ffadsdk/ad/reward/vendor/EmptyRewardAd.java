/*
 * Reward ad with no vendor behind it: showAd, pause and resume do nothing and loading is left to
 * BaseRewardAd, so a show() call is recorded but never plays anything.
 */
package com.dordevel.ffadsdk.ad.reward.vendor;

import android.content.Context;

import com.dordevel.ffadsdk.ad.reward.BaseRewardAd;
import com.dordevel.ffadsdk.ad.reward.RewardAdListener;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public class EmptyRewardAd extends BaseRewardAd {
    public EmptyRewardAd(Context context, int adRequestCounts, String slotId, String slotKey, AllianceAd allianceAd, RewardAdListener listener) {
        super(context, adRequestCounts, slotId, slotKey, allianceAd, listener);
    }

    @Override
    public void showAd() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

}
