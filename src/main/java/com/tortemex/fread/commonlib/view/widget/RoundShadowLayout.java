/*
 * Gives itself a white rounded background and an elevation in init. It also clips children to that
 * background's outline, so content inside gets the same rounded corners.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Card frame with rounded corners and a light shadow behind its content (book covers).
 */
public class RoundShadowLayout extends RelativeLayout {

    public RoundShadowLayout(Context context) {
        super(context);
        init();
    }

    public RoundShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** Shadow depth in pixels. */
    public void setShadowRadius(int radius) {
        // The value is in pixels, not dp, and replaces the 2 dp elevation set in init.
        setElevation(radius);
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Corner radius 4 dp: on a density 3 screen that is 12 px, with a 6 px elevation.
        background.setCornerRadius(4 * density);
        setBackground(background);
        setElevation(2 * density);
        setClipToOutline(true);
    }
}
