/*
 * Entry point for feed ads. Each getInstance call builds a new manager, and loadAd creates one
 * FeedAdLoader for that manager and starts it.
 */
package com.dordevel.ffadsdk.feed;

import android.content.Context;

import com.dordevel.ffadsdk.common.BaseAdComponent;
import com.dordevel.ffadsdk.common.Logger;

public class FeedAdManager extends BaseAdComponent {
	private Context context2;
	private FeedAdLoader loader;

	private FeedAdManager(Context context) {
		super(context);
	}

	public static FeedAdManager getInstance(Context context) {
		return new FeedAdManager(context);
	}

	public void loadAd(Context context, String appId, String posId, FeedAdListener listener) {
		// Only the first call on a manager loads anything; later calls do nothing, even if they
		// pass other ids or another listener.
		if (loader == null) {
			loader = new FeedAdLoader(context, listener);
			// Exceptions from load are only logged, and the listener is not told about them.
			try {
				loader.load(appId, posId);
			} catch (Exception e) {
				Logger.logErrorMessage(e.getMessage());
			}
		}
	}

}
