/*
 * Chooses the native ad class for a slot entry from its ad type and, for network ads, from its SDK
 * name.
 */
package com.dordevel.ffadsdk.nativead;

import android.content.Context;

import com.dordevel.ffadsdk.nativead.platform.BaiduNativeAd;
import com.dordevel.ffadsdk.nativead.platform.DefaultNativeAd;
import com.dordevel.ffadsdk.nativead.platform.QqNativeAd;
import com.dordevel.ffadsdk.nativead.platform.SelfRenderNativeAd;
import com.dordevel.ffadsdk.nativead.platform.ToutiaoNativeAd;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

class NativeAdFactory {
    public static BaseNativeAd create(Context context, String appId, String posId, AllianceAd slot,int index, NativeAdListener listener) {
        // Type 1 is split by SDK name into BaiduNativeAd, ToutiaoNativeAd or QqNativeAd. Type 0
        // gives SelfRenderNativeAd and type 2 gives DefaultNativeAd. Any other type, or type 1
        // with an unmatched name, returns null, which callers must check.
        switch(slot.getAdType()){
            case 1:
                switch (slot.getSdkInfo().getSdkName()){
                    case "UNION_BAIDU":
                        return new BaiduNativeAd(context, index,appId, posId, slot, listener);
                    case "UNION_TOUTIAO":
                        return new ToutiaoNativeAd(context, index,appId, posId, slot, listener);
                    case "UNION_QQ":
                        return new QqNativeAd(context, index,appId, posId, slot, listener);
                }
                break;
            case 0:
                return new SelfRenderNativeAd(context, index,appId, posId, slot, listener);
            case 2:
                return new DefaultNativeAd(context, index,appId, posId, slot, listener);
        }
        return null;
    }
}
