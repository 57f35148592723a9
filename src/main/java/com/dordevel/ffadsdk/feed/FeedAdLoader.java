package com.dordevel.ffadsdk.feed;

import android.content.Context;

import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.AdLoader;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

/**
 * Loader for "VERTICAL_VIDEO" slots that builds its ads through FeedAdFactory.
 */
class FeedAdLoader extends AdLoader {
	private FeedAdListener listener;

	public FeedAdLoader(Context context, FeedAdListener listener) {
		super(context, "VERTICAL_VIDEO", false, null);
		this.listener = listener;
	}

	@Override
	protected FeedAd createAd(AllianceAd allianceAd) {
		return FeedAdFactory.create(context, appId, posId, allianceAd, index, listener);
	}

	@Override
	protected void onLoadError(AdErrorInfo info) {
		// The base handling runs first. Then every error's code and message goes to the listener,
		// with no sub-code filter.
		super.onLoadError(info);
		if (listener != null) {
			listener.onError(info.getCode(), info.getMessage());
		}
	}
}
