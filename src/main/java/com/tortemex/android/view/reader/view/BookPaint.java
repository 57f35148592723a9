/*
 * Holds the text paints and page geometry for the reader view, all recomputed by reset from the
 * user's settings and the current display size. reset must run before the fields are used, since
 * they start at zero and topPaint and bottomPaint start null. Any exception inside reset is only
 * logged, leaving the fields partly updated.
 */
package com.tortemex.android.view.reader.view;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.BookSettingInfo;
import com.tortemex.android.view.reader.BookActivity;

/**
 * 控件的部分绘图变量描述，包括背景色信息。
 */
public class BookPaint {

    public int bgColor = 0; // 背景色
    public float lineSpace = 0; // 行间距
    public float blockSpace = 0; // 字符之间间隔
    public int fontSize;
    public Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint topPaint = null;
    public Paint bottomPaint = null;

    // 绘图区边界参数
    public float srcWidth;
    public float srcHeight;
    public float startX;
    public float startY;
    public float paintWidth; // 绘制宽度
    public float paintHeight; // 绘制高度
    public float maxTextWidth = 0;// 终止的X坐标

    public int showMaxWord = 0; // 此阅读器最大显示字符数

    public float scale = 0;

    public int notificationHeight = 0; // 状态条高度

    public float marginLeft = 0; // 绘图部分左边距
    public float marginRight = 0; // 绘图部分右边距

    // 此阅读器底部参数
    public int bottomHeight = 0; // 底部高度
    public int bottomMargin1 = 0; // 上边距
    public int bottomMargin2 = 0; // 下边距
    public int bottomTimeLength = 0;
    public int bottomFontSize = 0; // 文字大小

    // 此阅读器顶部参数
    public int topHeight = 0; // 顶部高度
    public int topMargin1 = 0; // 上边距
    public int topMargin2 = 0; // 下边距
    public int topFontSize = 0; // 文字大小

    // 行间距相对字号的比例
    public final float[] linespace = { 0.1f, 0.3f, 0.5f, 0.7f };

    private BookActivity activity;

    public BookPaint(BookActivity bookActivity) {
        this.activity = bookActivity;
    }

    /**
     * The line-space setting indexes linespace, so it must be 0 to 3; other values throw and stop
     * reset partway.
     */
    public void reset(BookSettingInfo settingInfo) {
        try {
            if (settingInfo.isStatebar())
                notificationHeight = Tools.dipToPixel(25);
            else {
                notificationHeight = 0;
            }
            bgColor = settingInfo.getBgColor();
            //屏幕尺寸
            srcWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            // Page height excludes the status bar when it is shown.
            srcHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - notificationHeight;

            bottomMargin1 = Tools.dipToPixel(21);
            bottomMargin2 = Tools.dipToPixel(14);
            bottomTimeLength = Tools.dipToPixel(120);
            bottomFontSize = Tools.dipToPixel(12);
            // The bottom band stacks margin, text height and margin, e.g. 21 + 12 + 14 dp.
            bottomHeight = bottomMargin1 + bottomFontSize + bottomMargin2;

            topMargin1 = Tools.dipToPixel(25);
            topMargin2 = Tools.dipToPixel(14);
            topFontSize = Tools.dipToPixel(12);
            topHeight = topMargin1 + bottomFontSize + topMargin2;

            fontSize = Tools.dipToPixel(settingInfo.getFontSize());
            // Truncated to whole pixels: font size 48 with index 1 gives 14.4, stored as 14.
            lineSpace = (int) (fontSize * linespace[settingInfo.getLineSpace()]);
            marginLeft = Tools.dipToPixel(24);
            marginRight = Tools.dipToPixel(24);

            bodyPaint.setTextSize(fontSize);
            bodyPaint.setTextAlign(Paint.Align.LEFT);
            bodyPaint.setColor(settingInfo.getFontColor());
            bodyPaint.setTypeface(Typeface.SANS_SERIF);
            topPaint = new Paint(bodyPaint);
            topPaint.setTextSize(bottomFontSize);
            topPaint.setColor(settingInfo.getFontColor());

            bottomPaint = new Paint(bodyPaint);
            bottomPaint.setTextSize(bottomFontSize);
            bottomPaint.setColor(settingInfo.getFontColor());

            startX = marginLeft;
            paintWidth = srcWidth - marginLeft - marginRight;
            // Fits one character fewer than the width allows, then spreads the leftover width over
            // the gaps; e.g. width 1000 and font 48 give 19 characters and (1000 - 912) / 18 ≈
            // 4.89 pixels between them.
            int blockRowNum = (int) (paintWidth / fontSize - 1);
            blockSpace = (paintWidth - fontSize * blockRowNum) / (blockRowNum - 1);

            // Text area height is what remains after the top and bottom bands.
            paintHeight = srcHeight - topMargin1 - topFontSize - topMargin2 - bottomMargin1 - bottomFontSize - bottomMargin2;
            startY = topHeight;
            maxTextWidth = paintWidth - fontSize;

            // Each line takes fontSize + lineSpace except the last, so one lineSpace is added
            // first; e.g. height 1600, font 48 and space 14 give 1614 / 62 = 26 lines, and with 20
            // characters per row showMaxWord is 520.
            int linNum = (int) ((paintHeight + lineSpace) / (fontSize + lineSpace));
            int rowNum = (int) (paintWidth / fontSize);
            showMaxWord = linNum * rowNum;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
