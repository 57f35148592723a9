/*
 * A custom view for choosing the reader's text color and background color. It paints a preview
 * strip with sample text and a complete button, then a two-dimensional color area, then a lower
 * strip that fades from the color sampled in the upper area to black. Each of the two markers
 * (font and background) has a point in the upper area and a point on the lower strip, and its
 * final color is read from the lower strip. init must run before the view is measured or drawn,
 * because every size, icon and marker is set there. A touch down picks the region and the active
 * marker, and each later event moves that marker, recomputes the color and redraws. An up inside
 * the complete button, after a down there, reports the colors and marker positions to the
 * listener.
 */
package com.tortemex.android.view.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.android.R;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.BookSettingInfo;

public class ColorPickerView extends View {
    /**
     * 颜色变化监听
     */
    private OnColorChangedListener mChangedListener;
    //渐变区域画笔
    private Paint colorAreaPaint = new Paint();
    //预览区域高度
    private int exampleHeight = 0;
    // 预览区域画笔
    private Paint examplePaint = new Paint();
    // 预览区域文字
    private String exampleText = "自定义主题展示";
    // 预览区域字体大小
    private float exampleFontSize = 0;
    // 预览区域字体高度校正
    private float exampleFontHeightTrim = 0;

    // 确定按钮宽度
    private float completeWidth = 0;
    // 确定按钮高度
    private float completeHeight = 0;
    // 确定按钮背景色
    private int completeBgColor = 0x7f000000;
    // 确定按钮文字色
    private int completeTextColor = 0xffffffff;
    // 确定按钮文字大小
    private int completeTextSize = 0;
    // 确定按钮右边距
    private float completeMarginRight = 0;
    //确定按钮文字
    private String completeText = "";

    //是否拖动文字选择点
    private boolean isDownFont = false;
    //是否进入渐变区域
    private boolean isColorArea = false;
    //是否选择完成
    private boolean isComplete = false;
    //背景色
    private int bgColor;
    //字体色
    private int fontColor;
    /**
     * The two gradient stops of the lower strip. Index 0 is the color sampled from the upper area
     * at the active marker, and index 1 is always opaque black. Both onDraw's shader and
     * getRightColor read them, so the drawn strip and the computed color stay in step.
     */
    private int[] mBottomColors;
    private Bitmap fontBitmap;//字体选色图标
    private Bitmap bgBitmap;//背景选色图标
    /**
     * Taken from the font icon's width and used for both axes: half of it centers each icon on its
     * point, and all of it is the half-width of the hit box in isFontBtn.
     */
    private float bitmapHeight;
    //字体选色起始点
    private PointF fontSelectPoint1;
    //背景选色起始点
    private PointF bgSelectPoint1;
    //字体选色偏移量
    private PointF fontSelectPoint2;
    //背景选色偏移量
    private PointF bgSelectPoint2;
    private Paint bgPaint = new Paint();
    private Paint fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //字体大小
    private int fontSize = 12;
    //渐变背景
    private Bitmap mGradualChangeBitmap;
    private Paint colorArea2Paint;
    //各部分距离左边
    private int margin;
    /**
     * mWidth and mHeight stay zero until init sets them, and onMeasure reports them as they are.
     */
    private int mWidth;
    private int mHeight;
    //下边渐变颜色区域高度
    private int colorArea2Height;
    //渐变颜色区域宽度
    private int colorAreaWidth;
    //上边渐变颜色区域高度
    private int colorAreaHeight;
    //标题
    private String title = "拖动调整背景和文字颜色";
    private Context context;

    /**
     * @param context Context
     */
    public ColorPickerView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The layout from top to bottom is the preview strip, a margin, the upper area, a margin, the
     * lower strip, then a margin. For example, at 3 px per dip on a 1080x1920 screen:
     * exampleHeight=120, margin=48, colorArea2Height=72, mHeight=960+120=1080,
     * colorAreaHeight=1080-144-72-120=744, colorAreaWidth=1080-96=984.
     */
    public void init(BookSettingInfo settingInfo, OnColorChangedListener listener) {
        mChangedListener = listener;
        exampleHeight = Tools.dipToPixel(40);
        // 视图区域宽度
        mWidth = Tools.getScreenWidth();
        // 视图区域高度
        mHeight = Tools.getScreenHeight() / 2 + exampleHeight;
        // 各区域左边距
        margin = Tools.dipToPixel(16);
        // 颜色区域高度
        colorArea2Height = Tools.dipToPixel(24);
        // 颜色区域宽度
        colorAreaWidth = mWidth - margin * 2;
        // 上边渐变区域高度
        colorAreaHeight = mHeight - margin * 3 - colorArea2Height - exampleHeight;
        // 字体颜色
        fontColor = settingInfo.getFontColor();
        // 背景颜色
        bgColor = settingInfo.getBgColor();

        completeText = context.getString(R.string.complete);
        completeWidth = Tools.dipToPixel(56);
        completeHeight = Tools.dipToPixel(32);
        completeMarginRight = Tools.dipToPixel(10);
        completeTextSize = Tools.dipToPixel(14);

        //下边渐变颜色区域画笔
        colorArea2Paint = new Paint();
        colorArea2Paint.setStyle(Paint.Style.FILL);
        colorArea2Paint.setStrokeWidth(1);
        colorArea2Paint.setColor(settingInfo.getBgColor());

        fontBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_font_color);
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_bg_color);
        bitmapHeight = fontBitmap.getWidth();
        //字体选色起始点
        fontSelectPoint1 = new PointF(settingInfo.getCustomFontX1(), settingInfo.getCustomFontY1());
        //背景选色起始点
        bgSelectPoint1 = new PointF(settingInfo.getCustomBgX1(), settingInfo.getCustomBgY1());
        //字体选色偏移量
        fontSelectPoint2 = new PointF(settingInfo.getCustomFontX2(), 0);
        //背景选色偏移量
        bgSelectPoint2 = new PointF(settingInfo.getCustomBgX2(), 0);
        mBottomColors = new int[2];
        //渐变最左边颜色
        mBottomColors[0] = settingInfo.getBgColor();
        //渐变最右边颜色
        mBottomColors[1] = 0xff000000;
        fontSize = Tools.dipToPixel(12);
        exampleFontSize = Tools.dipToPixel(20);
        examplePaint.setTextSize(exampleFontSize);
        // The descent is kept so the sample text's baseline can be raised by it in onDraw, which
        // centers the glyphs in the strip.
        exampleFontHeightTrim = examplePaint.getFontMetrics().descent;
        examplePaint.getFontMetrics().descent = 0;
        examplePaint.getFontMetrics().ascent = 0;
        bgPaint.setColor(0xff000000);
        fontPaint.setColor(0xffffffff);
        fontPaint.setTextSize(fontSize);

        // Stored positions are clamped into the current areas before sampling, so the coordinates
        // passed to getLeftColor below are never negative.
        proofFontPoint(fontSelectPoint1.x, fontSelectPoint1.y);
        proofFontPoint2(fontSelectPoint2.x);
        proofBgPoint(bgSelectPoint1.x, bgSelectPoint1.y);
        proofBgPoint2(bgSelectPoint2.x);
        //计算渐变区域起始色
        colorArea2Paint.setColor(getLeftColor(fontSelectPoint1.x - margin, fontSelectPoint1.y - margin - exampleHeight));
        mBottomColors[0] = colorArea2Paint.getColor();
        fontColor = getRightColor(fontSelectPoint2.x - margin);
        colorArea2Paint.setColor(getLeftColor(bgSelectPoint1.x - margin, bgSelectPoint1.y - margin - exampleHeight));
        mBottomColors[0] = colorArea2Paint.getColor();
        bgColor = getRightColor(bgSelectPoint2.x - margin);
        invalidate();
    }

    /**
     * Layers are painted in order: a black backdrop, the preview strip in bgColor with sample text
     * in fontColor, the button, the title, both color areas, both upper markers, and then only the
     * active marker's lower icon.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制视图区域
        canvas.drawRect(0, 0, mWidth, mHeight, bgPaint);

        // 绘制测试区域外框
        examplePaint.setColor(bgColor);
        canvas.drawRect(0, 0, mWidth, exampleHeight, examplePaint);
        //按内容绘制测试区域
        examplePaint.setColor(fontColor);
        examplePaint.setTextSize(exampleFontSize);

        //绘制示例文字，居中显示
        canvas.drawText(
                exampleText,
                margin,
                (exampleHeight - exampleFontSize) / 2 + exampleFontSize - exampleFontHeightTrim,//校正
                examplePaint);

        // 绘制确定按钮
        examplePaint.setColor(completeBgColor);
        // This is the button's left edge. isCompleteArea uses the same threshold, so the drawn
        // button and its hit area line up.
        float x_temp = mWidth - completeWidth - completeMarginRight;
        canvas.drawRect(
                x_temp,
                (exampleHeight - completeHeight) / 2,
                x_temp + completeWidth,
                (exampleHeight + completeHeight) / 2,
                examplePaint);

        // 绘制确定按钮文字
        examplePaint.setColor(completeTextColor);
        examplePaint.setTextSize(completeTextSize);
        // Text width is estimated as one text size per character. For example, a 2-character label
        // at 42 px inside a 168 px button starts (168-84)/2 = 42 px past the button's left edge.
        canvas.drawText(completeText,
                (completeWidth - completeText.length() * completeTextSize) / 2 + x_temp,
                (exampleHeight - completeTextSize) / 2 + completeTextSize - examplePaint.getFontMetrics().descent,
                examplePaint);

        //绘制标题
        canvas.drawText(title, (mWidth - title.length() * fontSize) / 2, exampleHeight + fontSize, fontPaint);

        // 绘制上边渐变区域
        canvas.drawBitmap(getGradual(), null, new Rect(margin, exampleHeight + margin, margin + colorAreaWidth, exampleHeight + margin + colorAreaHeight), colorAreaPaint);
        //绘制下边渐变区域
        mBottomColors[0] = colorArea2Paint.getColor();
        // The shader is rebuilt on every draw because mBottomColors[0] changes as the upper marker
        // moves. It spans x from margin to margin+colorAreaWidth, the same range that
        // getRightColor maps to 0..1.
        Shader mShader2 = new LinearGradient(margin, exampleHeight + margin + colorAreaHeight + margin, margin + colorAreaWidth, exampleHeight + margin + colorAreaHeight + margin + colorArea2Height, mBottomColors, null, Shader.TileMode.MIRROR);
        colorArea2Paint.setShader(mShader2);
        canvas.drawRect(new Rect(margin, exampleHeight + margin + colorAreaHeight + margin, margin + colorAreaWidth, exampleHeight + margin + colorAreaHeight + margin + colorArea2Height), colorArea2Paint);

        // 绘制图标
        canvas.drawBitmap(fontBitmap, fontSelectPoint1.x - bitmapHeight / 2, fontSelectPoint1.y - bitmapHeight / 2, colorAreaPaint);
        canvas.drawBitmap(bgBitmap, bgSelectPoint1.x - bitmapHeight / 2, bgSelectPoint1.y - bitmapHeight / 2, colorAreaPaint);

        // 绘制下边导向图标
        if (isDownFont) {
            // Subtracting (icon size - strip height)/2 from the strip's top edge centers the icon
            // vertically on the lower strip.
            canvas.drawBitmap(fontBitmap, fontSelectPoint2.x - bitmapHeight / 2, exampleHeight + margin + colorAreaHeight + margin - (bitmapHeight - colorArea2Height) / 2, colorAreaPaint);
        } else {
            canvas.drawBitmap(bgBitmap, bgSelectPoint2.x - bitmapHeight / 2, exampleHeight + margin + colorAreaHeight + margin - (bitmapHeight - colorArea2Height) / 2, colorAreaPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always the size computed in init.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();//移动的x坐标
        float y = event.getY();//移动的y坐标

        // The order matters here. isCompleteArea sets isComplete first, and isColorArea then reads
        // it. isFontBtn may switch the active marker before this same event moves it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 如果是按下
            isCompleteArea(x, y);
            isColorArea(x, y);
            isFontBtn(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_UP && isComplete) {
            // 如果是抬起，且按下区域在确定按钮区
            isCompleteArea(x, y);
            // The release point is checked again, so the listener fires only when both the down
            // and the up land on the button.
            if (isComplete) {
                setChangedListener();
            }
            return true;
        }

        // Down and move events, and any up not preceded by a button press, reach this point. An up
        // after a button press has already returned above.
        if (!isComplete) {
            if (isColorArea) {
                // Moving a marker in the upper area changes the lower strip's left stop, so the
                // final color is re-read at the unchanged lower marker.
                if (isDownFont) {
                    //字体色--上边取色
                    proofFontPoint(x, y);
                    //字体色--计算下边起始色
                    colorArea2Paint.setColor(getLeftColor(fontSelectPoint1.x - margin, fontSelectPoint1.y - margin - exampleHeight));
                    mBottomColors[0] = colorArea2Paint.getColor();
                    //字体色--下边导向点颜色
                    fontColor = getRightColor(fontSelectPoint2.x - margin);
                } else {
                    //背景色--上边取色
                    proofBgPoint(x, y);
                    //背景色--计算下边起始色
                    colorArea2Paint.setColor(getLeftColor(bgSelectPoint1.x - margin, bgSelectPoint1.y - margin - exampleHeight));
                    mBottomColors[0] = colorArea2Paint.getColor();
                    //背景色--下边导向点颜色
                    bgColor = getRightColor(bgSelectPoint2.x - margin);
                }
            } else {
                // 如果是下边导向
                if (isDownFont) {
                    // 字体
                    proofFontPoint2(x);
                    // On the lower strip only x matters, and the left stop is kept as it is.
                    fontColor = getRightColor(fontSelectPoint2.x - margin);
                } else {
                    // 背景
                    proofBgPoint2(x);
                    bgColor = getRightColor(bgSelectPoint2.x - margin);
                }
            }
            invalidate();
        }

        return true;
    }

    /**
     * The positions passed here are the same ones init reads back from BookSettingInfo, so the
     * markers can be placed again.
     */
    private void setChangedListener() {
        if (mChangedListener != null) {
            mChangedListener.onColorChanged(fontColor, bgColor,
                    fontSelectPoint1.x, fontSelectPoint1.y,
                    bgSelectPoint1.x, bgSelectPoint1.y,
                    fontSelectPoint2.x, bgSelectPoint2.x);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The icons are decoded only in init, so a view attached again needs init before it draws.
        // The gradient bitmap is rebuilt on demand by getGradual.
        if (mGradualChangeBitmap != null && !mGradualChangeBitmap.isRecycled()) {
            mGradualChangeBitmap.recycle();
            mGradualChangeBitmap = null;
        }

        if (fontBitmap != null && !fontBitmap.isRecycled()) {
            fontBitmap.recycle();
            fontBitmap = null;
        }

        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 生成color bitmap
     */
    private Bitmap getGradual() {

        // The bitmap is created once and cached, sized from the colorAreaWidth and colorAreaHeight
        // set in init.
        if (mGradualChangeBitmap == null) {
            Paint leftPaint = new Paint();
            leftPaint.setStrokeWidth(1);
            // RGB_565 has no alpha channel and coarse channels, so colors sampled by getPixel are
            // opaque and slightly quantized.
            mGradualChangeBitmap = Bitmap.createBitmap(colorAreaWidth, colorAreaHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(mGradualChangeBitmap);
            // With null positions the six stops are spaced evenly across the width, and the last
            // one is not followed by a return to the first.
            int[] leftColors = new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xff0000ff, 0xffff00ff};
            Shader leftShader = new LinearGradient(0, colorAreaHeight / 2, colorAreaWidth, colorAreaHeight / 2, leftColors, null, Shader.TileMode.REPEAT);
            LinearGradient shadowShader = new LinearGradient(colorAreaWidth / 2, 0, colorAreaWidth / 2, colorAreaHeight, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
            // SCREEN gives s+d-s*d per channel. White at the top turns every hue white, and black
            // at the bottom leaves the hue pure. For example, red at half height with gray 0.5
            // gives (1, 0.5, 0.5).
            ComposeShader shader = new ComposeShader(leftShader, shadowShader, PorterDuff.Mode.SCREEN);
            leftPaint.setShader(shader);
            canvas.drawRect(0, 0, colorAreaWidth, colorAreaHeight, leftPaint);
        }

        return mGradualChangeBitmap;
    }

    /**
     * 判断是否打色字按钮上
     */
    private void isFontBtn(float x, float y) {
        // The hit box is twice the icon size on each axis. Only a tap on the inactive marker
        // switches: tapping the active one changes nothing.
        if (!isDownFont && x > fontSelectPoint1.x - bitmapHeight && x < fontSelectPoint1.x + bitmapHeight
                && y > fontSelectPoint1.y - bitmapHeight && y < fontSelectPoint1.y + bitmapHeight) {
            isDownFont = true;
        } else if (isDownFont && x > bgSelectPoint1.x - bitmapHeight && x < bgSelectPoint1.x + bitmapHeight
                && y > bgSelectPoint1.y - bitmapHeight && y < bgSelectPoint1.y + bitmapHeight) {
            isDownFont = false;
        }
    }

    /**
     * 判断是否在渐变区域内
     */
    private void isColorArea(float x, float y) {
        // x is not checked, and the preview strip counts as part of the upper area. Any touch
        // below the upper area, or at y<=0, drives the lower strip instead.
        if (y > 0 && y < exampleHeight + margin + colorAreaHeight) {
            if (isComplete) {
                isColorArea = false;
            } else {
                isColorArea = true;
            }
        } else {
            isColorArea = false;
        }
    }

    /**
     * 判断是否在完成区域，如果在，isComplete置为true
     */
    private void isCompleteArea(float x, float y) {
        // 显示区域高度范围内，且x大于确定按钮坐标起始点
        if (y > 0 && y < exampleHeight && x >= mWidth - completeWidth - completeMarginRight) {
            isComplete = true;
        } else {
            isComplete = false;
        }
    }

    /**
     * 校证字体色取色点位置
     */
    private void proofFontPoint(float x, float y) {
        // The clamp matches the rectangle where onDraw places the gradient bitmap. Subtracting
        // margin and exampleHeight+margin therefore yields bitmap coordinates from 0 up to the
        // width and height.
        if (x < margin) {
            fontSelectPoint1.x = margin;
        } else if (x > margin + colorAreaWidth) {
            fontSelectPoint1.x = margin + colorAreaWidth;
        } else {
            fontSelectPoint1.x = x;
        }

        if (y < exampleHeight + margin) {
            fontSelectPoint1.y = exampleHeight + margin;
        } else if (y > exampleHeight + margin + colorAreaHeight) {
            fontSelectPoint1.y = exampleHeight + margin + colorAreaHeight;
        } else {
            fontSelectPoint1.y = y;
        }
    }

    /**
     * 校证背景色取色点位置
     */
    private void proofBgPoint(float x, float y) {
        if (x < margin) {
            bgSelectPoint1.x = margin;
        } else if (x > margin + colorAreaWidth) {
            bgSelectPoint1.x = margin + colorAreaWidth;
        } else {
            bgSelectPoint1.x = x;
        }

        if (y < exampleHeight + margin) {
            bgSelectPoint1.y = exampleHeight + margin;
        } else if (y > exampleHeight + margin + colorAreaHeight) {
            bgSelectPoint1.y = exampleHeight + margin + colorAreaHeight;
        } else {
            bgSelectPoint1.y = y;
        }
    }

    /**
     * 校证字体色下边导向点
     */
    private void proofFontPoint2(float x) {
        // The range matches the lower strip's horizontal extent, so x-margin lies in
        // 0..colorAreaWidth.
        if (x < margin) {
            fontSelectPoint2.x = margin;
        } else if (x > margin + colorAreaWidth) {
            fontSelectPoint2.x = margin + colorAreaWidth;
        } else {
            fontSelectPoint2.x = x;
        }
    }

    /**
     * 校证背景色下边导向点
     */
    private void proofBgPoint2(float x) {
        if (x < margin) {
            bgSelectPoint2.x = margin;
        } else if (x > margin + colorAreaWidth) {
            bgSelectPoint2.x = margin + colorAreaWidth;
        } else {
            bgSelectPoint2.x = x;
        }
    }

    /**
     * 根据坐标获取上边颜色
     */
    private int getLeftColor(float x, float y) {
        // Only the upper bound is clamped, because the proof methods already keep coordinates at
        // or above zero. A point on the far right edge gives x = colorAreaWidth = 984, which
        // becomes 983.
        Bitmap temp = getGradual();
        int intX = (int) x;
        int intY = (int) y;

        if (intX >= temp.getWidth()) {
            intX = temp.getWidth() - 1;
        }
        if (intY >= temp.getHeight()) {
            intY = temp.getHeight() - 1;
        }
        int c = temp.getPixel(intX, intY);
        return c;
    }


    /**
     * 获取右边颜色
     */
    private int getRightColor(float x) {
        // The color is a linear blend from mBottomColors[0] at p=0 to black at p=1. For example,
        // with a left color 0xFFFF8080 and p=0.5, red is 255+round(-127.5)=128 and green is
        // 128-64=64, which gives 0xFF804040.
        int so = mBottomColors[0];
        int dst = mBottomColors[1];

        float p = x / colorAreaWidth;

        int a, r, g, b, sa, sr, sg, sb, da, dr, dg, db;

        sa = Color.alpha(so);
        sr = Color.red(so);
        sg = Color.green(so);
        sb = Color.blue(so);

        da = Color.alpha(dst);
        dr = Color.red(dst);
        dg = Color.green(dst);
        db = Color.blue(dst);

        a = ave(sa, da, p);
        r = ave(sr, dr, p);
        g = ave(sg, dg, p);
        b = ave(sb, db, p);

        return Color.argb(a, r, g, b);
    }


    /**
     * When p is in 0..1 the result stays between s and d, so each channel remains a valid 0..255
     * value.
     */
    private int ave(int s, int d, float p) {
        return s + Math.round(p * (d - s));
    }

    /**
     * 颜色变化接口
     */
    public interface OnColorChangedListener {
        /**
         * 颜色变化后的处理
         *
         * @param fontColor
         * @param bgColor
         * @param fontSelectPointX1
         * @param fontSelectPointY1
         * @param bgSelectPointX1
         * @param bgSelectPointY1
         * @param fontSelectPointX2
         * @param bgSelectPointX2
         */
        void onColorChanged(int fontColor, int bgColor,
                            float fontSelectPointX1, float fontSelectPointY1,
                            float bgSelectPointX1, float bgSelectPointY1,
                            float fontSelectPointX2, float bgSelectPointX2);
    }
}
