/*
 * Stores and reads book chapter directory entries through one FyFinalDb handle over
 * fy_download.db, built when the class loads. Saving inserts entries, and updates existing ones
 * only on request. Reading filters by book and by the current user's name from UserInfoStore, and
 * deleting clears a whole book. Every value placed in a where clause goes through literal, which
 * quotes it as an SQL string.
 */
package com.tortemex.fread.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.analytics.FyLogger;
import com.tortemex.analytics.db.FyFinalDb;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.TextHelper;

import java.util.List;

/**
 * 用finalDb来操作BookDirectoryDao
 */
class BookDirectoryDao {
    public static final String TABLE_NAME = "t_directory_book";

    /**
     * One handle shared by every method here, created from the application context.
     */
    private static final FyFinalDb db = FyFinalDb.create(AppContext.application, "fy_download.db", false, 1, new FyFinalDb.DbUpdateListener() {

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // On upgrade, each table listed in sqlite_master is dropped, except SQLite's internal
            // sqlite_sequence, so all stored entries are discarded.
            Cursor c = db.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'",
                    null);
            if (null != c) {
                while (c.moveToNext()) {
                    String tableName = c.getString(0);
                    db.execSQL("DROP TABLE " + tableName);
                }
            }
            if (null != c) {
                c.close();
            }
            FyLogger.logWrite("FyEvent-->", "onUpgrade ,delete DB_NAME success!-->");
        }
    });

    /**
     * 保存书籍目录
     */
    public static boolean saveBookDirectories(List<BookDirectoryInfo> newDirectoryInfos, String username, boolean isUpdate) {
        boolean isSuccess = false;
        try {
            // A null or empty list returns false without touching the database.
            if (newDirectoryInfos == null || newDirectoryInfos.size() == 0) {
                return false;
            }
            // Only the first item's bookId decides the branch: when that book has no stored rows,
            // every item is saved with no per-chapter check.
            String bookID = newDirectoryInfos.get(0).getBookId();

            List<BookDirectoryInfo> retModels = db.findAllByWhere(BookDirectoryInfo.class, "bookId = " + literal(bookID));
            if (retModels == null || retModels.size() == 0) {
                for (int i = 0; i < newDirectoryInfos.size(); i++) {
                    BookDirectoryInfo info = newDirectoryInfos.get(i);
                    BookDirectoryInfo localModel = info;
                    //保存列表
                    db.save(localModel);
                }
            } else {
                for (int i = 0; i < newDirectoryInfos.size(); i++) {
                    BookDirectoryInfo info = newDirectoryInfos.get(i);
                    // The lookup matches bookId and chapterID only, while the update below also
                    // requires username, so a row stored under another name counts as existing but
                    // is not changed.
                    List<BookDirectoryInfo> directoryInfos = db.findAllByWhere(BookDirectoryInfo.class,
                            "bookId = " + literal(info.getBookId()) + " and chapterID = " + literal(info.getChapterID()));
                    if (null != directoryInfos && directoryInfos.size() > 0) {//数据库已经存在，更新
                        // With isUpdate false, existing chapters stay as they are and the call
                        // still reports success.
                        if (isUpdate) {
                            Logger.debug("update");
                            db.update(info, "bookId =" + literal(info.getBookId()) + " and chapterId = " + literal(info.getChapterID()) + " and username=" + literal(username));
                        }
                    } else {
                        //保存列表
                        db.save(info);
                    }
                }
            }
            // Reached only if no call threw; otherwise the exception is printed and false is
            // returned.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 获取目录
     */
    public static List<BookDirectoryInfo> getBookDirectories(String bookId) {
        List<BookDirectoryInfo> bookDirectoryInfos;

        // An empty name is replaced by '' so the username filter compares against an empty string.
        String username = new UserInfoStore().getUsername2();
        if (TextHelper.isEmptyString(username)) {
            username = "";
        }
        bookDirectoryInfos = db.findAllByWhere(BookDirectoryInfo.class, "  bookId =" + literal(bookId) + " and username = " + literal(username) + " ");
        return bookDirectoryInfos;
    }

    /**
     * 获取某一个目录信息
     */
    public static BookDirectoryInfo getBookDirectory(String bookId, int chapterID) {
        List<BookDirectoryInfo> bookDirectoryInfos;
        BookDirectoryInfo bookDirectoryInfo = null;
        BookDirectoryInfo dir = null;
        String username = new UserInfoStore().getUsername2();
        if (TextHelper.isEmptyString(username)) {
            username = "";
        }
        // chapterID is compared with chapterNum as text with a leading space: 12 becomes the
        // literal ' 12', so only rows stored that way match. Returns the first match or null.
        bookDirectoryInfos = db.findAllByWhere(BookDirectoryInfo.class, "  bookId =" + " " + literal(bookId) + " and username = " + literal(username) + " and chapterNum =" + literal(" " + chapterID) + " limit 1");
        if (null != bookDirectoryInfos && bookDirectoryInfos.size() > 0) {
            bookDirectoryInfo = bookDirectoryInfos.get(0);
            dir = bookDirectoryInfo;
        }
        return dir;
    }

    /**
     * 删除目录
     */
    public static void deleteBookDirectories(String bookId) {
        // Removes every entry of the book, whatever its username.
        db.deleteByWhere(BookDirectoryInfo.class, "bookId = " + literal(bookId));
    }

    /**
     * Quotes any value as an SQL string with inner single quotes doubled, e.g. it's becomes
     * 'it''s'; null becomes the text 'null', not SQL NULL.
     */
    private static String literal(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
