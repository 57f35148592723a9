/*
 * Picks the network-specific stick video ad for one slot entry, returning null when the entry
 * cannot be served.
 */
package com.dordevel.ffadsdk.stickvideo;

import android.content.Context;

import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.stickvideo.gdt.GdtStickVideoAd;

public class StickVideoAdFactory {

    public static StickVideoAdBase createAd(Context context, String appid, String slotId, AllianceAd allianceAd, int index, StickVideoListener listener) {
        StickVideoAdBase ad = null;
        // The do-while(false) lets the type check break out early, so an entry whose type is not 1
        // yields null.
        do {
            if (allianceAd.getAdType() != 1) {
                break;
            }
            String mediaId = allianceAd.getSdkInfo().getSdkName();
            switch (mediaId) {
                case "UNION_QQ":
                    ad = new GdtStickVideoAd(context, index, appid, slotId, allianceAd, listener);
                    break;
                // Toutiao and unknown SDK names fall through with ad still null.
                case "UNION_TOUTIAO":
                default:
                    break;
            }

        } while (false);
        return ad;
    }

}
