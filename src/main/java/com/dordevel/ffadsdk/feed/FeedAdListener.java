/*
 * Host callbacks for a feed request: either the loaded ads or an error code and message.
 */
package com.dordevel.ffadsdk.feed;

import java.util.List;

public interface FeedAdListener {
	void onAdLoaded(List<FeedAdData> adList);
	void onError(int code, String message);
}
