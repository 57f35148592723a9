/*
 * Lays out chapter text from a Buffer into screen-sized pages of lines and keeps a window of three
 * composed screens: previous, current and next. flushScreen composes the current screen at the
 * position held in chapterInfo, or at the end of the chapter segment when paging backward, and
 * then builds both neighbours. composePre and composeNext shift the window by one screen and
 * compose only the newly exposed neighbour. composeForward fills a screen downward from a start
 * offset, while composePre(ChapterInfo) lays out lines up to an end offset and keeps the last
 * lines that fit. Both rely on getNextLine, which reads blocks at the buffer's vernier, measures
 * them with paints built from the BookPaint body paint, and applies indent, word-grouping, hyphen
 * and line-end punctuation rules. The buffer and paint must be set before any composing call, and
 * a callback set with setCallBack fires only on the next call's success.
 */
package com.tortemex.android.view.reader.parser.composing;

import android.graphics.Paint;

import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.view.reader.model.BaseBlock;
import com.tortemex.android.view.reader.model.ChapterInfo_Buffer;
import com.tortemex.android.view.reader.model.CharBlock;
import com.tortemex.android.view.reader.model.LineInfo;
import com.tortemex.android.view.reader.model.ScreenInfo;
import com.tortemex.android.view.reader.model.StringBlock;
import com.tortemex.android.view.reader.parser.buffer.Buffer;
import com.tortemex.android.view.reader.parser.exception.ComposeException;
import com.tortemex.android.view.reader.view.BookPaint;

import java.util.ArrayList;

public class Compose {

    /**
     * bookID and bookName are passed to every ScreenInfo built here, and bookID is also set on
     * each composed screen's ChapterInfo.
     */
    private String bookID;
    private String bookName = "";

    private Buffer buffer;

    private BookPaint bookpaint;

    /**
     * Characters the overflow handling in getNextLine keeps off the start of a line: when one is
     * the first that no longer fits, it is squeezed onto the current line, or the previous
     * character is moved down with it.
     */
    private char[] lineStartProChar = new char[]{'、', '，', '。', '.', '；', ';', '：', ':', '？', '?', '！', '!', '）', ')', '”', '"', '-', '】', ']', '}', '’'};
    /**
     * Characters kept off the end of a line: if the character just before the overflow point is
     * one of these, it moves to the next line together with the overflowing one.
     */
    private char[] lineEndProChar = new char[]{'（', '(', '“', '"', '【', '[', '{', '‘'};
    /**
     * The ideographic space's measured width sizes the paragraph indent; ch_Link is the hyphen
     * added when a Latin word is split across lines.
     */
    private char ch_SpaceC = '\u3000';
    private char ch_Space_E = ' ';
    private char ch_Enter = '\n';
    private char ch_Table = '\t';
    private char ch_NewLine = '\r';
    private char ch_Link = '-';

    /**
     * 当前的内容信息
     */
    private ScreenInfo curScreenInfo;
    /**
     * preScreenInfo and nextScreenInfo are composed around curScreenInfo so a page turn can swap
     * them in without a new layout pass; either may be null when there is no neighbouring text or
     * composing it failed.
     */
    private ScreenInfo preScreenInfo;
    private ScreenInfo nextScreenInfo;
    /**
     * Position of the current screen; the setters fill it before flushScreen, and it is replaced
     * from the current screen's chapter after every successful compose or page turn.
     */
    private ChapterInfo chapterInfo = null;

    /**
     * Used once: the finally blocks of flushScreen, composePre and composeNext clear it whether or
     * not the call succeeded.
     */
    private CallBackInterface callBackInterface;

    public Compose() {
        chapterInfo = new ChapterInfo();
    }

    public void setBookInfo(String bookId, String bookName) {
        this.bookID = bookId;
        this.bookName = bookName;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setChapterInfo(String chapterID, int chapterNum, int offset, int chapterType) {
        setChapterID(chapterID);
        setChapterNum(chapterNum);
        setChapterOffset(offset);
        chapterInfo.setChapterType(chapterType);
    }

    /**
     * Replaces chapterInfo with a new instance, dropping ID, number, offset and type at once.
     */
    public void resetChapterInfo() {
        chapterInfo = null;
        chapterInfo = new ChapterInfo();
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterID(String chapterID) {
        chapterInfo.setChapterId(chapterID);

    }

    public String getChapterID() {
        return chapterInfo.getChapterId();
    }

    public void setChapterNum(int num) {
        chapterInfo.setChapterNum(num);
    }

    public int getChapterNum() {
        return chapterInfo.getChapterNum();
    }

    public int getChapterOffset() {
        return chapterInfo.getChapterOffset();
    }

    public void setChapterOffset(int offset) {
        chapterInfo.setChapterOffset(offset);
    }

    // 设置回调的函数
    public void setCallBack(CallBackInterface callback) {
        this.callBackInterface = callback;
    }

    public void setBuffer(Buffer buffer) {
        this.buffer = buffer;
    }

    /**
     * 获取当前的buffer
     */
    public Buffer getBuffer() {
        return buffer;
    }

    /**
     * 设置画笔
     */
    public void setBookPaint(BookPaint bp) {
        bookpaint = bp;
    }

    /**
     * 获取绘图的类信息
     */
    public BookPaint getBookPaint() {

        return bookpaint;
    }


    public ScreenInfo getCurScreen() {
        return curScreenInfo;
    }

    public ScreenInfo getPreScreen() {
        return preScreenInfo;
    }

    public ScreenInfo getNextScreen() {
        return nextScreenInfo;
    }

    /**
     * With dir true the screen ends at the last position of the chapter segment; with dir false it
     * starts at the stored offset. Any failure is rethrown as a ComposeException, while a failure
     * building a neighbour is only printed and leaves that neighbour null.
     */
    public void flushScreen(boolean dir) throws Exception {
        try {
            ChapterInfo_Buffer temp = buffer.getChapterInfoFromChapterNum(chapterInfo
                    .getChapterNum(), chapterInfo.getChapterType());
            if (temp == null)
                throw new ComposeException("get chapterInfo null");

            // Clamp to the last valid position: with size 500 and a stored offset of 800, the
            // offset becomes 499.
            if (chapterInfo.getChapterOffset() > temp.getSize() - 1)// 如果越界了，则直接拿最后一个字断进行处理
                chapterInfo.setChapterOffset(temp.getSize() - 1);

            // Forward composition needs the start offset inside the buffered range, from the
            // segment's reported chapter offset through that plus getBufferLen(); a start of 1000
            // and length 2000 accept only 1000 to 3000.
            if (!dir && (chapterInfo.getChapterOffset() < temp.getChapterOffset()
                    || chapterInfo.getChapterOffset() > temp.getChapterOffset()
                    + temp.getBufferLen())) {
                throw new ComposeException();
            }
            // The old current screen is released before it is replaced, and composePre receives
            // the segment with its offset set to size - 1.
            if (dir) { // 往前翻，就到chapter的末尾
                temp.setChapterOffset(temp.getSize() - 1);
                if (curScreenInfo != null)
                    curScreenInfo.releaseMemory();
                curScreenInfo = composePre(temp);
            } else {
                temp.setChapterOffset(chapterInfo.getChapterOffset());
                if (curScreenInfo != null)
                    curScreenInfo.releaseMemory();
                curScreenInfo = composeForward(temp);
            }
            // The position comes from the composed screen rather than the request, since backward
            // composition decides its own start offset.
            chapterInfo = curScreenInfo.getChapter().cloneChapterinfo();

            // Each neighbour has its own try block, so a missing previous or next segment does not
            // fail the flush.
            try {
                if (preScreenInfo != null) {
                    preScreenInfo.releaseMemory();
                }
                preScreenInfo = null;
                preScreenInfo = compsePreScreen(curScreenInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (nextScreenInfo != null) {
                    nextScreenInfo.releaseMemory();
                }
                nextScreenInfo = null;
                nextScreenInfo = compseNextScreen(curScreenInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (callBackInterface != null) {
                callBackInterface.callBack(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!(e instanceof ComposeException)) {
                e = new ComposeException("compse exception");
            }
            throw e;
        } finally {
            // Cleared even on failure, so the callback must be set again before each flush or page
            // turn.
            callBackInterface = null;
        }
    }

    /**
     * 回调的处理，切记回调只能调用一次
     */
    public void composePre() {
        // Pages back one screen: releases the next screen, moves current to next and previous to
        // current, then composes a new previous screen. If preScreenInfo is null, curScreenInfo
        // becomes null, the NullPointerException is only printed and the callback does not fire,
        // so call this only when getPreScreen() is non-null.
        try {

            if (nextScreenInfo != null) {
                nextScreenInfo.releaseMemory();
            }
            nextScreenInfo = null;

            nextScreenInfo = curScreenInfo;
            curScreenInfo = preScreenInfo;
            preScreenInfo = null;
            chapterInfo = curScreenInfo.getChapter().cloneChapterinfo();

            // May come back null at the start of the first segment.
            preScreenInfo = compsePreScreen(curScreenInfo);

            if (callBackInterface != null) {
                callBackInterface.callBack(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callBackInterface = null;
        }
        return;
    }

    /**
     * Mirror of composePre(): releases the previous screen, moves current to previous and next to
     * current, then composes a new next screen; a null nextScreenInfo leaves curScreenInfo null
     * and only prints the exception.
     */
    public void composeNext() {
        try {

            if (preScreenInfo != null) {
                preScreenInfo.releaseMemory();
            }
            preScreenInfo = null;

            preScreenInfo = curScreenInfo;

            curScreenInfo = nextScreenInfo;
            nextScreenInfo = null;
            chapterInfo = curScreenInfo.getChapter().cloneChapterinfo();

            // May come back null when no following segment is buffered.
            nextScreenInfo = compseNextScreen(curScreenInfo);

            if (callBackInterface != null) {
                callBackInterface.callBack(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callBackInterface = null;
        }
        return;
    }

    /**
     * 如果获取不到pre，直接返回空
     *
     * @param si cur之前的信息
     * @return 新生成的上一个内容对象
     * @throws Exception
     */
    private ScreenInfo compsePreScreen(ScreenInfo si) throws Exception {
        // A screen's chapter offset is its first position, so the previous screen ends at offset -
        // 1: a screen starting at 1200 gets a previous screen ending at 1199. At offset 0 it moves
        // to the end of an earlier segment.
        ScreenInfo re = null;
        ChapterInfo temp = si.getChapter().cloneChapterinfo();
        if (temp.getChapterOffset() == 0) {
            ChapterInfo ci;
            // Types -1, 0 and 1 act as ordered parts of one chapter number. From -1 it tries the
            // previous number's type 1, then its type 0. From 0 it tries the same number's -1,
            // then the previous number's 1 and 0. From 1 it tries the same number's 0. With no
            // match, null is returned.
            switch (temp.getChapterType()) {
                case -1:
                    ci = buffer.getChapterInfoFromChapterNum(
                            temp.getChapterNum() - 1,
                            1);
                    if (ci == null)
                        ci = buffer.getChapterInfoFromChapterNum(
                                temp.getChapterNum() - 1,
                                0);
                    if (ci != null) {
                        ci.setChapterOffset(ci.getSize() - 1);
                        re = composePre(ci);
                    }
                    break;
                case 0:
                    ci = buffer.getChapterInfoFromChapterNum(temp.getChapterNum(),
                            -1);
                    if (ci == null)
                        ci = buffer.getChapterInfoFromChapterNum(
                                temp.getChapterNum() - 1,
                                1);
                    if (ci == null)
                        ci = buffer.getChapterInfoFromChapterNum(
                                temp.getChapterNum() - 1,
                                0);
                    if (ci != null) {
                        ci.setChapterOffset(ci.getSize() - 1);
                        re = composePre(ci);
                    }

                    break;
                case 1:
                    ci = buffer.getChapterInfoFromChapterNum(temp.getChapterNum(),
                            0);
                    if (ci != null) {
                        ci.setChapterOffset(ci.getSize() - 1);
                        re = composePre(ci);
                    }
                    break;
            }
        } else {
            temp.setChapterOffset(temp.getChapterOffset() - 1);
            re = composePre(temp);
        }
        return re;
    }

    /**
     * 获取下一个界面
     *
     * @param si
     * @return 返回把下一个界面内容
     * @throws Exception
     */
    private ScreenInfo compseNextScreen(ScreenInfo si) throws Exception {
        ScreenInfo re = null;
        ChapterInfo temp = si.getChapter().cloneChapterinfo();
        // A screen reaching the segment end is followed by offset 0 of the next segment; otherwise
        // the next screen starts at offset + screenLen, so offset 1200 and screenLen 350 in a
        // 5000-long segment give 1550.
        if (temp.getChapterOffset() + si.getScreenLen() >= temp
                .getSize()) {
            ChapterInfo ci;
            // Mirrors compsePreScreen: from -1 to the same number's 0; from 0 to the same number's
            // 1, then the next number's -1 and 0; from 1 to the next number's -1, then 0.
            switch (temp.getChapterType()) {
                case -1:
                    ci = buffer.getChapterInfoFromChapterNum(
                            temp.getChapterNum(),
                            0);
                    if (ci != null) {
                        ci.setChapterOffset(0);
                        re = composeForward(ci);
                    }
                    break;
                case 0:
                    ci = buffer.getChapterInfoFromChapterNum(
                            temp.getChapterNum(),
                            1);
                    if (ci == null) {
                        ci = buffer.getChapterInfoFromChapterNum(temp.getChapterNum() + 1, -1);
                    }
                    if (ci == null) {
                        ci = buffer.getChapterInfoFromChapterNum(temp.getChapterNum() + 1, 0);
                    }
                    if (ci != null) {
                        ci.setChapterOffset(0);
                        re = composeForward(ci);
                    }
                    break;
                case 1:
                    ci = buffer.getChapterInfoFromChapterNum(
                            temp.getChapterNum() + 1,
                            -1);
                    if (ci == null) {
                        ci = buffer.getChapterInfoFromChapterNum(temp.getChapterNum() + 1, 0);
                    }
                    if (ci != null) {
                        ci.setChapterOffset(0);
                        re = composeForward(ci);
                    }
                    break;
            }
        } else {
            temp.setChapterOffset(temp.getChapterOffset()
                    + si.getScreenLen());
            re = composeForward(temp);
        }
        return re;
    }

    /**
     * 初始排版，结果是给的字后第一个排成一屏的内容
     *
     * @param ci_in 给的字
     * @return 排版结果
     * @throws Exception
     */
    private ScreenInfo composeForward(ChapterInfo ci_in) throws Exception {
        // Lays out lines from exactly ci_in's offset until the next line would pass the bottom of
        // the paint area or the buffer end is reached. screenLen counts the buffer positions of
        // the kept lines, blank ones included.
        ScreenInfo re = new ScreenInfo(bookID, bookName);
        ChapterInfo_Buffer cib = buffer.getChapterInfoFromChapterNum(
                ci_in.getChapterNum(), ci_in.getChapterType());
        // Segment data comes from the buffer and only the offset is taken from ci_in, which is
        // never written to here.
        ChapterInfo ci = cib.cloneChapterinfo();
        ci.setChapterOffset(ci_in.getChapterOffset());

        re.setScreenLen(0);

        int end = cib.getBufferEnd();// 当前buffer的末尾
        boolean isNewLine = false;// 是否是新行
        // Starting at offset 0 of a segment forces a paragraph indent on the first line; anywhere
        // else getNextLine decides from the preceding block.
        if (ci.getChapterOffset() == 0)
            isNewLine = true;
        float x = bookpaint.startX;// 开始点
        float y = bookpaint.startY;
        int len = 0;
        // The vernier is set from ci; getNextLine reads from it and moves it forward.
        buffer.setVernier(ci);// 设置当前buffer的位置

        boolean runFlag = true;
        while (runFlag) {
            LineInfo line = getNextLine(x, y, isNewLine, end, ci);// 获取新行
            isNewLine = false;
            // y is the bottom of the content laid out so far.
            y += line.getConHeight();

            // A line whose bottom passes startY + paintHeight is dropped and its positions are not
            // counted, so the next screen starts with it; with startY 20 and paintHeight 800 that
            // is any bottom beyond 820.
            if (y > bookpaint.startY + bookpaint.paintHeight) {// 当高度超过了绘制区域
                runFlag = false;
            } else if (y == bookpaint.startY + bookpaint.paintHeight) {// 如果高度相同
                len += line.getOffsetLen();
                re.addContent(line);
                runFlag = false;
            } else {
                len += line.getOffsetLen();
                // Blank lines count toward len so offsets stay aligned, but they are not added for
                // drawing.
                if (!line.getIsBlankSpaceLine()) {
                    re.addContent(line);
                }
            }

            if (runFlag) {
                if (line.getIsEndLine()) { // 已到buffer的末尾
                    runFlag = false;
                } else {
                    // Line spacing follows only non-blank lines, so a blank line takes just its
                    // own content height.
                    if (!line.getIsBlankSpaceLine()) {
                        y += bookpaint.lineSpace;
                    }
                }
            }
        }
        ci.setBookID(bookID);
        re.setChapterInfo(ci);
        re.setScreenLen(len);
        re.updateBookMark();
        return re;
    }

    /**
     * @param ci_in
     * @return <p/>
     * this function will return the the compose result, the end is the chapterinfo offset
     * @throws Exception
     */
    private ScreenInfo composePre(ChapterInfo ci_in) throws Exception {
        // Builds the screen whose last position is ci_in's offset. It finds an earlier paragraph
        // or blank break, lays out every line from there to that offset, then keeps as many
        // trailing lines as fit.
        ScreenInfo re = new ScreenInfo(bookID, bookName);
        ChapterInfo_Buffer cib = buffer.getChapterInfoFromChapterNum(
                ci_in.getChapterNum(), ci_in.getChapterType());// 拿到章节信息
        ChapterInfo ci = cib.cloneChapterinfo();
        re.setScreenLen(0);
        // end is the buffer position of the target offset; getNextLine marks the line that reaches
        // it as the last.
        int end = buffer.getBufferposFromChapterOffset(ci_in.getChapterOffset(), ci);
        int num;
        boolean flag;
        // Positions from the start of the buffered range to the target, inclusive: a start of 1000
        // and a target of 1999 give 1000.
        int inBufferLen = ci_in.getChapterOffset() - cib.getChapterOffset() + 1;//buffer中的偏移量
        // With more text than a screen shows, the backward scan for a break starts showMaxWord
        // positions before the target. It covers at most 2 * showMaxWord positions, or inBufferLen
        // - showMaxWord when that is less than 3 * showMaxWord, so showMaxWord 400 and inBufferLen
        // 1000 give 600.
        if (inBufferLen > bookpaint.showMaxWord) {
            int counter = bookpaint.showMaxWord * 2;// 最多往前查找的字数
            if (inBufferLen < bookpaint.showMaxWord * 3) {
                counter = inBufferLen - bookpaint.showMaxWord;
            }
            ci.setChapterOffset((ci_in
                    .getChapterOffset() - bookpaint.showMaxWord));
            buffer.setVernier(ci);
            flag = true;
            num = 0;
            // Walks back one block at a time until it meets a newline, a blank-space block or a
            // null block, or the counter runs out.
            for (int i = 0; i < counter && flag; i++) {
                num++;
                BaseBlock temp = buffer.readCur();
                if (temp == null) {
                    flag = false;
                } else if (temp instanceof CharBlock) {
                    if (ch_Enter == ((CharBlock) temp).getChar() || ((CharBlock) temp).getIsBlankSpace()) {
                        flag = false;
                    } else {
                        buffer.pre();
                    }
                } else {
                    buffer.pre();
                }
            }
            // num also counts the block that stopped the scan, so after num-- the start is that
            // block's own position. A break found on the first read gives 1 → 0 and starts exactly
            // at target - showMaxWord. A newline start yields an empty first line, and the
            // following line gets a paragraph indent.
            num--;
            ci.setChapterOffset(ci.getChapterOffset() - num);
        } else {
            // Short runs start at the beginning of the buffered range.
            ci.setChapterOffset(cib.getChapterOffset());
        }
        ArrayList<LineInfo> lineArray_Temp = new ArrayList<LineInfo>();
        boolean isNewLine = false;// 是否是新行
        if (ci.getChapterOffset() == 0)
            isNewLine = true;

        float x = bookpaint.startX;// 开始点
        float y = bookpaint.startY;
        buffer.setVernier(ci);
        flag = true;
        float hei = 0.0f;
        // Lays out every line from the start to the end position; hei adds content heights plus
        // lineSpace after non-blank lines, as composeForward does.
        while (flag) {
            LineInfo line = getNextLine(x, y, isNewLine, end, ci);
            isNewLine = false;
            hei += line.getConHeight();
            lineArray_Temp.add(line);

            if (line.getIsEndLine()) {
                flag = false;
            } else if (!line.getIsBlankSpaceLine()) {
                hei += bookpaint.lineSpace;
            }

        }
        // With at least a screen of text, walk back from the last line adding heights until one
        // would overflow; pos is the line after it, and lines before pos belong to earlier
        // screens.
        if (hei >= bookpaint.paintHeight) {
            hei = 0.0f;
            int pos = 0;
            boolean runFlag1 = true;
            for (int i = lineArray_Temp.size() - 1; i >= 0 && runFlag1; i--) {
                LineInfo line = lineArray_Temp.get(i);
                hei += line.getConHeight();
                if (hei > bookpaint.paintHeight) {
                    pos = i + 1;
                    runFlag1 = false;
                } else if (y == bookpaint.paintHeight) {
                    pos = i;
                    runFlag1 = false;
                }
                if (!line.getIsBlankSpaceLine()) { // 如果不是空行
                    hei += bookpaint.lineSpace;
                }

            }
            // Kept lines are moved up to start at startY and stacked downward; blank lines are not
            // added but still advance y and count toward len.
            y = bookpaint.startY;
            int len = 0;
            for (int i = pos; i < lineArray_Temp.size(); i++) {
                LineInfo line = lineArray_Temp.get(i);
                len += line.getOffsetLen();
                if (!line.getIsBlankSpaceLine()) {
                    line.setStartY(y);
                    line.resetY();
                    y += bookpaint.lineSpace;
                    re.addContent(line);
                }
                y += line.getConHeight();
            }

            ci.setBookID(bookID);
            // The start is derived from the length: target 1999 and kept lines spanning 350
            // positions give 1999 - 350 + 1 = 1650.
            ci.setChapterOffset(ci_in
                    .getChapterOffset()
                    - len + 1);
            re.setChapterInfo(ci);
            re.setScreenLen(len);
            re.updateBookMark();
        } else {
            // When everything up to the target fits on one screen, the screen is instead composed
            // forward from the scan start, so it begins there and may run past the target.
            re = composeForward(ci);
        }
        return re;
    }

    /**
     * 从buffer当前位置获取下一行
     *
     * @param x       x轴的开始点
     * @param y       y轴的开始点
     * @param isNewLine 是否是新的一行，如果是则首行缩进
     * @param endPose 当前buffer的末尾位置
     * @param ci      当前的章节信息
     * @return 返回新的行信息
     * @throws ComposeException
     */
    private LineInfo getNextLine(float x, float y, boolean isNewLine, int endPose, ChapterInfo ci)
            throws Exception {
        // Reads blocks at the vernier, one position per block, until the width is used up, a
        // newline or blank-space block ends the line, or the end position is reached. offsetLen
        // counts the positions consumed, skipped characters included, so callers can add it to
        // offsets.
        LineInfo lineInfo = new LineInfo();
        lineInfo.setStartX(x);
        lineInfo.setStartY(y);
        lineInfo.setLineWidth(bookpaint.paintWidth);
        lineInfo.setLineSpace(bookpaint.blockSpace);
        float len = 0;
        float lineHeight = 0;
        int offsetLen = 0;

        // Consecutive Latin letters collect in letterSb and are emitted as one StringBlock with
        // the style and URL of the last letter added, so a word is measured and drawn as a unit.
        StringBuilder letterSb = new StringBuilder();
        float letterSizeChange = 0;
        boolean letterIsBold = false;
        boolean letterIsUnderline = false;
        String letterUrl = "";

        BaseBlock temp;
        if (isNewLine) {
            // do nothing to add
        } else {
            // Without a forced new line, the line starts a paragraph when the block before the
            // vernier is a newline.
            temp = buffer.readPre();
            if (temp != null && temp instanceof CharBlock
                    && ch_Enter == ((CharBlock) temp).getChar()) {
                isNewLine = true;
            }
        }
        if (isNewLine) {
            lineInfo.setIsFirstLine(true);
            // The indent is two units of blockSpace plus the ideographic space width; blockSpace 2
            // and a width of 30 give 2 × 32 = 64, charged to len and stored as the left margin.
            float cLen = getCharWidth(ch_SpaceC, 0);
            float float_temp = 2 * (bookpaint.blockSpace + cLen);
            len += float_temp;
            lineInfo.setMarginLeft(float_temp);
        } else {
            // When both the block before the vernier and the one at it are letters, the line opens
            // with a hyphen, matching the hyphen added where the word broke.
            temp = buffer.readPre();
            if (temp != null && temp instanceof CharBlock
                    && isLetter(((CharBlock) temp).getChar())) {// is a letter
                // before
                temp = buffer.readCur();
                if (temp != null && temp instanceof CharBlock
                        && isLetter(((CharBlock) temp).getChar())) {
                    letterSb.append(ch_Link);
                    len += getCharWidth(ch_Link, ((CharBlock) temp).getFontSizeChange());
                }
            }
        }

        boolean flag = true;
        while (flag) {
            temp = buffer.readCur();
            // A null block before the end position aborts composing with a ComposeException.
            if (temp == null) { //if is null
                throw new ComposeException("block is null");
            }

            offsetLen++;

            if (temp instanceof CharBlock) {
                // A blank-space block makes the whole line blank with that block's height and ends
                // it at once.
                if (((CharBlock) temp).getIsBlankSpace()) {// 当前是否是空行
                    lineInfo.setIsBlankSpaceLine(true);
                    lineHeight = ((CharBlock) temp).getHeight();
                    flag = false;
                } else {
                    CharBlock char_temp = (CharBlock) temp;
                    // A newline ends the line and turns alignment 0 into 1; it counts in offsetLen
                    // but is not drawn.
                    if (ch_Enter == char_temp.getChar()) {// if is enter
                        flag = false;
                        if (lineInfo.getAlign() == 0) {
                            lineInfo.setAlign(1);
                        }
                    } else {
                        boolean isLetter = isLetter(char_temp.getChar());
                        // A non-letter closes any pending word, which is added as a StringBlock
                        // before the current character is handled.
                        if (!isLetter && letterSb.length() > 0) {
                            StringBlock stringBlock = new StringBlock();
                            stringBlock.setString(letterSb.toString());
                            stringBlock.setUrl(letterUrl);
                            stringBlock.setFontSizeChange(letterSizeChange);
                            stringBlock.setIsBold(letterIsBold);
                            stringBlock.setIsUnderline(letterIsUnderline);
                            stringBlock.setWidth(getStringWidth(stringBlock.getString(), letterSizeChange));
                            letterSb.setLength(0);
                            letterUrl = "";
                            letterSizeChange = 0;
                            letterIsBold = false;
                            letterIsUnderline = false;
                            lineInfo.addList(stringBlock);
                        }

                        // Carriage returns and tabs are skipped, and spaces are skipped while the
                        // line is still empty; they still count in offsetLen.
                        if (ch_NewLine == char_temp.getChar() || ch_Table == char_temp.getChar()
                                || ((ch_SpaceC == char_temp.getChar() || ch_Space_E == char_temp.getChar())
                                && lineInfo.size() == 0)) {
                            //it will do nothing
                        } else {
                            // Gravity 0 and 1 set alignment 1 and 3 and take back an indent
                            // already charged to len; gravity 2 sets alignment 2 and keeps it.
                            switch (temp.getGravityLine()) {
                                case 0:
                                    lineInfo.setAlign(1);
                                    if (lineInfo.getIsFirstLine() && len > 0) {
                                        lineInfo.setIsFirstLine(false);
                                        float cLen = getCharWidth(ch_SpaceC, 0);
                                        float float_temp = 2 * (bookpaint.blockSpace + cLen);
                                        len -= float_temp;
                                        lineInfo.setMarginLeft(0);
                                    }
                                    break;
                                case 1:
                                    lineInfo.setAlign(3);
                                    if (lineInfo.getIsFirstLine() && len > 0) {
                                        lineInfo.setIsFirstLine(false);
                                        float cLen = getCharWidth(ch_SpaceC, 0);
                                        float float_temp = 2 * (bookpaint.blockSpace + cLen);
                                        len -= float_temp;
                                        lineInfo.setMarginLeft(0);
                                    }
                                    break;
                                case 2:
                                    lineInfo.setAlign(2);
                                    break;
                            }

                            float cLen = getCharWidth(char_temp.getChar(), char_temp.getFontSizeChange());
                            temp.setWidth(cLen);
                            len += cLen;

                            // The character that no longer fits is taken back out of len and
                            // offsetLen. tabooType then sets the break: 0 breaks before it, 1
                            // squeezes it onto this line, and 2 or 3 also move the previous
                            // character down.
                            if (len > bookpaint.maxTextWidth) {
                                len -= cLen;
                                offsetLen--;
                                flag = false;
                                int tabooType = 0;//不处理
                                // tabooType becomes 1 when the overflowing character is in
                                // lineStartProChar, and 2 when the block after it is also in that
                                // list.
                                for (int i = 0; i < lineStartProChar.length
                                        && tabooType == 0; i++) {
                                    if (char_temp.getChar() == lineStartProChar[i]) {
                                        tabooType = 1;
                                        BaseBlock nextBlock = buffer.readNext();
                                        if (nextBlock != null
                                                && nextBlock instanceof CharBlock) {
                                            char cc = ((CharBlock) nextBlock).getChar();
                                            for (int l = 0; l < lineStartProChar.length
                                                    && 1 == tabooType; l++) {
                                                if (cc == lineStartProChar[l]) {
                                                    tabooType = 2;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Otherwise tabooType becomes 3 when the block before the
                                // overflowing character is in lineEndProChar.
                                if (tabooType == 0) {
                                    BaseBlock backBlock = buffer.readPre();
                                    if (backBlock != null && backBlock instanceof CharBlock) {
                                        char cc = ((CharBlock) backBlock).getChar();
                                        for (int i = 0; i < lineEndProChar.length
                                                && tabooType == 0; i++) {
                                            if (cc == lineEndProChar[i]) {
                                                tabooType = 3;
                                            }
                                        }
                                    }
                                }
                                // For 0 and default, buffer.pre() here and buffer.next() at the
                                // end of the loop cancel out, so the next line begins with the
                                // overflowing character.
                                switch (tabooType) {
                                    case 0:
                                        buffer.pre();
                                        break;
                                    // The character is narrowed with ToDBC, measured again and
                                    // appended even though the line now exceeds maxTextWidth;
                                    // offsetLen counts it again and the vernier moves past it.
                                    case 1:
                                        char c = ToDBC(char_temp.getChar());
                                        ((CharBlock) temp).setChar(c);

                                        float cLen1 = getCharWidth(c, char_temp.getFontSizeChange());
                                        temp.setWidth(cLen1);
                                        len += cLen1;
                                        offsetLen++;
                                        lineInfo.addList(temp);
                                        break;
                                    // The last drawn character, either the pending word's last
                                    // letter or the last block, is removed and the vernier steps
                                    // back twice, so the next line opens with it.
                                    case 2:
                                    case 3:
                                        if (letterSb.length() > 0) {
                                            char tc = letterSb.charAt(letterSb.length() - 1);
                                            letterSb.deleteCharAt(letterSb.length() - 1);
                                            len -= getCharWidth(tc, letterSizeChange);
                                        } else {
                                            len -= lineInfo.getBlock(lineInfo.size() - 1).getWidth();
                                            lineInfo.removeList(lineInfo.size() - 1);
                                        }
                                        offsetLen--;
                                        buffer.pre();
                                        buffer.pre();
                                        break;
                                    default:
                                        buffer.pre();
                                        break;
                                }

                                // If a letter follows while a word is pending, a hyphen is
                                // appended to the word to mark the split.
                                BaseBlock nextBlock = buffer.readNext();
                                if (nextBlock != null && nextBlock instanceof CharBlock) {
                                    char cc = ((CharBlock) nextBlock).getChar();
                                    if (isLetter(cc) && letterSb.length() > 0) {
                                        float cLen1 = getCharWidth(ch_Link, letterSizeChange);
                                        len += cLen1;
                                        letterSb.append(ch_Link);
                                    }

                                }
                            } else {
                                // Line height is the largest font height on the line: fontSize
                                // plus the block's size change.
                                float cheight = getStringHeight(((CharBlock) temp).getFontSizeChange());
                                if (cheight > lineHeight) {
                                    lineHeight = cheight;
                                }

                                if (isLetter(char_temp.getChar())) {
                                    letterSb.append(char_temp.getChar());
                                    letterSizeChange = char_temp.getFontSizeChange();
                                    letterIsBold = char_temp.getIsBold();
                                    letterIsUnderline = char_temp.getIsUnderline();
                                    letterUrl = temp.getUrl();
                                } else {
                                    lineInfo.addList(temp);
                                }
                            }
                        }
                    }
                }
            }

            // Reaching the end position marks the final line; a final line with no blocks is
            // flagged blank.
            if (buffer.getVernier() == endPose) { //if is end
                lineInfo.setIsEndLine(true);
                flag = false;

                if (lineInfo.size() == 0) {
                    lineInfo.setIsBlankSpaceLine(true);
                }
            }
            // Moves forward after every block, so when the line returns the vernier rests on the
            // first block of the next line.
            buffer.next();
        }
        // A word still pending when the line ends is added as its last block.
        if (letterSb.length() > 0) { //if is a letter
            StringBlock stringBlock = new StringBlock();
            stringBlock.setString(letterSb.toString());
            stringBlock.setUrl(letterUrl);
            stringBlock.setFontSizeChange(letterSizeChange);
            stringBlock.setIsBold(letterIsBold);
            stringBlock.setIsUnderline(letterIsUnderline);
            stringBlock.setWidth(getStringWidth(stringBlock.getString(), letterSizeChange));
            letterSb.setLength(0);
            lineInfo.addList(stringBlock);
        }

        if (lineInfo.size() == 0) {
            lineInfo.setIsBlankSpaceLine(true);

        }

        lineInfo.setConHeight(lineHeight);
        // Content width leaves out the left margin, so an indent of 64 and len 600 give 536.
        lineInfo.setConWidth(len - lineInfo.getMarginLeft());
        lineInfo.lineComposing();
        lineInfo.setOffsetLen(offsetLen);
        return lineInfo;
    }

    /**
     * Estimates how many characters fit a screen. Lines are (paintHeight + lineSpace) / (lineSpace
     * + fontSize) and columns are paintWidth / the fixed sample glyph's width, both truncated.
     * paintHeight 1000, lineSpace 10 and fontSize 40 give 1010 / 50 = 20 lines; paintWidth 600 and
     * a 40-wide glyph give 15 columns, 300 in total.
     */
    public int getScrCharNum() {
        float chaW = getCharWidth('\u5b34', 0);
        float chaH = getStringHeight(0);
        int linNum = (int) ((bookpaint.paintHeight + bookpaint.lineSpace) /
                (bookpaint.lineSpace + chaH));
        int rowNum = (int) (bookpaint.paintWidth / chaW);
        return linNum * rowNum;
    }

    /**
     * Measures with a new Paint built from bodyPaint at its text size plus sizeChange, so the
     * shared paint's size is left as it was.
     */
    public float getCharWidth(char ch, float sizeChange) {
        char[] chh = new char[1];
        chh[0] = ch;
        Paint paint_temp = new Paint(bookpaint.bodyPaint);
        paint_temp.setTextSize(paint_temp.getTextSize() + sizeChange);
        return paint_temp.measureText(chh, 0, 1);
    }

    /**
     * Height is the font size plus the change, not a value measured from font metrics.
     */
    public float getStringHeight(float temp) {
        return bookpaint.fontSize + temp;
    }

    public float getStringWidth(String str, float sizeChange) {
        Paint paint_temp = new Paint(bookpaint.bodyPaint);
        paint_temp.setTextSize(paint_temp.getTextSize() + sizeChange);
        return paint_temp.measureText(str);
    }

    /**
     * Only ASCII A–Z and a–z count, so other letters are never grouped into words.
     */
    private boolean isLetter(char c) {
        return (c >= 65 && c <= 90) || (c >= 97 && c <= 122);
    }

    /**
     * Maps the ideographic space U+3000 to an ASCII space and full-width forms U+FF01 to U+FF5E to
     * ASCII by subtracting 0xFEE0, so '，' (0xFF0C) becomes ','. Other characters pass through
     * unchanged.
     */
    private char ToDBC(char c) {
        if (c == 12288) { // 如果是全角空格，变成半角空格
            c = (char) 32;
        } else if (c > 65280 && c < 65375) {
            c = (char) (c - 65248);
        }
        return c;
    }

    /**
     * Closes and drops all three screens; the chapter position, buffer and paint are left set.
     */
    public void close() {
        if (curScreenInfo != null) {
            curScreenInfo.close();
        }
        curScreenInfo = null;
        if (preScreenInfo != null) {
            preScreenInfo.close();
        }
        preScreenInfo = null;
        if (nextScreenInfo != null) {
            nextScreenInfo.close();
        }
        nextScreenInfo = null;
    }

}
