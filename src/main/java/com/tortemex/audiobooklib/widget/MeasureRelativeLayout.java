/*
 * RelativeLayout whose height is fixed by its width: the width divided by aspectRatio, plus a
 * pixel offset. Both values come from MeasureFrameLayout attributes or default to 0.56 and 0.
 */
package com.tortemex.audiobooklib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tortemex.audiobooklib.R;

public class MeasureRelativeLayout extends RelativeLayout {

    private static final float DEFAULT_ASPECT_RATIO = 0.56F;

    private final float aspectRatio;
    private int offset;

    public MeasureRelativeLayout(Context context) {
        this(context, null);
    }

    public MeasureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.MeasureFrameLayout);
            aspectRatio = typedArray.getFloat(R.styleable.MeasureFrameLayout_aspectRatio, DEFAULT_ASPECT_RATIO);
            offset = typedArray.getDimensionPixelOffset(R.styleable.MeasureFrameLayout_offset, 0);
            typedArray.recycle();
        } else {
            aspectRatio = DEFAULT_ASPECT_RATIO;
            offset = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio is width over height, so the width is divided by it. Example: width 560 px,
        // ratio 0.56 and offset 20 give 1000 + 20 = 1020 px.
        int height = (int) (MeasureSpec.getSize(widthMeasureSpec)/ aspectRatio + offset);
        // The height is passed as EXACTLY, so the superclass and the children see a fixed height
        // whatever the parent asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * The offset is in pixels and is added to the ratio-based height when onMeasure next runs.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        postInvalidate();
    }

}
