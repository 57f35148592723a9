/*
 * Adds nothing to EmptyRewardAd but its own type, so showing, pausing and resuming do nothing here
 * too, and loading is left to BaseRewardAd.
 */
package com.dordevel.ffadsdk.ad.reward.vendor;

import android.content.Context;

import com.dordevel.ffadsdk.ad.reward.RewardAdListener;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public class PlaceholderRewardAd extends EmptyRewardAd {
    public PlaceholderRewardAd(Context context, int adRequestCounts, String slotId, String slotKey, AllianceAd allianceAd, RewardAdListener listener) {
        super(context, adRequestCounts, slotId, slotKey, allianceAd, listener);
    }
}
