/*
 * Header view inflated from a layout resource, with a title, an arrow and a progress bar for the
 * three pull states. PullToRefreshBase calls showPullLabel, showReleaseLabel, showRefreshingLabel
 * and resetLayout as its state changes. The arrow flips with two 150 ms rotations that keep their
 * end state. The labels start as string resources; a setter's new text appears the next time a
 * show method runs.
 */
package com.melrevia.common.view.PullRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrevia.common.R;

/**
 * The lint warning is silenced because there is no (Context, AttributeSet) constructor, which XML
 * inflation needs; the view is built in code.
 */
@SuppressLint("ViewConstructor")
public class PullToRefreshHeadLayout extends FrameLayout
{
    static final int ANIMATION_DURATION = 150;
    private final ImageView arrowImage;
    private final ProgressBar progressBar;
    /**
     * Exposed directly; no method in this class writes lastUpdatedText.
     */
    public final TextView lastUpdatedText;
    public final TextView titleText;
    private final Animation releaseAnimation;
    private final Animation resetAnimation;
    private String pullLabel;
    private String refreshingLabel;
    private String releaseLabel;

    public PullToRefreshHeadLayout(Context context)
    {
        super(context);
        // Inflating with this as root attaches the layout's children to this FrameLayout and
        // returns this, so header is this view.
        ViewGroup header = (ViewGroup) LayoutInflater .from(context).inflate(R.layout.le_hd_view_pull_refresh_header_layout, this);
        titleText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        this.lastUpdatedText = (TextView) header.findViewById(R.id.pull_to_refresh_update_time);
        this.arrowImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        this.progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
        LinearInterpolator interpolator = new LinearInterpolator();
        // Turns the arrow -180 degrees about its center. setFillAfter keeps it flipped after the
        // animation ends.
        releaseAnimation = new RotateAnimation(0.0F, -180.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        releaseAnimation.setInterpolator(interpolator);
        releaseAnimation.setDuration(ANIMATION_DURATION);
        releaseAnimation.setFillAfter(true);
        // The reverse rotation, bringing the arrow back to its resting angle.
        resetAnimation = new RotateAnimation(-180.0F, 0.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        resetAnimation.setInterpolator(interpolator);
        resetAnimation.setDuration(ANIMATION_DURATION);
        resetAnimation.setFillAfter(true);
        this.pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        this.refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        this.releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
    }


    public void showPullLabel()
    {
        titleText.setText(pullLabel);
        // Clearing first stops any running rotation before the reset rotation starts.
        arrowImage.clearAnimation();
        arrowImage.startAnimation(resetAnimation);
    }

    /**
     * 刷新中
     */
    public void showRefreshingLabel()
    {
        titleText.setText(refreshingLabel);
        arrowImage.clearAnimation();
        // While refreshing, the arrow is hidden and the spinner shown in its place.
        arrowImage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 释放箭头状态
     */
    public void showReleaseLabel()
    {
        titleText.setText(releaseLabel);
        arrowImage.clearAnimation();
        arrowImage.startAnimation(releaseAnimation);
    }

    /**
     * 重置状态
     */
    public void resetLayout()
    {
        titleText.setText(pullLabel);
        arrowImage.setVisibility(View.VISIBLE);
        // GONE hides the spinner again after a refresh.
        progressBar.setVisibility(View.GONE);
    }

    public void setPullLabel(String pullLabel)
    {
        // Shown the next time showPullLabel or resetLayout runs.
        this.pullLabel = pullLabel;
    }

    public void setRefreshingLabel(String refreshingLabel)
    {
        this.refreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(String releaseLabel)
    {
        this.releaseLabel = releaseLabel;
    }

    public void setTextColor(int color)
    {
        titleText.setTextColor(color);
    }
}
