/*
 * Interstitial loader. createAd asks InterstitialFactory for the class that fits each network
 * entry. Load errors of type 0 reach the host as onAdFailed, and show forwards to the ad that was
 * created.
 */
package com.dordevel.ffadsdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.AdLoader;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

/**
 * Loader for "TABLE_SCREEN" slots. It keeps the created ad in currentAd so show can reach it.
 */
public class InterstitialLoader extends AdLoader {
	private InterstitialListener listener;

	public InterstitialLoader(Context context, InterstitialListener listener) {
		super(context, "TABLE_SCREEN", false, null);
		this.listener = listener;
	}

	@Override
	protected BaseInterstitial createAd(AllianceAd allianceAd) {
		return InterstitialFactory.create(context, appId, posId, allianceAd, index, listener);
	}

	@Override
	protected void onLoadError(AdErrorInfo info) {
		super.onLoadError(info);
		// The base handling runs first. Only type 0 errors are forwarded, and only their message;
		// the code is dropped.
		if (info.getType() == 0 && listener != null) {
			listener.onAdFailed(info.getMessage());
		}
	}

	/**
	 * Does nothing until an ad has been created. The cast assumes currentAd came from createAd
	 * above.
	 */
	public void show(Activity activity) {
		if (currentAd != null) {
			((BaseInterstitial)currentAd).show(activity);
		}
	}
}
