/*
 * Interstitial backed by the Baidu mobads SDK. loadAd sets the app id, creates the network ad for
 * the position id and attaches a listener that turns network events into reports and host
 * notifications, then starts loading. show displays the ad only once the network reports it ready.
 */
package com.dordevel.ffadsdk.interstitial2;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.dordevel.ffadsdk.interstitial.BaseInterstitial;
import com.dordevel.ffadsdk.interstitial.InterstitialListener;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public class BaiduInterstitial extends BaseInterstitial {
	private InterstitialAd ad;
	private InterstitialListener listener2;

	public BaiduInterstitial(Context context, int index, String appId, String slotPlatId, AllianceAd ad, InterstitialListener listener) {
		super(context, index, appId, slotPlatId, ad, listener);
		listener2 = listener;
	}

	@Override
	protected void loadAd() {
		super.loadAd();
		// The app sid is set before the ad object is created and loaded.
		InterstitialAd.setAppSid(context, allianceAd.getSdkInfo().getAppId());
		ad = new InterstitialAd(context, allianceAd.getSdkInfo().getPosId());
		ad.setListener(new InterstitialAdListener() {
			@Override
			public void onAdClick(InterstitialAd arg0) {
				reportClick();
				notifyClicked();
			}

			// Dismissal is not forwarded, so the host gets no onAdDismissed from this class.
			@Override
			public void onAdDismissed() {
			}

			@Override
			public void onAdFailed(String message) {
				// The network supplies no code, so -1 is passed along with its message.
				notifyError(new AdErrorInfo(10007, index, -1, message));
			}

			@Override
			public void onAdPresent() {
				reportExposure();
				notifyShown();
			}

			// Readiness reaches the host as onAdPresented, while the onAdPresent event above
			// reaches it as onAdShownAgain.
			@Override
			public void onAdReady() {
				notifyPresented();
				reportLoaded();
			}
		});

		ad.loadAd();
	}

	@Override
	public void show(Activity activity) {
		// A call made before load or before the ad is ready does nothing.
		if (ad != null && ad.isAdReady()) {
			ad.showAd(activity);
		}
	}
}
