/*
 * Picks the vendor reward ad for an alliance entry: only entries with ad type 1 are considered,
 * and the SDK name selects the Toutiao, Baidu or QQ class; any other type or name returns null.
 */
package com.dordevel.ffadsdk.ad.reward;

import android.content.Context;

import com.dordevel.ffadsdk.ad.reward.vendor.BaiduRewardAd;
import com.dordevel.ffadsdk.ad.reward.vendor.QqRewardAd;
import com.dordevel.ffadsdk.ad.reward.vendor.ToutiaoRewardAd;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

class RewardAdFactory {
    /**
     * index is passed as the vendor's adRequestCounts, and adSlotId and pageName as its slotId and
     * slotKey; callers must handle null, as RewardAdLoader.createAd does.
     */
    public static BaseRewardAd create(Context context, String adSlotId, String pageName, AllianceAd allianceAd, int index, RewardAdListener listener) {
        if (allianceAd.getAdType() == 1) {
            switch (allianceAd.getSdkInfo().getSdkName()) {
                case "UNION_TOUTIAO":
                    return new ToutiaoRewardAd(context, index, adSlotId, pageName, allianceAd, listener);
                case "UNION_BAIDU":
                    return new BaiduRewardAd(context, index, adSlotId, pageName, allianceAd, listener);
                case "UNION_QQ":
                    return new QqRewardAd(context, index, adSlotId, pageName, allianceAd, listener);
            }
        }
        return null;
    }
}
