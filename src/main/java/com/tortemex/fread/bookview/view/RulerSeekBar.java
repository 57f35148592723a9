package com.tortemex.fread.bookview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar with evenly spaced ruler marks over its track (the reader menu's font size bar):
 * rulerCount marks of rulerWidth pixels split the track into rulerCount + 1 steps. With
 * showTopOfThumb the thumb is drawn over the marks.
 */
public class RulerSeekBar extends AppCompatSeekBar {

    private int rulerCount = 0;
    private int rulerWidth = 2;
    private int rulerColor = 0xFFEEEEEE;
    private boolean showTopOfThumb = false;
    private final Paint rulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rulerRect = new Rect();

    public RulerSeekBar(Context context) {
        super(context);
    }

    public RulerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RulerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRulerCount(int rulerCount) {
        this.rulerCount = Math.max(0, rulerCount);
        invalidate();
    }

    public void setRulerWidth(int rulerWidth) {
        this.rulerWidth = rulerWidth;
        invalidate();
    }

    public void setRulerColor(int rulerColor) {
        this.rulerColor = rulerColor;
        invalidate();
    }

    public void setShowTopOfThumb(boolean showTopOfThumb) {
        this.showTopOfThumb = showTopOfThumb;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rulerCount <= 0) {
            return;
        }
        rulerPaint.setColor(rulerColor);
        int left = getPaddingLeft();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int step = width / (rulerCount + 1);
        int centerY = getHeight() / 2;
        int half = Math.max(1, getHeight() / 8);
        for (int i = 1; i <= rulerCount; i++) {
            int x = left + step * i;
            rulerRect.set(x - rulerWidth / 2, centerY - half, x + (rulerWidth + 1) / 2, centerY + half);
            canvas.drawRect(rulerRect, rulerPaint);
        }
        if (showTopOfThumb && getThumb() != null) {
            // The marks were drawn over the thumb: draw it again on top.
            canvas.save();
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            getThumb().draw(canvas);
            canvas.restore();
        }
    }
}
