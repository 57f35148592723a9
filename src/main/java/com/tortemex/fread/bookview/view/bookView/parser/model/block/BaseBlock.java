/*
 * Abstract base for one item placed on a page, holding its position, width, baseline offset, a
 * type code, text and selected or flagged state behind plain accessors. Subclasses supply the
 * kind, drawing, touch handling, copying, reset and release.
 */
package com.tortemex.fread.bookview.view.bookView.parser.model.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public abstract class BaseBlock {

    /**
     * Values that getKind may return; EmptyBlock returns KIND_NONE and TextBlock returns
     * KIND_TEXT.
     */
    public static final int KIND_NONE = 0;
    public static final int KIND_TEXT = 1;
    public static final int KIND_IMAGE = 2;
    /**
     * Distinct powers of two, so they can be OR-ed into one int.
     */
    public static final int FLAG_FIRST = 1;
    public static final int FLAG_SECOND = 2;
    public static final int FLAG_THIRD = 4;
    /**
     * Default for type until setType is called.
     */
    public static final int NO_TYPE = -1;

    /**
     * Protected so subclasses can add it to the width when drawing; TextBlock extends its
     * selection and underline by it.
     */
    protected float extraWidth;
    private float x, y , width , baselineOffset;
    private int type = NO_TYPE;
    private String text = "";

    /**
     * Protected, and read directly by subclasses in draw and copy.
     */
    protected boolean selected = false;

    protected boolean flagged = false;

    public void setExtraWidth(float extraWidth) {
        this.extraWidth = extraWidth;
    }

    public abstract int getKind();

    public abstract boolean hasText();

    public abstract void reset();

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract BaseBlock copy();

    public abstract boolean onTouchEvent(MotionEvent event);

    public void setBaselineOffset(float baselineOffset) {
        this.baselineOffset = baselineOffset;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getExtraWidth() {
        return extraWidth;
    }


    public void setY(float y) {
        this.y = y;
    }

    public float getBaselineOffset() {
        return baselineOffset;
    }

    public int getType() {
        return type;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public abstract void release();
}
