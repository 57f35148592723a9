/*
 * Block drawn either as a thin horizontal rule or as a rendered layout bitmap, chosen by viewType,
 * which defaults to Button. It keeps its own width and baseline offset fields behind overridden
 * accessors and reports kind 4. Touch events are logged but never consumed.
 */
package com.tortemex.fread.bookview.view.bookView.parser.model.block;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.bookview.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.framework.utils.BitmapUtils;
import com.tortemex.fread.framework.utils.Logger;

public class CustomViewBlock extends BaseBlock {

    /**
     * Selects the branch taken in draw and onTouchEvent; PayView draws nothing.
     */
    enum ViewType {
        Line, Button, PayView
    }

    private String label;
    private int backgroundColor = 0x33F64344;
    private char[] punctuation = new char[]{' ', '\"', '”', ';', '；', '.', '。', '?', '？', '!', '！', '…'};
    private ViewType viewType = ViewType.Button;
    /**
     * Shadows the base class value; the overrides below read and write this field instead.
     */
    private float baselineOffset;
    private float width;

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    @Override
    public void setBaselineOffset(float baselineOffset) {
        this.baselineOffset = baselineOffset;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public float getBaselineOffset() {
        return baselineOffset;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public boolean hasText() {
        return getText() != null && getText().length() > 0;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public String getLabel() {
        return label;
    }

    public char[] getPunctuation() {
        return punctuation;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public ViewType getViewType() {
        return viewType;
    }


    /**
     * Clears only the base text; the label, view type and colors stay.
     */
    @Override
    public void reset() {
        setText(null);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPunctuation(char[] punctuation) {
        this.punctuation = punctuation;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns false for every view type, so this block never claims an event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.log("onTouchEvent");
        switch (viewType) {
            case Button:
                logTouch(event);
                return false;
            case Line:
                return false;
            case PayView:
                onPayTouch(event);
            default:
                return false;
        }
    }


    private void logTouch(MotionEvent event) {
        int action = event.getAction();
        Logger.log();
        Logger.log("onTouchEvent x:" + event.getX() + " y:" + event.getY());
    }

    private void onPayTouch(MotionEvent event) {

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        switch (viewType) {
            case Line:
                Logger.log("draw line");
                Paint paintLine = new Paint(paint);
                paintLine.setStrokeWidth(CommonUtils.dpToPx(0.5f));
                // The line runs from x to the mirrored point screenWidth - x at height y, leaving
                // equal margins on both sides, with a 0.5 dp stroke and the caller's paint
                // otherwise.
                canvas.drawLine(getX(), getY(), CommonUtils.getScreenWidth() - getX(), getY(), paintLine);
                break;
            case Button:
                Paint paintButton = new Paint(paint);
                // The layout is inflated with no parent and rendered into an 800 × 400 px bitmap
                // whose top-left corner is placed at (x, y).
                View view = LayoutInflater.from(AppContext.context).inflate(R.layout.fy_pay_view, null);
                Logger.log("x:" + getX() + " y:" + getY());
                Bitmap bitmap = BitmapUtils.createViewBitmap(view, 800, 400);
                canvas.drawBitmap(bitmap, getX(), getY(), paintButton);
                break;
            default:
                break;
        }


    }

    /**
     * Copies the type, selection, flag, baseline offset, text and extra width. Width, label,
     * colors, punctuation and viewType take their defaults, so the copy draws as a Button.
     */
    @Override
    public BaseBlock copy() {
        CustomViewBlock block = new CustomViewBlock();
        block.setType(getType());
        block.setSelected(selected);
        block.setFlagged(flagged);
        block.setBaselineOffset(getBaselineOffset());
        block.setText(getText());
        block.setExtraWidth(getExtraWidth());
        return block;
    }

    @Override
    public void release() {

    }

    /**
     * 4 is not one of the KIND constants in BaseBlock; PayButtonBlock returns the same value.
     */
    @Override
    public int getKind() {
        return 4;
    }
}
