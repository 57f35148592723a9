/*
 * Represents one rendered page: its ordered text lines plus the chapter record and a page offset
 * inside it. Positions and progress are derived from that chapter record, so setChapterInfo must
 * be called before getPagePosition, getProgressPercent, getOffset, isAtEnd or isAtStart.
 * recycleLines resets and empties the lines for reuse, while release drops the line list and
 * number format entirely.
 */
package com.tortemex.fread.bookview.view.bookView.layout;

import com.tortemex.bookview.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TextPage {

    private String title = "";
    private String content = "";
    private boolean complete;
    private ArrayList<TextLine> lines;
    private DecimalFormat percentFormat;
    private ChapterInfo chapterInfo = null;

    //当前页面在chapter的offset基础上的偏移位置
    private int baseOffset = 0;

    public TextPage(String title, String content) {
        this.title = title;
        this.content = content;
        percentFormat = new DecimalFormat("0.00");
        lines = new ArrayList<TextLine>();
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getContent() {
        return content;
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }


    /**
     * 获取页面记录的绝对偏移位置，即相对于chapter
     *
     * @return
     */
    public int getPagePosition() {
        return chapterInfo.getChapterOffset() + baseOffset;
    }

    /***
     * 获取阅读进度
     * 阅读进度 = X / Y
     * Y表示文章总字数
     * X表示阅读到当前页时的字数,注意不是包含当前页
     *
     * @return
     */
    public String getProgressPercent() {
        int size = chapterInfo.getSize();
        int chapterOffset = chapterInfo.getChapterOffset();
        float f;
        if (size > 0) {
            // Progress uses only the chapter offset, not baseOffset, so it reflects the text
            // before this page: offset 250 of size 1000 gives "25.00%". A size of zero or less
            // gives "0.00%".
            f = (float) (chapterOffset * 100) / size;
        } else {
            f = 0;

        }
        // The value is clamped to the range 0 to 100 before it is formatted with two decimals.
        if (f > 100)
            f = 100;
        else if (f < 0)
            f = 0;

        String result = percentFormat.format(f);
        result += "%";
        return result;
    }

    public int getBaseOffset() {
        return baseOffset;
    }

    /**
     * 获取章节偏移位置
     *
     * @return
     */
    public int getOffset() {
        return chapterInfo.getChapterOffset();
    }

    /**
     * 是否处于章节的最后一页
     *
     * @return
     */
    public boolean isAtEnd() {
        // An offset at or beyond the chapter size counts as the end, not only an exact match.
        if ((baseOffset + chapterInfo.getChapterOffset()) >= chapterInfo.getSize())
            return true;
        return false;
    }

    /**
     * 是否处于章节的第一页
     *
     * @return
     */
    public boolean isAtStart() {
        // Only the chapter offset is checked; baseOffset does not affect this.
        if (chapterInfo.getChapterOffset() == 0)
            return true;
        return false;
    }

    /**
     * 页面是否布局完成
     *
     * @return
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * 回收所有行中的字块数据
     */
    public void recycleLines() {
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).resetBlocks();
        }
        lines.clear();
    }

    /**
     * 获取页中的行数
     *
     * @return
     */
    public int getLineCount() {
        // Counts up to the last non-null entry, so trailing nulls placed by setLine are not
        // counted.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i) != null)
                return i + 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        StringBuffer builder = new StringBuffer();
        TextLine line;
        int count = 0;
        for (int i = 0; i < lines.size(); i++) {
            line = lines.get(i);
            // Labels come from app string resources, so AppContext.context must be available when
            // this runs.
            builder.append(i + AppContext.context.getString(R.string.fy_line) + "----");
            // A line that fails while reporting its blocks or text keeps only its label and
            // separators, and counting goes on.
            try {
                count += line.getBlockCount();
                builder.append(line.toString());
            } catch (Exception e) {
            }
            builder.append("----\n");
        }
        return builder.append(AppContext.context.getString(R.string.fy_textnum) + "=" + count).toString();
    }

    public void setChapterInfo(ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public void setBaseOffset(int baseOffset) {
        this.baseOffset = baseOffset;
    }

    /*
     * 设置文本行
     *
     * @param index
     * @param line
     *
     */
    public void setLine(int index, TextLine line) {
        // Replaces an existing entry; the index must already be inside the list, since lines only
        // grows through addLine.
        lines.set(index, line);
    }

    public void addLine(TextLine line) {
        lines.add(line);
    }

    /**
     * 根据行号获取文本行
     *
     * @param index 文本行索引
     * @return
     */
    public TextLine getLine(int index) {
        // Indexes at or past the counted line count return null instead of throwing.
        return index < getLineCount() ? lines.get(index) : null;
    }

    public void release() {
        // After release the page can no longer format progress or hold lines, so it should not be
        // reused.
        percentFormat = null;
        if (lines != null) {
            lines.clear();
            lines = null;
        }
    }
}
