/*
 * Builds the same banner as TemplateBannerAd: its only override, loadAd, just calls the parent, so
 * the template is parsed and laid out identically.
 */
package com.dordevel.ffadsdk.banner.vendor;

import android.content.Context;

import com.dordevel.ffadsdk.banner.BannerAdListener;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public class DefaultTemplateBannerAd extends TemplateBannerAd {

    public DefaultTemplateBannerAd(Context context, int adType, String appId, String appKey, AllianceAd allianceAd, BannerAdListener listener) {
        super(context, adType, appId, appKey, allianceAd, listener);
    }

    @Override
    protected void loadAd() {
        super.loadAd();
    }
}
