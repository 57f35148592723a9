package com.tortemex.fread.bookview.view.bookView.pageView;

import com.tortemex.fread.bookview.view.bookView.layout.TextPage;

/**
 * How PageView gets its pages and moves through them (BookViewManager answers it).
 */
public interface PageViewListener {
    void onRepaint(boolean isChanged);

    TextPage getNextPage();

    TextPage getCurrentPage();

    TextPage getPreviousPage();

    void composePrevious() throws Exception;

    void composeNext() throws Exception;

    boolean canFlipChapter(TextPage page);

    void flipChapter(boolean isNext);
}
