/*
 * Holds the blocks of one text line and turns the line's measurements into per-block positions. A
 * layout engine adds blocks, sets the total block width (startX), indent width, maximum width,
 * gap, alignment and vertical offsets, then calls layout. Layout picks the gap between blocks from
 * the alignment and writes x, y, baseline offset and extra width into every block. refreshOffsets
 * later moves blocks vertically without redoing horizontal layout, and draw or drawMarked paint
 * the blocks in list order.
 */
package com.tortemex.fread.bookview.view.bookView.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;

import java.util.ArrayList;

/**
 * 文本行
 *   文本行可以有多种对齐方式：
 *      ALIGN_NORMAL：字间距拉伸至占满一行，紧凑模式下字间距不超过原始字间距
 *      ALIGN_JUSTIFY：仅在超出最大宽度时压缩字间距，靠左排列
 *      ALIGN_SPACE_BETWEEN：仅在超出最大宽度时压缩字间距，靠右排列
 *      ALIGN_SPACE_EVENLY：仅在超出最大宽度时压缩字间距，居中排列
 */
public class TextLine {
    public static final int ALIGN_NORMAL = 0;
    public static final int ALIGN_JUSTIFY = 1;
    public static final int ALIGN_SPACE_BETWEEN = 2;
    public static final int ALIGN_SPACE_EVENLY = 3;

    private boolean finished = false;            //文本行是否已经布局结束
    private boolean lastLine = false;            //当前文本行是否是本段落最后一行
    private boolean compact = false;             //当前文本行是否处于紧凑模式（即字间距不超过原始字间距）
    private float spacingExtra = 0;              //增加文本行宽度（用于当前行要产生缩进的处理）
    private float leftMargin = 0;                //文本行的左侧边距
    private float maxWidth = 0;                  //文本最大宽度
    private float startX = 0;                    //文本行中字块的总宽度（不含字间距）
    private float topY = 0;                      //文本行顶部（含行距）offset（相对顶部的offsety）
    private float offsetX = 0;                   //水平方向偏移
    private float offsetY = 0;                   //垂直方向偏移
    private float gap = 0;                       //文本行中每个字间距
    private float originalGap = 0;               //文本原始字间距，compact模式有用
    private int lineIndex = 0;                   //当前行在页中的顺序
    private int alignment = ALIGN_NORMAL;        //文本行对齐方式

    private ArrayList<BaseBlock> blocks = new ArrayList<BaseBlock>();

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setLastLine(boolean lastLine) {
        this.lastLine = lastLine;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isCompact() {
        return this.compact;
    }

    public boolean isLastLine() {
        return this.lastLine;
    }

    public float getGap() {
        return gap;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public ArrayList<BaseBlock> getBlocks() {
        return blocks;
    }

    public float getSpacingExtra() {
        return spacingExtra;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * 计算字间距并设置每个字块的位置
     */
    public void layout() {
        // A line marked finished keeps the positions its blocks already have; layout changes
        // nothing.
        if (!finished) {
            // spacingExtra counts as occupied width, so an indent reduces the room left for gaps.
            float contentWidth = startX + spacingExtra;
            int realBlockCount = getBlockCount();
            // Starting from the gap given to setGap makes repeated layout calls begin from the
            // same value rather than from a previously stretched one.
            gap = originalGap;
            switch (alignment) {
                case ALIGN_NORMAL:
                    if (contentWidth < maxWidth) {
                        if (realBlockCount - 1 > 0) {
                            // Spreads the free width over the spaces between blocks: maxWidth 300,
                            // content 270 and 4 blocks give a gap of 10. With one block there is
                            // no space to divide and the set gap stays.
                            gap = (maxWidth - contentWidth) / (realBlockCount - 1);
                        }
                        if (compact) {
                            // In compact mode the stretched gap is capped, so with an original gap
                            // of 4 the example above uses 4 and leaves the line short.
                            if (gap > originalGap) {
                                gap = originalGap;
                            }
                        }
                    } else {
                        // Content at or over the maximum width gets no gap at all.
                        gap = 0;
                    }
                    // offsetX is added to rather than replaced, so it must hold the line's
                    // starting x before layout runs; the indent shifts the first block right.
                    offsetX += spacingExtra;
                    break;
                case ALIGN_JUSTIFY:
                    if (contentWidth < maxWidth) {
                        if (realBlockCount - 1 > 0) {
                            // The original gap is kept unless using it would overflow the line; in
                            // that case the gap shrinks until the content exactly fits.
                            if (contentWidth + (realBlockCount - 1) * originalGap > maxWidth) {
                                gap = (maxWidth - contentWidth) / (realBlockCount - 1);
                            }
                        }
                    } else {
                        gap = 0;
                    }
                    offsetX += spacingExtra;
                    break;
                case ALIGN_SPACE_BETWEEN:
                    if (realBlockCount - 1 > 0) {
                        if (contentWidth + (realBlockCount - 1) * originalGap > maxWidth) {
                            gap = (maxWidth - contentWidth) / (realBlockCount - 1);
                        }
                    }
                    // Places the line's right edge at offsetX + maxWidth: maxWidth 300, startX
                    // 250, 3 blocks and gap 5 move offsetX by 40. The indent is counted when
                    // shrinking the gap but is not added to the shift.
                    offsetX = offsetX + maxWidth - (startX + (realBlockCount - 1) * gap);
                    break;
                case ALIGN_SPACE_EVENLY:
                    if (realBlockCount - 1 > 0) {
                        if (contentWidth + (realBlockCount - 1) * originalGap > maxWidth) {
                            gap = (maxWidth - contentWidth) / (realBlockCount - 1);
                        }
                    }
                    // Half of the leftover width goes before the first block, centering the line;
                    // with the numbers above offsetX moves by 20.
                    offsetX += (maxWidth - (startX + (realBlockCount - 1) * gap)) / 2;
                    break;
            }
            BaseBlock block;
            float currentOffsetX = offsetX;
            // Each block starts where the previous block's width plus one gap ends, and records
            // the gap as its extra width.
            for (int i = 0; i < realBlockCount; i++) {
                blocks.get(i).setBaselineOffset(topY);
                block = blocks.get(i);
                block.setY(offsetY);
                block.setX(currentOffsetX);
                block.setExtraWidth(gap);
                currentOffsetX += block.getWidth() + gap;
                blocks.set(i, block);
            }
        }
    }

    /**
     * Only the vertical position is updated, so a line can be moved after offsetY changes without
     * recomputing gaps or x positions.
     */
    public void refreshOffsets() {
        int realBlockCount = getBlockCount();
        BaseBlock block;
        for (int i = 0; i < realBlockCount; i++) {
            block = blocks.get(i);
            block.setY(offsetY);
            blocks.set(i, block);
        }
    }

    public int getBlockCount() {
        return blocks.size();
    }

    @Override
    public String toString() {
        String text = "";
        BaseBlock block;
        for (int i = 0; i < getBlockCount(); i++) {
            block = blocks.get(i);
            if (block == null)
                break;
            text += ((TextBlock) block).getFullText();
        }
        return text;
    }

    public void setTopY(float topY) {
        this.topY = topY;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setGap(float gap) {
        // Both values are set: the gap used by layout and the baseline that compact mode and the
        // overflow checks compare against.
        this.originalGap = gap;
        this.gap = gap;
    }

    public void setSpacingExtra(float spacingExtra) {
        this.spacingExtra = spacingExtra;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void addBlock(BaseBlock block) {
        blocks.add(block);
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }

    public BaseBlock getBlock(int i) {
        return blocks.get(i);
    }

    public void removeBlock(int i) {
        // An index at or past the end is ignored.
        if (blocks != null && i < blocks.size())
            blocks.remove(i);
    }

    public float getTopY() {
        return topY;
    }

    public float getStartX() {
        return this.startX;
    }

    public void draw(Canvas canvas, Paint paint) {
        int count = getBlockCount();
        for (int i = 0; i < count; i++) {
            blocks.get(i).draw(canvas, paint);
        }
    }

    public void drawMarked(Canvas canvas, Paint paint, boolean mark) {
        int count = getBlockCount();
        BaseBlock block;
        for (int i = 0; i < count; i++) {
            block = blocks.get(i);
            block.setSelected(mark);
            block.draw(canvas, paint);
        }
    }

    public void resetBlocks() {
        for (int i = 0; i < getBlockCount(); i++) {
            // Blocks are reset but stay in the list.
            blocks.get(i).reset();
        }
    }
}
