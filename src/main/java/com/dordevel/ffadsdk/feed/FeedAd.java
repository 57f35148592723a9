/*
 * Base for feed ads. A subclass stores the loaded creative in adData and then calls
 * notifyAdLoaded, which hands it to the host's FeedAdListener as a one-item list. Nothing is sent
 * when there is no listener or the ad is destroyed.
 */
package com.dordevel.ffadsdk.feed;

import android.content.Context;

import com.dordevel.ffadsdk.core.BaseAd;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.util.ArrayList;
import java.util.List;

public abstract class FeedAd extends BaseAd {
	/**
	 * Must be set by the subclass before notifyAdLoaded runs, because that method sends whatever
	 * is here, even null.
	 */
	protected FeedAdData adData;
	private FeedAdListener listener;

	public FeedAd(Context context, int index, String appId, String slotPlatId, AllianceAd ad, FeedAdListener listener) {
		super(context, index, appId, slotPlatId, ad);
		this.listener = listener;
	}

	protected void notifyAdLoaded() {
		if (listener != null && ! destroyed) {
			List<FeedAdData> li = new ArrayList<>();
			li.add(adData);
			listener.onAdLoaded(li);
		}
	}

}
