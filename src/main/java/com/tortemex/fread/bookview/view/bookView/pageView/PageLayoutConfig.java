/*
 * Computes the geometry, spacing and paints for a reading page from the screen size, the notch
 * height and the saved reading preferences. Each constructor seeds default gaps and then calls
 * loadSettings. loadSettings reads the font size and colors, calls setFontSize for the
 * size-dependent gaps, and derives the header, footer and content areas. It then configures the
 * paints and estimates how many characters fit on a page. setFontSize, setTopOffset and
 * applyColors later adjust parts of that state in place, while getBackground lazily decodes a
 * screen-sized bitmap that recycleBackground or applyColors releases.
 */
package com.tortemex.fread.bookview.view.bookView.pageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.NotchUtils;
import com.tortemex.bookview.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;

public class PageLayoutConfig {

    /**
     * Value in dp; loadSettings and setTopOffset convert it with dpToPx for the top and header
     * padding.
     */
    public final int baseMargin = 20;

    /**
     * 字体大小
     */
    public float fontSize = CommonUtils.dpToPx(20);
    /**
     * 正文内容页面坐标
     */
    public float paddingLeft;
    public float paddingTop;
    /**
     * 字体颜色
     */
    public int textColor = Color.TRANSPARENT;
    /**
     * 除正文内容外，辅助元素颜色
     */
    public int lineColor = Color.TRANSPARENT;
    public int bgColor = Color.TRANSPARENT;
    /**
     * -1 means no background image; getBackground decodes only when bgId differs from -1.
     */
    public int bgId = -1;
    /**
     * Decoded lazily by getBackground and cached until applyColors or recycleBackground recycles
     * it and sets it back to null.
     */
    private Bitmap backgroundBitmap = null;
    /**
     * 正文画笔
     */
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public float marginLeft;
    public float marginRight;
    /**
     * 上下头部高度
     */
    public int headerHeight = 0;
    public int topPadding = 0;
    public int headerPadding = 0;
    public int titleHeight = 0;
    public int footerHeight = 0;
    public int footerMarginTop = 0;
    public int footerMarginBottom = 0;
    public int footerFontSize = 0;

    /**
     * Added to footerMarginTop, so a larger value grows the footer and shrinks contentHeight; the
     * second constructor stores it before loadSettings reads it.
     */
    public int extraTopOffset = 0;

    /**
     * 中间部分宽度
     */
    public float contentWidth;
    /**
     * 中间部分高度
     */
    public float contentHeight;

    /**
     * 字间距
     */
    public float lineSpacing;
    /**
     * 正文宽度减去一个字宽
     */
    public float lastLineWidth;

    public int screenWidth;
    public int screenHeight;

    /**
     * Estimated characters per page: the rows that fit in contentHeight times the whole characters
     * per row, recomputed whenever the font size, settings or top offset change.
     */
    public int maxWordCount;

    private Context context;

    /**
     * 页面开始y坐标偏移量
     */
    public int offsetY = 0;

    /**
     * 字体大小档位
     */
    public static int[] fontSizes = {16, 18, 20, 22, 24};

    public static float maxContentWidth = CommonUtils.dpToPx(140);

    /**
     * 行间距
     */
    public float lineGap;
    /**
     * 段间距
     */
    public float paraSpacing;
    public int tipTextSize;
    /**
     * 标题和正文间距
     */
    public float titleGap;
    public float footerGap;

    // 各字号对应的间距表，下标与 fontSizes 一致

    private int[] lineGapTable = {10, 12, 14, 16, 18};
    private int[] paraGapTable = {20, 24, 28, 32, 36};
    private int[] tipSizeTable = {21, 23, 25, 27, 29};
    private int[] titleGapTable = {11, 13, 15, 17, 19};
    private int[] footerGapTable = {47, 47, 47, 47, 47};

    /**
     * Replaces the colors and drops the cached background so the next getBackground call decodes
     * it again. Black text on the 0xFFF7F7F7 background gets gray 0xFFAAAAAA title, footer and
     * accent paints; every other pair gives them the text color.
     */
    public void applyColors(int textColor, int bgColor, int bgId) {
        try {
            this.bgColor = bgColor;
            this.bgId = bgId;
            if (backgroundBitmap != null && false == backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }

            this.textColor = textColor;
            textPaint.setColor(this.textColor);

            if (this.textColor == Color.BLACK && bgColor == 0xFFF7F7F7) {
                titlePaint.setColor(0xFFAAAAAA);
                footerPaint.setColor(0xFFAAAAAA);
                accentPaint.setColor(0xFFAAAAAA);
            } else {
                titlePaint.setColor(this.textColor);
                footerPaint.setColor(this.textColor);
                accentPaint.setColor(this.textColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * set font size
     */
    public void setFontSize(final float fz, float spacing_mult) {
        try {
            Logger.log("setFontLine fz:" + fz);
            this.fontSize = CommonUtils.dpToPx(fz);
            textPaint.setTextSize(fontSize);

            // num is one less than the whole characters that fit in contentWidth, and the leftover
            // width is spread over num - 1 gaps. Example: contentWidth 1000 and fontSize 60 give
            // num 15 and lineSpacing (1000 - 900) / 14 ≈ 7.14. On the first call from loadSettings
            // contentWidth is still 0, so num is -1; loadSettings recomputes these values
            // afterwards.
            int num = (int) (contentWidth / fontSize - 1);
            lineSpacing = (contentWidth - num * fontSize) / (num - 1);
            lastLineWidth = contentWidth - fontSize;

            // A size not found in fontSizes falls back to row 0, the 16 dp values. A size of 20
            // matches index 2 and selects a line gap of 14, paragraph gap 28, tip size 25, title
            // gap 15 and footer gap 47, all in dp.
            int tableNo = 0;
            for (int i = 0; i < fontSizes.length; i++) {
                if (fz == fontSizes[i]) {
                    tableNo = i;
                    break;
                }
            }

            lineGap = CommonUtils.dpToPx(lineGapTable[tableNo]);
            paraSpacing = CommonUtils.dpToPx(paraGapTable[tableNo]);
            tipTextSize = CommonUtils.dpToPx(tipSizeTable[tableNo]);
            titleGap = CommonUtils.dpToPx(titleGapTable[tableNo]);
            footerGap = CommonUtils.dpToPx(footerGapTable[tableNo]);
            // The result is rows times columns, with the new size's line gap. Example: contentHeight
            // 1500, lineGap 40, fontSize 60 gives (int)(1540 / 100) = 15 rows and (int)(1000 / 60)
            // = 16 columns, so 240 characters.
            maxWordCount = (int) ((contentHeight + lineGap) / (lineGap + fontSize)) * (int) (contentWidth / fontSize);

            tipPaint.setTextSize(tipTextSize);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the table value until the next setFontSize call.
     */
    public void setParaSpacing(float spacing) {
        paraSpacing = spacing;
    }

    /**
     * Returns null while bgId is -1 and nothing is cached. Any other bgId decodes the same mipmap
     * resource, scaled by fitBitmap to the screen size, and context must already be set by
     * loadSettings.
     */
    public Bitmap getBackground() {
        if (bgId != -1 && backgroundBitmap == null) {
            backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.reader_bg_one);
            backgroundBitmap = CommonUtils.fitBitmap(backgroundBitmap, screenWidth, screenHeight);
        }
        return backgroundBitmap;
    }

    public PageLayoutConfig(Context context, View view) {
        // These defaults stand only until loadSettings calls setFontSize, which overwrites all
        // five from the table row for the saved size.
        lineGap = CommonUtils.dpToPx(15);
        paraSpacing = CommonUtils.dpToPx(30);
        tipTextSize = CommonUtils.dpToPx(25);
        titleGap = CommonUtils.dpToPx(15);
        footerGap = CommonUtils.dpToPx(47);
        loadSettings(context, view);
    }

    public PageLayoutConfig(Context context, View view, int extraTopOffset) {
        lineGap = CommonUtils.dpToPx(15);
        paraSpacing = CommonUtils.dpToPx(30);
        tipTextSize = CommonUtils.dpToPx(25);
        titleGap = CommonUtils.dpToPx(15);
        footerGap = CommonUtils.dpToPx(47);

        this.extraTopOffset = extraTopOffset;
        loadSettings(context, view);
    }

    /**
     * 读取阅读设置并计算页面布局
     */
    public void loadSettings(Context context, View view) {
        try {
            screenWidth = CommonUtils.getScreenWidth();
            screenHeight = CommonUtils.getScreenHeight();
            this.context = context;

            // The preference value is in dp; the default of 20 matches index 2 of fontSizes.
            float fontSize = (float) PreferenceUtils.getValue("KeyFontSize2", 20);
            this.fontSize = CommonUtils.dpToPx(fontSize);
            // Here contentWidth and contentHeight still hold zero on first load, or the previous
            // layout on reload. The width-based values computed now are therefore redone at the
            // end of this method, and only the table gaps and text size are kept.
            setFontSize(fontSize, 1);


            textColor = PreferenceUtils.getValue("KeyFontColor", 0xFF543723);
            bgColor = PreferenceUtils.getValue("KeyBgColor", 0xFFF8E6C4);
            bgId = PreferenceUtils.getValue("KeyBgId", 0);

            // Same gray rule as applyColors; lineColor feeds the title, footer and accent paints
            // below.
            if (textColor == Color.BLACK && bgColor == 0xFFF7F7F7) {
                lineColor = 0xFFAAAAAA;
            } else {
                lineColor = textColor;
            }

            // 刘海屏超出 20dp 的部分加到顶部边距
            int top = 0;
            // Example: if dpToPx(20) is 60 and the notch is 90 px, top is 30; a notch of 60 px or
            // less adds nothing.
            int notchHeight = NotchUtils.getNotchHeight(AppContext.context);
            if (notchHeight > CommonUtils.dpToPx(20)) {
                top = notchHeight - CommonUtils.dpToPx(20);
            }

            topPadding = CommonUtils.dpToPx(baseMargin) + top;
            headerPadding = CommonUtils.dpToPx(baseMargin);
            titleHeight = CommonUtils.dpToPx(12);
            headerHeight = topPadding + titleHeight + headerPadding;
            footerMarginTop = CommonUtils.dpToPx(25) + extraTopOffset;
            footerMarginBottom = CommonUtils.dpToPx(30);
            footerFontSize = CommonUtils.dpToPx(12);
            // Example: if dpToPx maps 25, 12 and 30 dp to 75, 36 and 90 px and extraTopOffset is
            // 0, footerHeight is 201 px.
            footerHeight = footerMarginTop + footerFontSize + footerMarginBottom;

            marginLeft = CommonUtils.dpToPx(25);
            marginRight = CommonUtils.dpToPx(25);
            paddingLeft = marginLeft;
            paddingTop = headerHeight;
            contentWidth = screenWidth - marginLeft - marginRight;
            contentHeight = screenHeight - headerHeight - footerHeight;
            textPaint.setTextSize(this.fontSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(textColor);

            textPaint.setTypeface(Typeface.DEFAULT);

            titlePaint.setTextSize(titleHeight);
            titlePaint.setColor(lineColor);

            footerPaint.setTextSize(footerFontSize);
            footerPaint.setColor(lineColor);

            accentPaint.setColor(lineColor);

            // tipPaint becomes a fresh copy of textPaint, so it inherits its typeface, alignment
            // and anti-aliasing; the size set earlier by setFontSize is reapplied to the copy.
            tipPaint = new Paint(textPaint);
            tipPaint.setColor(textColor);
            tipPaint.setTextSize(tipTextSize);

            // Same formulas as setFontSize, now with the real content width and the table lineGap.
            int num = (int) (contentWidth / this.fontSize - 1);
            lineSpacing = (contentWidth - num * this.fontSize) / (num - 1);
            lastLineWidth = contentWidth - this.fontSize;
            maxWordCount = (int) ((contentHeight + lineGap) / (lineGap + this.fontSize)) * (int) (contentWidth / this.fontSize);

            Logger.log("showMaxWord:" + maxWordCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recycleBackground() {
        if (backgroundBitmap != null && false == backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * Pushes the content down by offsetY: headerPadding grows, contentHeight shrinks by the same
     * amount and maxWordCount is recomputed, while contentWidth and lineSpacing stay as they are.
     * Each call starts again from baseMargin, so offsets do not accumulate.
     */
    public void setTopOffset(int offsetY) {
        this.offsetY = offsetY;
        headerPadding = CommonUtils.dpToPx(baseMargin) + offsetY;
        headerHeight = topPadding + titleHeight + headerPadding;
        paddingTop = headerHeight;
        contentHeight = screenHeight - headerHeight - footerHeight;
        maxWordCount = (int) ((contentHeight + lineGap) / (lineGap + fontSize)) * (int) (contentWidth / fontSize);
    }
}
