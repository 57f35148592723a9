/*
 * Writes rows through each storage class and reads them back: BookHistoryDao, BookMarkDao,
 * ChapterDirectoryDao2, ChapterDirectoryDao, ChapterDao and AudioBookDao on one side, and the
 * static BookDirectoryDao on the other. The tests check one row per book, when a save overwrites,
 * duplicate bookmarks, chapter updates, and what each store returns after a delete. book and
 * chapter build rows with fixed chapter fields so that only the id, name and offset change between
 * rows.
 */
package com.tortemex.fread.database;

import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.database.audio.AudioBookDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The reader's stores on the "ifeng" database (reading history, bookmarks, chapter
 * directories, audio progress) and the FyFinalDb one ("fy_download.db") write rows and read them
 * back; updates and deletes work.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageDaoTest {

    /**
     * Every row gets chapter "c2", "第二章", number 2; only id, name and offset change.
     */
    private static BookInfo book(String id, String name, int offset) {
        BookInfo b = new BookInfo();
        b.setBookId(id);
        b.setBookName(name);
        b.setChapterId("c2");
        b.setChapterName("第二章");
        b.setChapterNum(2);
        b.setChapterOffset(offset);
        return b;
    }

    @Test
    public void historyKeepsOneRowPerBookAndUpdatesOnlyWhenAsked() {
        BookHistoryDao dao = new BookHistoryDao();
        // Two different ids give two rows, and the 150 offset comes back unchanged.
        dao.saveBooks(Arrays.asList(book("1001", "山间小路", 150), book("1002", "灯塔守望者", 0)), false);
        assertEquals(2, dao.getAllBooks().size());
        BookInfo read = dao.getBookInfo("1001");
        assertEquals("山间小路", read.getBookName());
        assertEquals("c2", read.getChapterId());
        assertEquals(150, read.getChapterOffset());

        // Saving an id that already exists with false keeps the old row's name; with true the name
        // and offset are overwritten, and the count stays 2, so a save never adds a second row for
        // the same id.
        dao.saveBook(book("1001", "改过的名字", 300), false);
        assertEquals("山间小路", dao.getBookInfo("1001").getBookName());
        dao.saveBook(book("1001", "改过的名字", 300), true);
        assertEquals("改过的名字", dao.getBookInfo("1001").getBookName());
        assertEquals(300, dao.getBookInfo("1001").getChapterOffset());
        assertEquals(2, dao.getAllBooks().size());

        // updateCoverUrl changes only the cover URL of book "1002".
        dao.updateCoverUrl("1002", "http://covers/1002.png");
        assertEquals("http://covers/1002.png", dao.getBookInfo("1002").getBookCoverPicUrl());
        dao.deleteBook("1001");
        // After deleteBook, getBookInfo returns null rather than an empty BookInfo.
        assertNull(dao.getBookInfo("1001"));
        dao.clearAll();
        assertTrue(dao.getAllBooks().isEmpty());
    }

    @Test
    public void bookViewHelperSaveBooksStoresTheBooks() {
        // The shelf helper writes to the same table that BookHistoryDao reads.
        com.tortemex.fread.bookview.shelf.BookViewHelper.saveBooks(Arrays.asList(book("1005", "山间小路", 80)));
        BookInfo read = new BookHistoryDao().getBookInfo("1005");
        // The null check lets a missing row fail the name assertion instead of throwing here.
        assertEquals("山间小路", read == null ? null : read.getBookName());
        assertEquals(80, read.getChapterOffset());
    }

    @Test
    public void bookmarksAreStoredOnceQueriedAndDeleted() {
        BookMarkDao dao = new BookMarkDao();
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId("1001");
        mark.setChapterName("第一章");
        mark.setChapterNum(1);
        mark.setOffset(42);
        mark.setFirstLine("山间的小路");
        mark.setTime("2026-01-01 10:00:00");
        // The same object appears twice in the list, yet only one row must be stored.
        dao.insertAll(Arrays.asList(mark, mark));
        List<BookMarkInfo> marks = dao.queryByBookId("1001");
        assertEquals("a mark repeated in the list is stored once", 1, marks.size());
        assertEquals(42, marks.get(0).getOffset());
        assertEquals("山间的小路", marks.get(0).getFirstLine());
        dao.deleteByBookId("1001");
        assertTrue(dao.queryByBookId("1001").isEmpty());
    }

    @Test
    public void allBookmarksComeBackAtTheOffsetTheyWereSavedAt() {
        BookMarkInfo mark = new BookMarkInfo();
        mark.setBookId("1002");
        mark.setChapterNum(3);
        mark.setOffset(57);
        // Offset 57 must come back unchanged from a separate BookMarkDao instance through
        // queryAll.
        new BookMarkDao().insertAll(Arrays.asList(mark));
        assertEquals(57, new BookMarkDao().queryAll().get(0).getOffset());
    }

    /**
     * Chapter ids are "c" plus the number, so chapter 2 gets "c2"; the user name is always empty.
     */
    private static BookDirectoryInfo chapter(String bookId, int num, String name) {
        BookDirectoryInfo d = new BookDirectoryInfo();
        d.setBookId(bookId);
        d.setChapterNum(num);
        d.setChapterID("c" + num);
        d.setChapterName(name);
        d.setUsername("");
        return d;
    }

    @Test
    public void chapterDirectoriesAndAudioProgressRoundTrip() {
        ChapterDirectoryDao2 dirs = new ChapterDirectoryDao2();
        // replaceDirectory returns true once both chapters of book "1003" are written.
        assertTrue(dirs.replaceDirectory(Arrays.asList(chapter("1003", 1, "第一章"), chapter("1003", 2, "第二章")), "1003", "", false));
        List<BookDirectoryInfo> read = dirs.getDirectory("1003");
        assertEquals(2, read.size());
        assertEquals("第二章", dirs.findChapter("1003", 2).getChapterName());
        BookDirectoryInfo renamed = chapter("1003", 2, "第二章 改");
        renamed.setDownloadStatus(1);
        // Updating with download status 1 and the true flag overwrites chapter 2's name.
        dirs.updateChapter(renamed, "", true);
        assertEquals("第二章 改", dirs.findChapter("1003", 2).getChapterName());
        dirs.deleteDirectory("1003");
        // After deleteDirectory this class returns null, while BookDirectoryDao returns an empty
        // list.
        assertNull("no directory left", dirs.getDirectory("1003"));

        AudioBookCacheInfo audio = new AudioBookCacheInfo();
        audio.setBookId("2001");
        audio.setChapterId("3");
        audio.setProgress(61000L);
        // putBookInfo stores 61000, then saveBookInfo with the same object at 90000 must leave the
        // later progress.
        AudioBookDao.putBookInfo(audio);
        audio.setProgress(90000L);
        AudioBookDao.saveBookInfo(audio);
        assertEquals(90000L, AudioBookDao.queryBookInfo("2001").getProgress());
        AudioBookDao.deleteBookInfo("2001");
        // After deleteBookInfo the book no longer counts as cached.
        assertFalse(AudioBookDao.isBookCached("2001"));
    }

    @Test
    public void readerDirectoryUpdatesAsTheChapterRequestDoesAndComicChaptersRoundTrip() {
        ChapterDirectoryDao dirs = new ChapterDirectoryDao();
        assertTrue(dirs.saveChapters(Arrays.asList(chapter("1001", 1, "第一章"), chapter("1001", 2, "第二章")), "", false));
        assertEquals(2, dirs.findChaptersByBook("1001").size());
        BookDirectoryInfo paid = chapter("1001", 2, "第二章");
        paid.setIsPay(true);
        // Updating chapter 2 with isPay true and the true flag must change the stored row.
        dirs.updateChapter(paid, "", true);
        assertTrue(dirs.findChapterByNum("1001", 2).getIsPay());
        dirs.deleteChaptersByBook("1001");
        assertFalse(dirs.hasChapterNum("1001", 1));

        ChapterDao comics = new ChapterDao();
        // Comic chapters are kept by book id and chapter number, here "3001" and 4.
        com.tortemex.fread.commonlib.model.read.ChapterInfo page = new com.tortemex.fread.commonlib.model.read.ChapterInfo();
        page.setBookID("3001");
        page.setChapterNum(4);
        page.setChapterName("第四话");
        assertTrue(comics.saveChapter(page, false));
        assertEquals("第四话", comics.getChapter("3001", 4).getChapterName());
        comics.deleteByBookId("3001");
        assertFalse(comics.isChapterExists("3001", 4));
    }

    @Test
    public void fyFinalDbDirectoriesAreFoundByBookAndChapter() {
        List<BookDirectoryInfo> list = new ArrayList<>(Arrays.asList(chapter("1004", 1, "第一章"), chapter("1004", 2, "第二章")));
        // BookDirectoryDao is used through static methods and returns true after saving.
        assertTrue(BookDirectoryDao.saveBookDirectories(list, "", false));
        assertEquals(2, BookDirectoryDao.getBookDirectories("1004").size());
        assertEquals("第二章", BookDirectoryDao.getBookDirectory("1004", 2).getChapterName());
        BookDirectoryDao.deleteBookDirectories("1004");
        // After deleting, the query returns an empty list, not null.
        assertTrue(BookDirectoryDao.getBookDirectories("1004").isEmpty());
    }
}
