/*
 * Zero-size FFAdView that tests visibility on a supplied container instead of on itself, since its
 * own 0 by 0 size would fail the 50-pixel minimum in isViewVisible.
 */
package com.dordevel.ffadsdk.FFCore.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FFEmptyAdView extends FFAdView {
    private ViewGroup container;

    public FFEmptyAdView(Context context, ViewGroup container) {
        super(context);
        this.container = container;
        this.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
    }

    @Override
    protected View getCheckView() {
        return container;
    }
}
