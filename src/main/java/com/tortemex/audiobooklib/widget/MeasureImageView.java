/*
 * Image view that can set its height from its width. With a factor from XML or from setFactor, the
 * height is the width times that factor, and a GONE view gets a height of zero. A factor of -1
 * means normal image-view measuring.
 */
package com.tortemex.audiobooklib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tortemex.audiobooklib.R;

public class MeasureImageView extends AppCompatImageView {

    private static final float DEFAULT_FACTOR = 0.37F;

    private float factor = -1;

    public MeasureImageView(Context context) {
        this(context, null);
    }

    public MeasureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeasureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.MeasureFrameLayout);
            // Reads whichever MeasureFrameLayout attribute appears first in the set. When it gives
            // no value, -1 keeps normal measuring.
            factor = typedArray.getFloat(typedArray.getIndex(0), -1f);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (factor != -1) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int visibility = getVisibility();
            if (visibility == GONE) {
                setMeasuredDimension(width, 0);
            } else {
                // Example: a width of 1000 px with factor 0.37 gives a height of 370 px, since the
                // cast drops any fraction.
                int height = (int) (width * factor);
                setMeasuredDimension(width, height);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Passing -1 turns ratio sizing off.
     */
    public void setFactor(float factor) {
        this.factor = factor;
        invalidate();
    }
}
