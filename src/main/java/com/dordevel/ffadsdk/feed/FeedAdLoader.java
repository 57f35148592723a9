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
		// The base handling runs first. Then the error's code and message go to the listener,
		// except one network's failure (type 2): the next network is tried.
		super.onLoadError(info);
		if (listener != null && info.getType() != AdErrorInfo.TYPE_ALLIANCE) {
			listener.onError(info.getCode(), info.getMessage());
		}
	}
}
