/*
 * Writes rows into the older client's tables and reads them back through the table helpers, under
 * Robolectric with IfengApplication as the application. Each test builds its helpers directly and
 * covers one group of tables. These are tabs with their flush state, reading history with its
 * cover URL and delete, chapter directories with overwrite-on-save and bulk delete, and bookmarks
 * with clearing. Rows are built in memory with setters or the TabInfo constructor, and no network
 * is involved.
 */
package com.tortemex.android.common.database;

import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.BookMarkInfo;
import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.model.TabInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The older client layer's tables on its own database (MyOpenHelper, reached through
 * IfengApplication): tabs, reading history and chapter directories write rows and read them back;
 * updates and deletes work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IfengApplication.class)
public class LegacyTablesTest {

    @Test
    public void tabsAreReplacedReadAndUpdated() {
        TabTable tabs = new TabTable();
        // Two tabs are saved and then tab 2 alone; a count of 1 afterwards shows the second call
        // dropped tab 1 instead of adding to the table.
        tabs.saveAll(Arrays.asList(new TabInfo(1, "书城", "", "", "store", "http://s/store", false, ""),
                new TabInfo(2, "书架", "", "", "shelf", "http://s/shelf", true, "")));
        tabs.saveAll(Collections.singletonList(new TabInfo(2, "书架", "", "", "shelf", "http://s/shelf", true, "")));
        assertEquals("saveAll replaces every tab", 1, tabs.findAll().size());
        // Both updates are addressed by tab id 2 and are read back together through find.
        tabs.updateFlushInfo(false, 2);
        tabs.updateLastFlushTime("2026-12-17 05:00", 2);
        TabInfo shelf = tabs.find(2);
        assertFalse(shelf.isFlushPage());
        assertEquals("2026-12-17 05:00", shelf.getLastFlushTime());
        // find on an id that was never saved returns an object rather than null, with its fields
        // unset.
        assertNull("an unknown id gives an empty tab", tabs.find(9).getTitle());
    }

    /**
     * Builds a directory row whose chapter id comes from the number, so chapter 2 gets the id c2.
     */
    private static ChapterInfo chapter(String bookId, int num, String name) {
        ChapterInfo c = new ChapterInfo();
        c.setBookID(bookId);
        c.setChapterNum(num);
        c.setChapterId("c" + num);
        c.setChapterName(name);
        return c;
    }

    @Test
    public void historyAndDirectoriesRoundTrip() {
        HistoryTable history = new HistoryTable();
        BookInfo book = new BookInfo();
        book.setBookId("1001");
        book.setBookName("山间小路");
        book.setChapterInfo(chapter("1001", 2, "第二章"));
        history.save(Collections.singletonList(book), false);
        assertEquals("山间小路", history.findHistory("1001").getBookName());
        history.updateBookCoverPageUrl("1001", "http://s/detail/1001");
        assertEquals("http://s/detail/1001", history.findHistory("1001").getBookCoverPageUrl());
        // Once deleted, findHistory gives null for the id rather than an empty book.
        history.delete("1001");
        assertNull(history.findHistory("1001"));

        BookDirectoryTable dirs = new BookDirectoryTable();
        assertTrue(dirs.save(Arrays.asList(chapter("1003", 1, "第一章"), chapter("1003", 2, "第二章")), false));
        // The second save passes true with the same book and chapter number but a new name; the
        // lookup after it shows that this call overwrote the existing row.
        assertTrue(dirs.save(Collections.singletonList(chapter("1003", 2, "第二章 改")), true));
        assertEquals("第二章 改", dirs.find("1003", 2).getChapterName());
        // Removes every directory row of book 1003, including chapter 1 from the first save.
        dirs.deleteAllDirectory("1003");
        assertNull(dirs.find("1003", 1));
    }

    @Test
    public void bookmarksAreAllDeleted() {
        BookMarkTable marks = new BookMarkTable();
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId("1001");
        mark.setChapterNum(2);
        mark.setOffset(40);
        mark.setFirstLine("山间小路");
        mark.setTime("2026-12-17 05:00");
        // Robolectric gives each test a fresh database, so the count that follows is exactly the
        // one mark saved here.
        marks.save(Collections.singletonList(mark));
        assertEquals(1, marks.findAll().size());
        marks.delelteAll();
        assertEquals("delelteAll empties the table", 0, marks.findAll().size());
    }
}
