/*
 * Refits on every width change and every text change by measuring the text with a copy of the
 * view's paint, stepping the size down one pixel at a time from the size captured at construction.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text that shrinks its text size (down to half the set size) until it fits its width.
 */
public class AutoScaleTextView extends AppCompatTextView {

    private float preferredSize;

    public AutoScaleTextView(Context context) {
        super(context);
        // Captured after super, so the size from XML or the style is the baseline; refit never
        // changes it, and later setTextSize calls do not update it.
        preferredSize = getTextSize();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferredSize = getTextSize();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preferredSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    private void refit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Also covers calls made from the superclass constructor, which can set text before
        // preferredSize is assigned.
        if (available <= 0 || preferredSize <= 0) {
            return;
        }
        String text = getText().toString();
        // A copy, so trial sizes do not touch the paint the view draws with.
        Paint paint = new Paint(getPaint());
        float size = preferredSize;
        paint.setTextSize(size);
        // Stops at half the preferred size even if the text still overflows: from 40 px it tries
        // 39, 38 and on, never below 20.
        while (size > preferredSize / 2 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Skipping an unchanged size avoids another layout pass.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
