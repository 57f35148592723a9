/*
 * Host callbacks for an interstitial's load result and for its show, click and dismiss events.
 */
package com.dordevel.ffadsdk.interstitial;

public interface InterstitialListener {
	void onAdClicked();
	void onAdDismissed();
	void onAdFailed(String message);
	void onAdPresented();
	void onAdReady();
	void onAdShownAgain();
}
