/*
 * Downloads every chapter of book 1004 from within the reader, then shuts the stub server down and
 * checks that chapter 3 still opens with text. The server is brought back on its old port in a
 * finally block, together with closing the reader, even when the assertions fail.
 */
package com.tortemex.fread.bookview.view;

import static com.tortemex.fread.bookview.ReaderTestSupport.pageText;
import static com.tortemex.fread.bookview.ReaderTestSupport.startNextReader;
import static com.tortemex.fread.bookview.ReaderTestSupport.waitFor;
import static com.tortemex.fread.bookview.ReaderTestSupport.waitForChapter;
import static org.junit.Assert.assertFalse;

import com.tortemex.fread.bookview.ReaderTestSupport;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.bookview.view.download.manager.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The whole-book download stores every chapter; reading them then needs no server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadOfflineTest {

    @Test
    public void downloadedChaptersReadWithoutServer() {
        ReaderTestSupport.initApp();
        // The helper records a reader intent on the host; startNextReader builds the activity from
        // it.
        BookViewHelper.startBookViewAtChapter(ReaderTestSupport.host(), "1004", 1);
        ActivityController<BookViewActivity> controller = startNextReader();
        final BookViewActivity reader = controller.get();
        waitForChapter(reader, 1);
        // The three-chapter directory is awaited before the download is asked for.
        waitFor("directory", () -> reader.getChapterTotal() == 3);

        reader.onDownloadAllClick();
        // Chapters 2 and 3 must both be stored and the manager no longer downloading the book
        // before the server goes down.
        waitFor("book downloaded", () -> DownloadManager.isDownloaded("1004", 2) && DownloadManager.isDownloaded("1004", 3)
                && !DownloadManager.getInstance().isDownloading("1004"));

        // The port is read before the server stops so serverBack can restart it at the same one.
        int port = ReaderTestSupport.SERVER.port();
        ReaderTestSupport.serverDown();
        try {
            reader.jumpToChapter(3, 0);
            waitForChapter(reader, 3);
            assertFalse(pageText(reader).isEmpty());
        } finally {
            ReaderTestSupport.serverBack(port);
            controller.pause().stop().destroy();
        }
    }
}
