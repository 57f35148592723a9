/*
 * Ad type 2 reuses the self-rendered feed ad unchanged, including its content parsing, click
 * handling and exposure.
 */
package com.dordevel.ffadsdk.nativead.platform;

import android.content.Context;

import com.dordevel.ffadsdk.nativead.NativeAdListener;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public class DefaultNativeAd extends SelfRenderNativeAd {

    public DefaultNativeAd(Context context, int slotIndex,String appId, String posId, AllianceAd slot,
                           NativeAdListener adListener) {
        super(context, slotIndex,appId, posId, slot, adListener);
    }

}
