package com.tortemex.fread.bookview.view;

import static com.tortemex.fread.bookview.ReaderTestSupport.pageChapter;
import static com.tortemex.fread.bookview.ReaderTestSupport.startNextReader;
import static com.tortemex.fread.bookview.ReaderTestSupport.waitFor;
import static com.tortemex.fread.bookview.ReaderTestSupport.waitForChapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.tortemex.fread.app.router.UriRouter;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.ReaderTestSupport;
import com.tortemex.fread.bookview.shelf.ClipboardReadHandler;
import com.tortemex.fread.bookview.view.batchbuy.ClipboardBookDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Listening speaks page after page through the speech stand-in; past the
 * last chapter the book end page shows the server's recommendations (no reload button); a
 * fread://clipboardRead link offers the book and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderEndListenLinkTest {

    /**
     * Stays null unless a test opened a reader; tearDown checks before closing.
     */
    private ActivityController<BookViewActivity> controller;

    @Before
    public void setUp() {
        ReaderTestSupport.initApp();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private BookViewActivity open(String bookId, int chapter) {
        controller = ReaderTestSupport.openReader(bookId, chapter);
        return controller.get();
    }

    @Test
    public void listenSpeaksPageByPage() {
        final BookViewActivity reader = open("1001", 1);
        reader.onListenToggle(false);
        // Listening plays at once and has already spoken text from the opening page.
        assertTrue(reader.getListenView().isPlaying());
        assertTrue(reader.getListenView().getLastSpoken().contains("大巴在山口停下"));
        // The stand-in finishes an utterance after its reading time; the reader moves on.
        waitFor("second page spoken", () -> {
            // Each poll advances the main looper 30 seconds so utterances complete; the wait needs
            // two spoken pages and the reader moved into chapter 2.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
            return reader.getListenView().getSpokenPages() >= 2 && pageChapter(reader) == 2;
        });
        reader.stopListen();
        // After stopListen the listen view must be inactive, not only paused.
        assertTrue(!reader.getListenView().isActive());
    }

    @Test
    public void lastChapterLeadsToBookEnd() {
        BookViewActivity reader = open("1002", 3);
        // Book 1002 opened at chapter 3, the last; a next-page tap there starts the book end
        // screen.
        reader.bookView.tapNextPage();
        waitFor("book end opened", () -> {
            // peekNextStartedActivity leaves the intent queued so it can be taken and used after
            // the wait.
            Intent next = shadowOf(reader).peekNextStartedActivity();
            return next != null && BookEndActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent intent = shadowOf(reader).getNextStartedActivity();
        // Building BookEndActivity from the started intent hands it the reader's extras.
        Activity end = Robolectric.buildActivity(BookEndActivity.class, intent).setup().get();
        final TextView first = end.findViewById(R.id.recommend_book_1).findViewById(R.id.recommend_book_title);
        // Recommendations arrive from the server later; a non-empty first title means they are
        // shown.
        waitFor("recommendations", () -> first.getText().length() > 0);
        // Nothing failed: no reload button.
        assertFalse(end.findViewById(R.id.webview_reload_btn).isShown());
    }

    @Test
    public void clipboardLinkOpensTheBook() {
        // The handler is registered before dispatch so the router has something to send
        // clipboardRead links to.
        UriRouter.getInstance().register(new ClipboardReadHandler());
        Activity host = ReaderTestSupport.host();
        UriRouter.getInstance().dispatch(host,
                Uri.parse("fread://clipboardRead?bookId=1004&bookName=Book&bookCover=http%3A%2F%2F127.0.0.1%2Fc.png&chapterNum=2"));
        ClipboardBookDialog dialog = (ClipboardBookDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the bookName from the link.
        assertEquals("Book", dialog.getNameView().getText().toString());
        // The read button starts a reader, picked up by startNextReader; it must open at the
        // link's chapter 2.
        dialog.getReadButton().performClick();
        controller = startNextReader();
        waitForChapter(controller.get(), 2);
    }
}
