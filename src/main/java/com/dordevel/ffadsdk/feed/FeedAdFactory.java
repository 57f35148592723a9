/*
 * Chooses the FeedAd subclass for one network entry.
 */
package com.dordevel.ffadsdk.feed;

import android.content.Context;

import com.dordevel.ffadsdk.feed.toutiao.ToutiaoFeedAd;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public class FeedAdFactory {
	/**
	 * Returns null unless the entry has type 1 and the sdk name "UNION_TOUTIAO". A null sdk name
	 * makes the string switch throw NullPointerException. The ad is only constructed here.
	 */
	public static FeedAd create(Context context, String appId, String posId, AllianceAd allianceAd, int index, FeedAdListener listener) {
		FeedAd feedAd = null;
		// type 1: ad served through a union SDK
		if (allianceAd.getAdType() == 1) {
			String platId = allianceAd.getSdkInfo().getSdkName();
			switch (platId) {
				case "UNION_TOUTIAO":
					feedAd = new ToutiaoFeedAd(context, index, appId, posId, allianceAd, listener);
					break;
			}
		}
		return feedAd;
	}
}
