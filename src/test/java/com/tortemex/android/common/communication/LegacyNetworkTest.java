/*
 * Drives the legacy request layer against the shared stub server, under IfengApplication and the
 * platform TabHost shadows. One test opens the legacy main screen, starts the auto-login and
 * follows the store's whole-book links through SpecialLabelHandle. It then checks what the
 * download left in the text cache, the directory table and the history table. The other test calls
 * RequestBean directly on the test thread and checks the parsed catalog and chapter answers: the
 * status codes for a readable chapter, a VIP chapter and a chapter past the book's end. Both need
 * the mounted card LegacySupport provides, since cached chapter text is written there.
 */
package com.tortemex.android.common.communication;

import com.tortemex.android.common.LegacySupport;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.database.BookDirectoryTable;
import com.tortemex.android.common.database.HistoryTable;
import com.tortemex.android.common.util.ToolsDataBase;
import com.tortemex.android.model.BookDirectoryList;
import com.tortemex.android.model.TextResponseInfo;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.browser.SpecialLabelHandle;
import com.tortemex.android.model.CallBackInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static com.tortemex.android.common.LegacySupport.lastToast;
import static com.tortemex.android.common.LegacySupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The XML answers parsed by RequestDataParse, and the whole-book download (zip of chapters + directory). */
@RunWith(RobolectricTestRunner.class)
@Config(application = IfengApplication.class, shadows = {LegacySupport.RealTabHost.class, LegacySupport.RealTabSpec.class})
public class LegacyNetworkTest {

    // Callback handed to SpecialLabelHandle; it ignores what it gets and returns null, so the
    // outcome is judged only by toasts and stored data.
    private static final CallBackInterface NONE = new CallBackInterface() {
        @Override
        public Object callBack(Object ob) {
            return null;
        }
    };

    @Test
    public void wholeBookDownloadsItsChapters() throws Exception {
        MainActivity main = LegacySupport.main().get();
        // The auto-login is started before the purchase link is followed; the test does not wait
        // for it separately.
        new RequestService().executeAutoLogin();
        // The store's "buy the whole book" link.
        SpecialLabelHandle.isSpecialLabel(main, "tadu:subscribeWhole/1002/false", NONE);
        // Polls the main looper every 50 ms, for at most 15 s, until the latest toast is the one
        // the finished download posts.
        waitFor("download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "《灯塔守望者》下载完成!".equals(lastToast());
            }
        });
        // Chapters 1 to 3 of book 1002 must each have cached text and a directory row whose name
        // matches the stub's book data.
        for (int n = 1; n <= 3; n++) {
            assertTrue("chapter " + n, ToolsDataBase.checkTextIsCache("1002", n));
            assertEquals(LegacySupport.SERVER.store().data.books.get("1002").chapter(n).name,
                    new BookDirectoryTable().find("1002", n).getChapterName());
        }
        // The history row's finish flag marks the whole book as downloaded, not just its chapters
        // cached.
        assertTrue(new HistoryTable().findHistory("1002").getDownloadFinishFlag());

        // A book with VIP chapters the visitor has not bought is refused with the server's message.
        SpecialLabelHandle.isSpecialLabel(main, "tadu:subscribeWhole/1003/false", NONE);
        waitFor("refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "本书含VIP章节，请先购买".equals(lastToast());
            }
        });
        // The refused book leaves nothing in the cache, not even its first chapter.
        assertFalse(ToolsDataBase.checkTextIsCache("1003", 1));
    }

    @Test
    public void xmlAnswersOfCatalogAndChapters() throws Exception {
        LegacySupport.storage();
        RequestBean bean = new RequestBean();
        // Catalog of book 1003 starting at chapter 1 with a page size of 10: the total comes back
        // as the string 5, while the list holds 4 entries and the first of them is chapter 2.
        BookDirectoryList catalog = bean.getDirectoryInfo("1003", 1, 10);
        assertEquals("5", catalog.getTotal());
        assertEquals(4, catalog.getList().size());
        assertEquals(2, catalog.getList().get(0).getChapterNum());
        assertTrue(catalog.getList().get(1).getIsVipChapter());
        assertFalse(catalog.getList().get(1).getIsPay());

        // Status 100 is the readable-chapter answer: it names the book, the next chapter number
        // (3) and a chapter URL under the stub server's base URL.
        TextResponseInfo ok = bean.doGetChapterInfo("1003", 2, "", 0, true, 0, "");
        assertEquals(100, ok.getResponseInfo().getStatus());
        assertEquals("1003", ok.getChapterInfo().getBookID());
        assertEquals(3, ok.getNextChapterNum());
        assertTrue(ok.getChapterInfo().getChapterUrl().startsWith(LegacySupport.SERVER.baseUrl()));

        // Chapter 3 answers with status 149, an order URL for that book and chapter, and no
        // chapter info at all.
        TextResponseInfo vip = bean.doGetChapterInfo("1003", 3, "", 0, true, 0, "");
        assertEquals(149, vip.getResponseInfo().getStatus());
        assertTrue(vip.getOrderURL().contains("/legacy/order/1003/3"));
        assertNull(vip.getChapterInfo());

        // Asking for chapter 4 of book 1002 gives status 121 with end-of-book info, whose ad title
        // is the title the download toast quoted.
        TextResponseInfo end = bean.doGetChapterInfo("1002", 4, "", 0, true, 0, "");
        assertEquals(121, end.getResponseInfo().getStatus());
        assertEquals("灯塔守望者", end.getBookEndInfo().getBookEndAdTitle());
    }
}
