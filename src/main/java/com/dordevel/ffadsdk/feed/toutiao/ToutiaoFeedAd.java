/*
 * Feed ad backed by the Toutiao network's SDK. loadAd applies a configuration and then sends a
 * slot request. In the success callback, the first returned item is wrapped in an anonymous
 * FeedAdData, stored in adData and delivered through notifyAdLoaded. Each wrapper method forwards
 * to the wrapped item. Interaction callbacks call the BaseAd click and exposure reports before
 * they reach the host listener. Every failure goes to notifyError, including an empty result.
 */
package com.dordevel.ffadsdk.feed.toutiao;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.d0;
import com.bytedance.sdk.openadsdk.l;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.q;
import com.bytedance.sdk.openadsdk.w;
import com.dordevel.ffadsdk.AdSdk;
import com.dordevel.ffadsdk.feed.FeedAd;
import com.dordevel.ffadsdk.feed.FeedAdData;
import com.dordevel.ffadsdk.feed.FeedAdData.FeedAdInteractionListener;
import com.dordevel.ffadsdk.feed.FeedAdData.VideoStateListener;
import com.dordevel.ffadsdk.feed.FeedAdListener;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.common.AdUtils;

import java.util.List;

public class ToutiaoFeedAd extends FeedAd {
	public ToutiaoFeedAd(Context context, int index, String appId, String slotPlatId, AllianceAd ad, FeedAdListener listener) {
		super(context, index, appId, slotPlatId, ad, listener);
	}

	@Override
	protected void loadAd() {
		super.loadAd();
		// The configuration carries the network app id from the slot's sdk info, the host app name
		// and AdSdk.isEnabled(). It is applied before the slot request below.
		q.b(AdSdk.getContext(), new l.b_2().a(allianceAd.getSdkInfo().getAppId()).f(false).b(AdUtils.getAppName(context))
				.c(1).a(true).b(true).c(AdSdk.isEnabled())
				.a(new int[] { 4, 3 }).e(false).a());
		// The request uses the network position id and a size of 1080 by 1920.
		com.bytedance.sdk.openadsdk.a adSlot = new com.bytedance.sdk.openadsdk.a.b_2().a(allianceAd.getSdkInfo().getPosId()).a(true)
				.a(1080, 1920).a(1).a();
		q.a().b(context).a(adSlot, new p.b_2() {
			@Override
			public void a(List<w> list) {
				// A null or empty result becomes error 10007 with network code 0, and adData keeps
				// its previous value.
				if (list == null || list.isEmpty()){
					notifyError(new AdErrorInfo(10007, index, 0, "返回数据为空"));
					return;
				}
				// Only the first item is used; any others are dropped.
				w ttFeedAd = list.get(0);
				// Every wrapper method reads ttFeedAd, which is captured from this callback, so
				// the wrapper stays tied to this one result.
				adData = new FeedAdData() {
					@Override
					public void setMute(boolean mute) {
						ttFeedAd.a(mute);
					}

					@Override
					public View getAdView() {
						return ttFeedAd.getAdView();
					}

					@Override
					public String getDescription() {
						return ttFeedAd.getDescription();
					}

					@Override
					public String getTitle() {
						return ttFeedAd.getTitle();
					}

					@Override
					public Bitmap getImage() {
						return ttFeedAd.h();
					}

					@Override
					public String getImageUrl() {
						return ttFeedAd.i();
					}

					@Override
					public void setImage(Bitmap bitmap, int imageMode) {
						ttFeedAd.a(bitmap, imageMode);
					}

					@Override
					public void setVideoListener(final VideoStateListener listener) {
						// The adapter's a() calls the host's onVideoPlay and its b() calls
						// onVideoPause.
						ttFeedAd.a(new w.a() {
							@Override
							public void a() {
								listener.onVideoPlay();
							}

							@Override
							public void b() {
								listener.onVideoPause();
							}
						});
					}

					@Override
					public void registerViewForInteraction(@NonNull final ViewGroup container, @NonNull final List<View> clickViews,
							@NonNull final List<View> creativeViews, final FeedAdInteractionListener listener) {
						// a(View, d0) and b(View, d0) both count a click and pass the clicked view
						// to onAdClicked. a(d0) counts exposure and passes the container to
						// onAdShown, not a view from the network. Each host call sits in a try
						// block, so an exception thrown by the host listener does not propagate
						// back into the network's callback.
						d0.a adListener = new d0.a() {
							@Override
							public void a(View view, d0 value) {
								reportClick();
								try {
									listener.onAdClicked(view, adData);
								} catch (Exception e) {

								}
							}

							@Override
							public void b(View view, d0 value) {
								reportClick();
								try {
									listener.onAdClicked(view, adData);
								} catch (Exception e) {

								}
							}

							@Override
							public void a(d0 value) {
								reportExposure();
								try {
									listener.onAdShown(container, adData);
								} catch (Exception e) {

								}
							}
						};
						// The host's container, view lists and the adapter are handed to the
						// wrapped item, and nothing is reported until it calls back.
						ttFeedAd.a(container, clickViews, creativeViews, adListener);
					}
				};
				// adData must already be set before notifyAdLoaded puts it into the one-item list.
				// The loaded report goes out before the host hears of the load.
				reportLoaded();
				notifyAdLoaded();
			}

			@Override
			public void onError(int code, String message) {
				// The network's own code and message are kept inside error 10007.
				notifyError(new AdErrorInfo(10007, index, code, message));
			}
		});
	}
}
