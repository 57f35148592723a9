/*
 * Replaces the height spec with an exact one computed from the width spec before LinearLayout
 * measures, so children are laid out into that fixed height.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose height follows its width: height = width * factor (setFatcor). A factor of
 * 0 or less leaves the normal measuring.
 */
public class MeasureLinearLayout extends LinearLayout {

    private float factor;

    public MeasureLinearLayout(Context context) {
        super(context);
    }

    public MeasureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFatcor(float factor) {
        this.factor = factor;
        // Triggers a new measure so a changed ratio shows at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (factor > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 and factor 1.5 give exactly 450; the cast drops any fraction.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * factor), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
