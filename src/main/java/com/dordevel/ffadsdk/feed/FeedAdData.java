/*
 * Network-neutral view of one loaded feed creative: its text, image, ad view and mute switch, plus
 * hooks for video state and for binding host views. In ToutiaoFeedAd, registerViewForInteraction
 * reports clicks and exposure through FeedAdInteractionListener, and VideoStateListener receives
 * play and pause.
 */
package com.dordevel.ffadsdk.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public interface FeedAdData {
	void setMute(boolean mute);
	View getAdView();
	String getDescription();
	String getTitle();
	Bitmap getImage();
	String getImageUrl();
	void setImage(Bitmap bitmap, int width);
	void setVideoListener(VideoStateListener listener);
	/**
	 * The container and both view lists are marked non-null, but the listener is not.
	 */
	void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @NonNull List<View> creativeViews, FeedAdInteractionListener listener);

	interface FeedAdInteractionListener {
		void onAdClicked(View view, FeedAdData data);
		void onAdDismissed(FeedAdData data);
		void onAdShown(View view, FeedAdData data);
	}

	interface VideoStateListener {
		void onVideoPlay();
		void onVideoPause();
	}
}
