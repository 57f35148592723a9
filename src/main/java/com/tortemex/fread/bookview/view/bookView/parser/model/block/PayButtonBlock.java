/*
 * Renders the pay layout as a screen-wide bitmap and hit-tests touches against a fixed button
 * rectangle. draw builds that rectangle in block-local coordinates, so it must run before
 * onTouchEvent, which reads it. The base width and baseline offset accessors are redirected to
 * buttonWidth and buttonOffset.
 */
package com.tortemex.fread.bookview.view.bookView.parser.model.block;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.ToastUtils;
import com.tortemex.bookview.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.framework.utils.BitmapUtils;
import com.tortemex.fread.framework.utils.Logger;

public class PayButtonBlock extends BaseBlock {

    /**
     * Read once when the class loads.
     */
    public final static float SCREEN_WIDTH = CommonUtils.getScreenWidth();
    public final static float PAY_VIEW_HEIGHT = 200f;


    private String label;
    private int backgroundColor = 0x33F64344;
    private char[] punctuation = new char[]{' ', '\"', '”', ';', '；', '.', '。', '?', '？', '!', '！', '…'};
    /**
     * Returned as the baseline offset; 200 dp matches the bitmap height that draw uses.
     */
    private float buttonOffset = CommonUtils.dpToPx(200f);
    private float buttonWidth = SCREEN_WIDTH;
    /**
     * Null until the first draw. It spans left 20 dp, top 80 dp, right screen width minus 20 dp
     * and bottom 120 dp, relative to the block's x and y.
     */
    private RectF rectBtnPay;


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

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Converts the touch to block-local coordinates so it can be compared with rectBtnPay.
        // Example: a block at (0, 500) and a touch at (100, 600) give (100, 100). That point is
        // inside the rectangle when dpToPx maps 20, 80 and 120 dp to 20, 80 and 120 px.
        float eventx = event.getX() - getX();
        float eventy = event.getY() - getY();
        Logger.log("eventx:" + eventx + " eventy:" + eventy);
        Logger.log("rectBtnPay.left:" + rectBtnPay.left);
        Logger.log("rectBtnPay.right:" + rectBtnPay.right);
        Logger.log("rectBtnPay.top:" + rectBtnPay.top);
        Logger.log("rectBtnPay.bottom:" + rectBtnPay.bottom);

        switch (event.getAction()) {
            // Returns true for a press strictly inside the button, with the edges excluded;
            // presses elsewhere fall through to the final false.
            case MotionEvent.ACTION_DOWN:
                Logger.log("ACTION_DOWN");
                //判断滑动到的点所在的区域
                if (eventx > rectBtnPay.left && eventx < rectBtnPay.right) {
                    if (eventy > rectBtnPay.top && eventy < rectBtnPay.bottom) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.log("ACTION_MOVE");
                break;
            // A release inside the rectangle shows a toast and returns true; ACTION_MOVE and any
            // other action yield false.
            case MotionEvent.ACTION_UP:
                //判断滑动到的点所在的区域
                if (eventx > rectBtnPay.left && eventx < rectBtnPay.right) {
                    if (eventy > rectBtnPay.top && eventy < rectBtnPay.bottom) {
                        Logger.log("这里要相应点击事件了");
                        ToastUtils.showMessage("点击了button");
                        return true;
                    }
                }
                Logger.log("ACTION_UP");
                break;
        }

        Logger.log();
        Logger.log("onTouchEvent x:" + event.getX() + " y:" + event.getY());

        return false;
    }

    @Override
    public void release() {

    }

    /**
     * Stores into buttonOffset, so the base baselineOffset field is not used by this class.
     */
    @Override
    public void setBaselineOffset(float baselineOffset) {
        buttonOffset = baselineOffset;
    }

    @Override
    public void setWidth(float width) {
        buttonWidth = width;
    }

    @Override
    public float getBaselineOffset() {
        return buttonOffset;
    }

    @Override
    public float getWidth() {
        return buttonWidth;
    }

    /**
     * Copies the type, flags, offset, text and extra width. Width resets to the screen width, and
     * rectBtnPay stays null until the copy is drawn.
     */
    @Override
    public BaseBlock copy() {
        PayButtonBlock block = new PayButtonBlock();
        block.setType(getType());
        block.setSelected(selected);
        block.setFlagged(flagged);
        block.setBaselineOffset(getBaselineOffset());
        block.setText(getText());
        block.setExtraWidth(getExtraWidth());
        return block;
    }


    @Override
    public void draw(Canvas canvas, Paint paint) {

        Paint paintButton = new Paint(paint);
        View view = LayoutInflater.from(AppContext.context).inflate(R.layout.fy_pay_view, null);
        // The rectangle and bitmap are rebuilt on each draw. The bitmap is screen width by 200 dp
        // and is drawn with its top-left corner at (x, y).
        float left = CommonUtils.dpToPx(20);
        float top = CommonUtils.dpToPx(80);
        float right = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(20);
        float bottom = CommonUtils.dpToPx(120);
        rectBtnPay = new RectF(left, top, right, bottom);


        Logger.log("rectBtnPay left:" + rectBtnPay.left + "  " + "right:" + rectBtnPay.right);
        Logger.log("x:" + getX() + " y:" + getY());
        Bitmap bitmap = BitmapUtils.createViewBitmap(view, CommonUtils.getScreenWidth(), CommonUtils.dpToPx(200f));
        canvas.drawBitmap(bitmap, getX(), getY(), paintButton);
    }


    /**
     * Same kind value 4 as CustomViewBlock, outside the BaseBlock KIND constants.
     */
    @Override
    public int getKind() {
        return 4;
    }
}
