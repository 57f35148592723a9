/*
 * Host entry point for interstitials. Every getInstance call returns a new manager, loadAd starts
 * one InterstitialLoader per manager, and show forwards to that loader.
 */
package com.dordevel.ffadsdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.dordevel.ffadsdk.common.BaseAdComponent;
import com.dordevel.ffadsdk.common.Logger;

public class InterstitialManager extends BaseAdComponent {
	private static InterstitialManager instance;
	private InterstitialLoader loader;

	private InterstitialManager(Context context) {
		super(context);
	}

	public static InterstitialManager getInstance(Context context) {
		return new InterstitialManager(context);
	}

	public void loadAd(Context context, String appId, String posId, InterstitialListener listener) {
		// Only the first call on a manager loads anything. Exceptions from load are logged and not
		// passed to the listener.
		if (loader == null) {
			loader = new InterstitialLoader(context, listener);
			try {
				loader.load(appId, posId);
			} catch (Exception e) {
				Logger.logErrorMessage(e.getMessage());
			}
		}
	}

	/**
	 * Must follow loadAd on the same manager, because loader is only set there.
	 */
	public void show(Activity activity) {
		loader.show(activity);
	}
}
