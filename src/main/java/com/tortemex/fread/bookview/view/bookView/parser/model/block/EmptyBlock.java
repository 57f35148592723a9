/*
 * Placeholder block of kind KIND_NONE that has no text, draws nothing and ignores touches.
 */
package com.tortemex.fread.bookview.view.bookView.parser.model.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class EmptyBlock extends BaseBlock {

    @Override
    public int getKind() {
        return KIND_NONE;
    }

    @Override
    public boolean hasText() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

    }

    /**
     * Yields null rather than a new block, so anything copying blocks gets no object back for this
     * one.
     */
    @Override
    public BaseBlock copy() {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


    @Override
    public void release() {

    }
}
