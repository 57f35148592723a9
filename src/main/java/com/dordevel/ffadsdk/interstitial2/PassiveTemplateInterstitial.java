/*
 * Template interstitial that keeps all of TemplateInterstitial's parsing, layout and reporting but
 * overrides show with an empty body, so show never adds its view to the window.
 */
package com.dordevel.ffadsdk.interstitial2;

import android.app.Activity;
import android.content.Context;

import com.dordevel.ffadsdk.interstitial.InterstitialListener;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public class PassiveTemplateInterstitial extends TemplateInterstitial {
	private InterstitialListener listener5;

	public PassiveTemplateInterstitial(Context context, int index, String appId, String slotPlatId, AllianceAd ad, InterstitialListener listener) {
		super(context, index, appId, slotPlatId, ad, listener);
		listener5 = listener;
	}

	// passive templates are not shown on request
	@Override
	public void show(Activity activity) {
	}
}
