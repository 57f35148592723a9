/*
 * Shows a banner through the com.bytedance.sdk.openadsdk classes. loadAd calls q.b with a config
 * built from the SDK info's appId, gets a p from q.a().b(context), and builds a slot from the
 * posId and sizes. It then passes the slot and a p.g_2 callback to nativeAd.b. From a non-empty
 * list delivered to d, only the first ad is used: its callbacks report click and exposure, store
 * the view and notify ready, or report an error. getView returns adView, which stays null until
 * that view arrives.
 */
package com.dordevel.ffadsdk.banner.vendor;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.e0;
import com.bytedance.sdk.openadsdk.l;
import com.bytedance.sdk.openadsdk.m;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.q;
import com.bytedance.sdk.openadsdk.s;
import com.dordevel.ffadsdk.AdSdk;
import com.dordevel.ffadsdk.banner.BaseBannerAd;
import com.dordevel.ffadsdk.banner.BannerAdListener;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.DeviceUtils;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.util.List;

public class ToutiaoBannerAd extends BaseBannerAd {
    private p nativeAd;
    /**
     * Written only by the view callback a(View, float, float), just before notifyReady.
     */
    private View adView;

    public ToutiaoBannerAd(Context context, int adType, String appId, String appKey, AllianceAd allianceAd, BannerAdListener listener) {
        super(context, adType, appId, appKey, allianceAd, listener);
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        String ttAppId = allianceAd.getSdkInfo().getAppId();
        String ttAppKey = allianceAd.getSdkInfo().getPosId();
        // The config carries ttAppId and the app name from AdUtils.getAppName; the other builder
        // values are literals. Its first argument is AdSdk.getContext(), not the context passed to
        // this ad.
        q.b(AdSdk.getContext(), new l.b_2()
                .a(ttAppId)
                .f(false)
                .b(AdUtils.getAppName(context))
                .c(1)
                .a(true)
                .b(true)
                .c(true)
                .a(new int[]{4, 3})
                .e(false)
                .a());
        // Taken after the q.b call above, from q.a().b with this ad's context.
        nativeAd = q.a().b(context);
        // The slot gets ttAppKey, the fixed pair 600 and 90, and the screen width run through
        // DeviceUtils.px2dp with 0.0F.
        com.bytedance.sdk.openadsdk.a adSlot = new com.bytedance.sdk.openadsdk.a.b_2()
                .a(ttAppKey)
                .a(true)
                .a(600, 90)
                .a(DeviceUtils.px2dp(context, AdUtils.getScreenWidth(context)), 0.0F)
                .a();
        nativeAd.b(adSlot, new p.g_2() {
            @Override
            public void d(List<e0> list) {
                // A null or empty list ends the load as a load error. A null first ad below ends
                // it with nothing reported and no listener call.
                if (list == null || list.size() == 0) {
                    notifyError(new AdErrorInfo(10007, index, 0, "no ad returned"));
                    return;
                }
                // The load is reported as soon as the list is non-empty, before the null check and
                // render. Any ads after index 0 are ignored, so a list of three uses only the
                // first.
                reportLoaded();
                e0 ad =
                        list.get(0);
                if (ad == null) return;
                ad.a(30 * 1000);
                ad.a(new e0.b_2() {
                    @Override
                    public void a(View view, int type) {
                        reportClick();
                        notifyClick();
                    }

                    @Override
                    public void b(View view, int type) {
                        reportExposure();
                        notifyShow();
                    }

                    @Override
                    public void a(View view, float width, float height) {
                        // The view is stored before notifyReady, so a listener that calls getView
                        // from onReady gets it.
                        adView = view;
                        notifyReady();
                    }

                    // Rendering failed: the loaded ad reports a render error (type 1) and never
                    // gets onReady.
                    @Override
                    public void a(View view, String msg, int code) {
                        notifyError(false, new AdErrorInfo(10007, index, code, msg));
                    }




                });
                // The context must be an Activity for this cast. The first callback calls
                // notifyClose whatever int and string it receives; onCancel does nothing.
                ad.a((Activity) context, new m.a() {
                    @Override
                    public void a(int i, String s) {
                        notifyClose();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // render() is called only after both callback objects are attached.
                ad.render();
                int mInteractionType = ad.a();
                // When ad.a() returns 4, an s callback whose methods are all empty is attached;
                // any other value attaches nothing.
                switch (mInteractionType) {
                    case 4:
                        ad.a(new s() {
                            @Override
                            public void c(String fileName, String appName) {

                            }

                            @Override
                            public void a(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void b(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void c(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void a(long totalBytes, String fileName, String appName) {

                            }

                            @Override
                            public void q() {

                            }
                        });
                        break;
                    default:
                        break;
                }

            }

            // A load error (no fill, network failure) ends this alliance with the network's code
            // and message.
            @Override
            public void onError(int i, String s) {
                notifyError(new AdErrorInfo(10007, index, i, s));
            }
        });
    }

}
