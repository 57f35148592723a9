package com.tortemex.fread.bookview.view.bookView.listenView;

import com.tortemex.fread.bookview.view.bookView.layout.TextPage;

/**
 * How ListenView reads page after page: it asks for the pages and moves the reader on.
 */
public interface ListenViewListener {
    TextPage composeNextPage() throws Exception;

    TextPage getNextPage();

    TextPage getCurrentPage();

    void prepareListen();

    boolean canFlipChapter(TextPage textPage);

    void onRepaint(boolean flag);

    void onChapterSwitch(int pageIndex);
}
