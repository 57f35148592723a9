/*
 * Interstitial backed by the Toutiao network's express ads. loadAd applies a configuration, keeps
 * the SDK loader in adLoader and requests one express ad sized to the screen width. The first
 * returned ad is stored in adView, gets its callbacks from bindAdInteraction and is rendered. show
 * hands the activity to adView once it exists, and the network's callbacks drive the loaded,
 * exposure and click reports and the host notifications.
 */
package com.dordevel.ffadsdk.interstitial2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.e0;
import com.bytedance.sdk.openadsdk.l;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.q;
import com.bytedance.sdk.openadsdk.s;
import com.dordevel.ffadsdk.AdSdk;
import com.dordevel.ffadsdk.interstitial.BaseInterstitial;
import com.dordevel.ffadsdk.interstitial.InterstitialListener;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.DeviceUtils;

import java.util.List;

public class ToutiaoInterstitial extends BaseInterstitial {
	private e0 adView;
	private InterstitialListener listener4;
	private p adLoader;

	public ToutiaoInterstitial(Context context, int index, String appId, String slotPlatId, AllianceAd ad, InterstitialListener listener) {
		super(context, index, appId, slotPlatId, ad, listener);
		this.listener4 = listener;
	}

	@Override
	protected void loadAd() {
		super.loadAd();
		String unionAppId = allianceAd.getSdkInfo().getAppId();
		String unionPosId = allianceAd.getSdkInfo().getPosId();
		// The configuration carries the network app id, the host app label and a fixed true in the
		// place where the feed ad passes AdSdk.isEnabled().
		q.b(AdSdk.getContext(), new l.b_2().a(unionAppId).f(false).b(AdUtils.getAppLabel(context))
				.c(1).a(true).b(true).c(true)
				.a(new int[] { 4, 3 }).e(false).a());
		adLoader = q.a().b(context);

		// The express width is the screen width converted from px to dp, and 0 is passed as the
		// height.
		float expressViewWidth = DeviceUtils.px2dp(context, AdUtils.getScreenWidth(context));
		float expressViewHeight = 0;
		com.bytedance.sdk.openadsdk.a adSlot = new com.bytedance.sdk.openadsdk.a.b_2()
				.a(unionPosId)
				.a(true)
				.a(1)
				.a(expressViewWidth,expressViewHeight)
				.a(640, 320)
				.a();


		adLoader.c(adSlot, new p.g_2() {

			@Override
			public void d(List<e0> ads) {
				// An empty result is reported to the listener as a load error.
				if (ads == null || ads.size() == 0) {
					notifyError(new AdErrorInfo(10007, index, 0, "no ad returned"));
					return;
				}
				// Only the first ad is used. Loaded and presented are reported before rendering
				// starts.
				adView = ads.get(0);
				reportLoaded();
				notifyPresented();
				// Callbacks are attached before render is called, so events raised during
				// rendering reach them.
				bindAdInteraction(adView);
				adView.render();
			}

			@Override
			public void onError(int code, String message) {
				notifyError(new AdErrorInfo(10007, index, code, message));
			}
		});
	}

	private void bindAdInteraction(e0 ttExpressAd) {
		ttExpressAd.a(new e0.a() {
			// a(View, String, int) and a(View, float, float) are left empty, so nothing is
			// reported from them.
			@Override
			public void a(View view, String msg, int code) {
			}

			@Override
			public void a(View view, float width, float height) {

			}

			@Override
			public void b(View view, int type) {
				// b(View, int) reports exposure and sends onAdShownAgain through notifyShown.
				reportExposure();
				notifyShown();
			}

			// Calls the host listener directly instead of going through notifyDismissed, so
			// neither the null check nor the destroyed check applies here.
			@Override
			public void b() {
				//广告关闭回调
				listener4.onAdDismissed();
			}

			@Override
			public void a(View view, int type) {
				// a(View, int) counts a click and notifies the host through notifyClicked.
				reportClick();
				notifyClicked();
			}
		});
		// only download-type ads get the download listener
		if (ttExpressAd.a() != 4) {
			return;
		}
		//下载监听
		ttExpressAd.a(new s() {
			// This method and every other method of the download adapter is empty, so attaching it
			// reports nothing.
			@Override
			public void a(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void a(long totalBytes, String fileName, String appName) {
			}

			@Override
			public void b(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void c(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void c(String fileName, String appName) {
			}

			@Override
			public void q() {
			}
		});
	}

	@Override
	public void show(Activity activity) {
		// Does nothing until a load has returned an ad.
		if (adView != null) {
			adView.a(activity);
		}
	}
}
