/*
 * Maps one network entry to the interstitial class that will load and show it. The choice is made
 * first by ad type and then, for type 1, by sdk name.
 */
package com.dordevel.ffadsdk.interstitial;

import android.content.Context;

import com.dordevel.ffadsdk.interstitial2.BaiduInterstitial;
import com.dordevel.ffadsdk.interstitial2.PassiveTemplateInterstitial;
import com.dordevel.ffadsdk.interstitial2.QqInterstitialAd;
import com.dordevel.ffadsdk.interstitial2.TemplateInterstitial;
import com.dordevel.ffadsdk.interstitial2.ToutiaoInterstitial;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public class InterstitialFactory {
	/**
	 * Returns null for any ad type other than 0, 1 or 2, and for type 1 with an sdk name other
	 * than the three listed, so callers must check the result for null. A null sdk name makes the
	 * string switch throw NullPointerException.
	 */
	public static BaseInterstitial create(Context context, String appId, String posId, AllianceAd allianceAd, int index, InterstitialListener listener) {
		BaseInterstitial baseInterstitial = null;

		// 1: union SDK ad, 0: template ad, 2: passive template ad
		switch (allianceAd.getAdType()) {
			case 1:
				String platId = allianceAd.getSdkInfo().getSdkName();
				switch (platId) {
					case "UNION_BAIDU":
						baseInterstitial = new BaiduInterstitial(context, index, appId, posId, allianceAd, listener);
						break;

					case "UNION_TOUTIAO":
						baseInterstitial = new ToutiaoInterstitial(context, index, appId, posId, allianceAd, listener);
						break;

					case "UNION_QQ":
						baseInterstitial = new QqInterstitialAd(context, index, appId, posId, allianceAd, listener);
						break;
				}

				// Without this break, type 1 would fall through into case 0 and replace the union
				// ad with a TemplateInterstitial.
				break;

			case 0:
				baseInterstitial = new TemplateInterstitial(context, index, appId, posId, allianceAd, listener);
				break;

			case 2:
				baseInterstitial = new PassiveTemplateInterstitial(context, index, appId, posId, allianceAd, listener);
				break;
		}

		return baseInterstitial;
	}
}
