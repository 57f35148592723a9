/*
 * Template splash ad, chosen by the factory for type 2; it adds nothing and behaves exactly as
 * ImageSplashAd, parsing the same JSON content and layout.
 */
package com.dordevel.ffadsdk.splash.vendor;

import android.content.Context;
import android.view.ViewGroup;

import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.splash.SplashCallback;

public class TemplateSplashAd extends ImageSplashAd {
    public TemplateSplashAd(Context context, int index, String adKey, String labelText, AllianceAd allianceAd, SplashCallback listener, ViewGroup container) {
        super(context, index, adKey, labelText, allianceAd, listener, container);
    }
}
