package com.tortemex.fread.bookview.view.bookView.data;

import android.graphics.Paint;

import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.view.bookView.buffer.BlockBuffer;
import com.tortemex.fread.bookview.view.bookView.buffer.ChapterOpenCallback;
import com.tortemex.fread.bookview.view.bookView.layout.TextLine;
import com.tortemex.fread.bookview.view.bookView.layout.TextPage;
import com.tortemex.fread.bookview.view.bookView.pageView.PageLayoutConfig;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ComposeException;
import com.tortemex.fread.bookview.view.bookView.typeset.compose.PageComposer;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.Logger;

/**
 * The reader's model: the block buffer that holds the downloaded chapters around the reading
 * position, and the composer that lays out the previous, current and next page from it.
 * openChapter fills the buffer on a background thread and composes the page at the asked
 * offset when the first load is done; composeNext/composePrevious move the page window.
 */
public class BookViewData {

    private final BlockBuffer blockBuffer = new BlockBuffer();
    private final PageComposer composer = new PageComposer();
    private PageLayoutConfig layoutConfig;
    private String bookId;
    /**
     * Counts the openChapter calls, so a load finishing after a newer open is dropped.
     */
    private int openSerial = 0;

    public BookViewData() {
        composer.setBlockBuffer(blockBuffer);
    }

    public synchronized void setLayoutConfig(PageLayoutConfig layoutConfig) {
        this.layoutConfig = layoutConfig;
        composer.setLayoutConfig(layoutConfig);
    }

    public PageLayoutConfig getLayoutConfig() {
        return layoutConfig;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Opens chapterNum at offset (a block position in the chapter). The chapter must be on disk:
     * the listener's getChapterPath names the file. readFromStart opens at offset 0.
     */
    public void openChapter(Paint paint, final String bookId, String source, final int chapterNum, int offset,
                            boolean readFromStart, final BookDataListener listener) {
        final int serial;
        synchronized (this) {
            if (layoutConfig == null) {
                setLayoutConfig(new PageLayoutConfig(AppContext.context, null));
            }
            this.bookId = bookId;
            serial = ++openSerial;
            composer.setBookId(bookId);
            composer.resetChapterInfo();
            composer.setChapter(listener.getChapterId(bookId, chapterNum), chapterNum, readFromStart ? 0 : Math.max(0, offset));
        }
        blockBuffer.open(bookId, chapterNum, Math.max(0, offset), readFromStart, new ChapterOpenCallback() {
            @Override
            public String getChapterName(String id, int num) {
                return listener.getChapterName(id, num);
            }

            @Override
            public String getChapterId(String id, int num) {
                return listener.getChapterId(id, num);
            }

            @Override
            public String getChapterPath(String id, int num) {
                return listener.getChapterPath(id, num);
            }

            @Override
            public void onLoaded() {
                try {
                    synchronized (BookViewData.this) {
                        if (serial != openSerial) {
                            return;
                        }
                        composer.setBookName(listener.getChapterName(bookId, chapterNum));
                        composer.loadPage(false);
                    }
                    listener.onRenderFinish();
                } catch (Exception e) {
                    Logger.debug("compose failed:" + e);
                    listener.onError(e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e.getMessage() == null ? e.toString() : e.getMessage());
            }
        });
    }

    public synchronized TextPage getCurrentPage() {
        return composer.getCurrentPage();
    }

    public synchronized TextPage getNextPage() {
        return composer.getNextPage();
    }

    public synchronized TextPage getPreviousPage() {
        return composer.getPrevPage();
    }

    /**
     * The chapter of the current page, or null before the first page is composed.
     */
    public synchronized ChapterInfo getCurrentChapter() {
        TextPage page = composer.getCurrentPage();
        return page == null ? null : page.getChapterInfo();
    }

    /**
     * Moves one page on. Throws ComposeException when the next page is not buffered (the next
     * chapter has to be opened).
     */
    public synchronized void composeNext() throws Exception {
        if (composer.getCurrentPage() == null || composer.getNextPage() == null) {
            throw new ComposeException("no next page");
        }
        // The composer's moveToPrevPage shifts the window forward (current becomes previous).
        composer.moveToPrevPage();
    }

    /**
     * Moves one page back; ComposeException when the previous page is not buffered.
     */
    public synchronized void composePrevious() throws Exception {
        if (composer.getCurrentPage() == null || composer.getPrevPage() == null) {
            throw new ComposeException("no previous page");
        }
        composer.moveToNextPage();
    }

    /**
     * Lays the pages out again from the current page's start, after a font or theme change.
     */
    public synchronized void recompose() throws Exception {
        TextPage page = composer.getCurrentPage();
        if (page == null) {
            return;
        }
        composer.resetChapterInfo();
        ChapterInfo info = page.getChapterInfo();
        composer.setChapter(info.getChapterId(), info.getChapterNum(), info.getChapterOffset());
        composer.loadPage(false);
    }

    /**
     * The plain text of a page, its lines joined by newlines.
     */
    public static String pageText(TextPage page) {
        if (page == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < page.getLineCount(); i++) {
            TextLine line = page.getLine(i);
            if (line == null) {
                continue;
            }
            try {
                builder.append(line.toString());
            } catch (Exception e) {
                // non-text block (pay button, ad view)
            }
            builder.append('\n');
        }
        return builder.toString();
    }
}
