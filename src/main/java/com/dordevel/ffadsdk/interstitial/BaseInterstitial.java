/*
 * Base for interstitial ads. It keeps the host InterstitialListener and offers notify methods that
 * subclasses call from network callbacks. Each notify call is skipped when there is no listener or
 * the ad is destroyed. Subclasses implement show.
 */
package com.dordevel.ffadsdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.dordevel.ffadsdk.core.BaseAd;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public abstract class BaseInterstitial extends BaseAd {
	private InterstitialListener listener;

	public BaseInterstitial(Context context, int index, String appId, String slotPlatId, AllianceAd ad, InterstitialListener listener) {
		super(context, index, appId, slotPlatId, ad);
		this.listener = listener;
	}

	@Override
	protected void release() {
		super.release();
	}

	protected void notifyClicked() {
		if (listener != null && ! destroyed) {
			listener.onAdClicked();
		}
	}

	protected void notifyDismissed() {
		if (listener != null && ! destroyed) {
			listener.onAdDismissed();
		}
	}

	/**
	 * Mind the mapping: notifyShown calls onAdShownAgain, while notifyPresented calls
	 * onAdPresented.
	 */
	protected void notifyShown() {
		if (listener != null && ! destroyed) {
			listener.onAdShownAgain();
		}
	}

	protected void notifyPresented() {
		if (listener != null && ! destroyed) {
			listener.onAdPresented();
		}
	}

	public abstract void show(Activity activity);
}
