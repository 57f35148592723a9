/*
 * Picks the banner class for one AllianceAd. getAdType 0 gives TemplateBannerAd, 2 gives
 * DefaultTemplateBannerAd, and 1 chooses by the SDK name in getSdkInfo. Any other type, or an
 * unlisted SDK name, returns null.
 */
package com.dordevel.ffadsdk.banner;

import android.content.Context;

import com.dordevel.ffadsdk.banner.vendor.BaiduBannerAd;
import com.dordevel.ffadsdk.banner.vendor.DefaultTemplateBannerAd;
import com.dordevel.ffadsdk.banner.vendor.TemplateBannerAd;
import com.dordevel.ffadsdk.banner.vendor.ToutiaoBannerAd;
import com.dordevel.ffadsdk.banner.vendor.TencentBannerAd;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

public class BannerAdFactory {

    /**
     * ffAdId is passed through as the second constructor argument of each banner class.
     */
    public static BaseBannerAd create(Context context, String appId, String pId, AllianceAd allianceAd, int ffAdId, BannerAdListener listener) {
        int adType = allianceAd.getAdType();
        switch (adType) {
            case 0: {
                return new TemplateBannerAd(context, ffAdId, appId, pId, allianceAd, listener);
            }
            case 2: {
                return new DefaultTemplateBannerAd(context, ffAdId, appId, pId, allianceAd, listener);
            }
            case 1: {
                // A null SDK name makes the String switch throw NullPointerException. For example,
                // type 1 with "UNION_QQ" yields TencentBannerAd.
                String unionSdkType = allianceAd.getSdkInfo().getSdkName();
                switch (unionSdkType) {
                    case "UNION_TOUTIAO": {
                        return new ToutiaoBannerAd(context, ffAdId, appId, pId, allianceAd, listener);
                    }
                    case "UNION_BAIDU": {
                        return new BaiduBannerAd(context, ffAdId, appId, pId, allianceAd, listener);
                    }
                    case "UNION_QQ": {
                        return new TencentBannerAd(context, ffAdId, appId, pId, allianceAd, listener);
                    }
                    default:
                        break;
                }
                // An unmatched name falls out of the inner switch here and reaches the final
                // return null.
                break;
            }
            default:
                break;
        }
        return null;
    }
}
