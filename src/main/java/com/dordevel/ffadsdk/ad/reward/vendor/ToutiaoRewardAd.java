/*
 * Connects the com.bytedance openadsdk library to BaseRewardAd: loadAd calls q.b with the app id,
 * app name and AdSdk.isEnabled(), builds a slot from AdConfig, and passes it with a callback to
 * q.a().b(context).a. The callback's a(f0) keeps the ad and attaches a listener that forwards
 * close, click, show, reward, playback error and completion to the report and notify methods; b()
 * reports the cache and onError a load error.
 */
package com.dordevel.ffadsdk.ad.reward.vendor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.f0;
import com.bytedance.sdk.openadsdk.l;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.q;
import com.dordevel.ffadsdk.AdSdk;
import com.dordevel.ffadsdk.ad.reward.BaseRewardAd;
import com.dordevel.ffadsdk.ad.reward.RewardAdListener;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.AdErrorInfo;

public class ToutiaoRewardAd extends BaseRewardAd {
    /**
     * Null until the load callback a(f0) stores it; showAd does nothing before then.
     */
    private f0 ad;

    public ToutiaoRewardAd(Context context, int adRequestCounts, String slotId, String slotKey, AllianceAd allianceAd, RewardAdListener listener) {
        super(context, adRequestCounts, slotId, slotKey, allianceAd, listener);
    }

    @Override
    public void showAd() {
        if(ad != null) {
            // The cast throws ClassCastException if this ad was created with a context that is not
            // an Activity.
            ad.a((Activity)context);
        }
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        // Runs on every load and uses AdSdk.getContext(), not this ad's context; apart from the
        // app id, app name and AdSdk.isEnabled(), the builder arguments are fixed literals.
        q.b(AdSdk.getContext(), new l.b_2().a(allianceAd.getSdkInfo().getAppId())
                .f(false).b(AdUtils.getAppName(context)).c(1).a(true).b(true).c(AdSdk.isEnabled()).a(new int[]{4, 3}).e(false).a());
        // Without a config the load stops here with a log message and an error callback.
        if(config == null)
        {
            Logger.logErrorMessage("reward FFAdSlot == null， 请参考Demo配置slot");
            notifyError(new AdErrorInfo(10007, index, 0, "reward FFAdSlot == null"));
            return;
        }
        // Every AdConfig field ends up in the slot; a null or empty userId is replaced by a fixed
        // literal, and unset Builder ints arrive as 0, so a config built without setSize sends
        // width 0 and height 0.
        com.bytedance.sdk.openadsdk.a slot = new com.bytedance.sdk.openadsdk.a.b_2()
                .a(allianceAd.getSdkInfo().getPosId())
                .a(config.isMuted())
                .a(1)
                .a(config.getWidth(), config.getHeight())
                .c(TextUtils.isEmpty(config.getUserId())?"金币":config.getUserId())
                .d(config.getTimeout())
                .d(config.getExtra())
                .c(config.getOrientation())
                .b(config.getPlacement())
                .a();
        q.a().b(context).a(slot, new p.h_2() {
            @Override
            public void a(f0 loadedAd) {
                // The listener is attached before reportLoaded and notifyLoad, so a show started
                // from the app's onADLoad handler already has its events forwarded.
                ad = loadedAd;
                ad.a(new f0.a() {
                    @Override
                    public void l() {
                        notifyClose();
                    }

                    @Override
                    public void n() {
                        notifyClose();
                    }

                    @Override
                    public void m() {
                        reportClick();
                        notifyClick();
                    }

                    @Override
                    public void onAdShow() {
                        reportExposure();
                        notifyShow();
                        notifyExpose();
                    }

                    @Override
                    public void a(boolean b, int i, String s) {
                        // The reward is notified only when the flag reports a valid reward;
                        // the values are logged.
                        if (b) {
                            notifyReward();
                        }
                        Logger.logDebug("b" + b + " i" + i + " s" + s);
                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors use the notifyError overload that takes false first,
                        // unlike load errors below.
                        notifyError(false, new AdErrorInfo(10007, index, 0, "视频播放失败"));
                    }

                    @Override
                    public void onVideoComplete() {
                        notifyVideoComplete();
                    }
                });
                reportLoaded();
                notifyLoad();
            }

            @Override
            public void b() {
                // The only cache notification in this class, so it is what lets an earlier show()
                // reach showAd.
                notifyVideoCached();
            }

            @Override
            public void onError(int i, String s) {
                notifyError(new AdErrorInfo(10007, index, i, s));
            }
        });
    }

    @Override
    public void pause() {

    }

    public void resume() {

    }

}
