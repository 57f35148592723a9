/*
 * Describes one laid-out page as a chapter record plus the page's start index, end index and
 * character length inside that chapter; the copy constructor duplicates all of it.
 */
package com.tortemex.fread.bookview.view.bookView.layout;

import com.tortemex.fread.commonlib.model.read.ChapterInfo;

/**
 * 页信息
 */
public class PageInfo extends ChapterInfo {

    //当前页在chapter中的startIndex
    private int startIndex = 0;

    //当前页在chapter中的endIndex(不含此字)
    private int endIndex = 0;

    //页内字符长度
    private int length = 0;

    public PageInfo() {
        this.startIndex = 0;
        this.length = 0;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public boolean isLastPage() {
        // Requires an exact match: with offset 900, length 100 and size 1000 the page is last, but
        // a sum past the size is not treated as last.
        return getChapterOffset() + length == getSize();
    }

    public boolean isFirstPage() {
        return this.getChapterOffset() == 0;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getLength() {
        return length;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public PageInfo(PageInfo pageInfo) {
        super(pageInfo);
        startIndex = pageInfo.getStartIndex();
        endIndex = pageInfo.getEndIndex();
        length = pageInfo.getLength();
    }
}
