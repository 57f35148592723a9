package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * Round avatar view (the common CircleImageView) that can load its picture from a URL, showing
 * defaultResId while loading, on failure and for an empty URL.
 */
public class CircleImageView extends com.melrevia.common.view.circle.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url, int defaultResId) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(defaultResId);
            return;
        }
        // no cross-fade: the round drawing needs a plain bitmap drawable
        Glide.with(getContext()).load(url).placeholder(defaultResId).error(defaultResId).dontAnimate().into(this);
    }
}
