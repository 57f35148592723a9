/*
 * Persists per-user chapter directory rows for books in a SQLite table and reads them back as
 * BookDirectoryInfo objects. Each public method except closeDatabase takes DatabaseHelper.LOCK and
 * gets a writable database from DatabaseHelper. It runs its statement inside a transaction and
 * closes the database in finally through closeDatabase. Writes take the username from the caller,
 * while lookups use the stored login name from UserInfoStore, with an empty string when none is
 * set. Flags are stored as 0/1 integers and text columns are parsed back to numbers, and most
 * failures end as false or null rather than a thrown exception.
 */
package com.tortemex.fread.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class ChapterDirectoryDao {

    /**
     * Table name used by every statement in this class.
     */
    public static String TABLE_NAME = "t_chapter_book";

    /**
     * Column definitions for the table: only _id is a key, chapterNum is stored as text, and the
     * flag and status columns hold integers.
     */
    public static String TABLE_COLUMNS = "_id integer primary key autoincrement,bookId varchar(200),chapterId varchar(200),chapterNum varchar(200),chapterName varchar(200),chapterAbsoluteOffset integer(11),chapterUrl varchar(200),chapterFutrueUrl varchar(200),isVipChapter integer(11),isPay integer(11),downloadStatus integer(11),timestamp varchar(200),username varchar(200)";


    /**
     * Wraps the chapter in a one-element list so a single save shares the lock, transaction and
     * return value of saveChapters.
     */
    public boolean saveChapter(BookDirectoryInfo bookDirectoryInfo, String username, boolean isUpdate) {
        List<BookDirectoryInfo> list = new ArrayList<BookDirectoryInfo>();
        list.add(bookDirectoryInfo);
        return saveChapters(list, username, isUpdate);
    }

    /**
     * Wraps the chapter in a one-element list and passes isUpdate through, since updateChapters
     * writes nothing when it is false.
     */
    public boolean updateChapter(BookDirectoryInfo bookDirectoryInfo, String username, boolean isUpdate) {
        List<BookDirectoryInfo> list = new ArrayList<BookDirectoryInfo>();
        list.add(bookDirectoryInfo);
        return updateChapters(list, username,isUpdate);
    }

    /**
     * Inserts each chapter for the given user in one transaction and returns true only if every
     * row was written; a null or empty list returns false without opening the database.
     */
    public boolean saveChapters(List<BookDirectoryInfo> list, String username, boolean isUpdate) {
        boolean result = false;
        // Held for the whole call so no other method locking on DatabaseHelper.LOCK opens or
        // closes the database meanwhile; the early return below still releases it.
        synchronized (DatabaseHelper.LOCK) {
            long start = System.currentTimeMillis();
            //list是专门保存章节的集合，表示要存或更新章节
            if (list == null || list.size() == 0)
                return false;

            SQLiteDatabase sqlitedb = null;
            try {
                sqlitedb = DatabaseHelper.getInstance().getWritableDatabase();

                sqlitedb.beginTransaction();
                try {
                    for (int i = 0; i < list.size(); i++) {
                        BookDirectoryInfo bookChapterInfo = list.get(i);
                        // The table has no unique key besides _id, so REPLACE alone would just add
                        // a row; deleting the matching book, chapter and user row first keeps one
                        // row per chapter per user.
                        sqlitedb.execSQL("DELETE FROM " + TABLE_NAME + " WHERE bookId=? and chapterId=? and username=?",
                                new Object[]{bookChapterInfo.getBookId(), bookChapterInfo.getChapterID(), username});
                        String sql = "REPLACE INTO " + TABLE_NAME
                                + "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,username,timestamp) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                        // Order must follow the column list above, where username comes before
                        // timestamp.
                        Object[] bindArgs = new Object[12];
                        bindArgs[0] = bookChapterInfo.getBookId();
                        bindArgs[1] = bookChapterInfo.getChapterID();
                        bindArgs[2] = bookChapterInfo.getChapterNum();
                        bindArgs[3] = bookChapterInfo.getChapterName();
                        bindArgs[4] = bookChapterInfo.getChapterAbsoluteOffset();
                        bindArgs[5] = bookChapterInfo.getChapterUrl();
                        bindArgs[6] = bookChapterInfo.getChapterFutrueUrl();
                        // Flags are stored as 1 for true and 0 for false, matching the parsing in
                        // the find methods.
                        bindArgs[7] = bookChapterInfo.getIsVipChapter() ? 1 : 0;
                        bindArgs[8] = bookChapterInfo.getIsPay() ? 1 : 0;
                        bindArgs[9] = bookChapterInfo.getDownloadStatus();
                        bindArgs[10] = username;
                        // The timestamp records when the row was saved, not any value from the
                        // chapter object.
                        bindArgs[11] = CommonUtils.getCurrentTime();

                        sqlitedb.execSQL(sql, bindArgs);

                    }
                    // Marked successful only after the loop, so an exception on any chapter rolls
                    // back the whole batch and leaves result false.
                    sqlitedb.setTransactionSuccessful();
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Commits if marked successful, otherwise rolls back; runs even when an insert
                    // throws.
                    sqlitedb.endTransaction();
                }
            } catch (Exception ex) {
                //事务未能正常结束时视为保存失败
                result = false;
                // Reached when opening the database or ending the transaction fails.
                Logger.log("Exception:" + ex.toString());
                ex.printStackTrace();
            } finally {
                // Runs on every path, including after failures.
                closeDatabase(sqlitedb);
            }
            Logger.log("save db flag:" + result);
            long end = System.currentTimeMillis();
            Logger.logTiming(" 当前程序耗时：" + ((end - start)) + "ms");

        }

        return result;
    }


    /**
     * Rewrites stored chapters matched by book id, chapter id and username in one transaction.
     * Statements run only when isUpdate is true; with false the empty transaction still commits
     * and true is returned. A chapter with no matching row stays absent, since UPDATE then changes
     * zero rows without an error.
     */
    public boolean updateChapters(List<BookDirectoryInfo> list, String username, boolean isUpdate) {
        boolean result = false;
        synchronized (DatabaseHelper.LOCK) {
            long start = System.currentTimeMillis();
            //list是专门保存章节的集合，表示要存或更新章节
            if (list == null || list.size() == 0)
                return false;

            SQLiteDatabase sqlitedb = null;
            try {
                sqlitedb = DatabaseHelper.getInstance().getWritableDatabase();

                sqlitedb.beginTransaction();
                try {
                    for (int i = 0; i < list.size(); i++) {
                        BookDirectoryInfo bookChapterInfo = list.get(i);

                        if (isUpdate) {
                            Logger.log("update");
                            // Username is both set and matched, so the row keeps the same owner,
                            // while the timestamp is refreshed to the update time.
                            String sql = "UPDATE " + TABLE_NAME
                                    + " SET chapterNum=?,chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,chapterFutrueUrl=?,isVipChapter=?,isPay=?,downloadStatus=?,timestamp=?,username=? WHERE bookId=? and chapterId=? and username=?";

                            // Indices 0 to 9 fill the SET list in order and 10 to 12 fill the
                            // WHERE clause.
                            Object[] bindArgs = new Object[13];
                            bindArgs[0] = bookChapterInfo.getChapterNum();
                            bindArgs[1] = bookChapterInfo.getChapterName();
                            bindArgs[2] = bookChapterInfo.getChapterAbsoluteOffset();
                            bindArgs[3] = bookChapterInfo.getChapterUrl();
                            bindArgs[4] = bookChapterInfo.getChapterFutrueUrl();
                            bindArgs[5] = bookChapterInfo.getIsVipChapter() ? 1 : 0;
                            bindArgs[6] = bookChapterInfo.getIsPay() ? 1 : 0;
                            bindArgs[7] = bookChapterInfo.getDownloadStatus();
                            bindArgs[8] = CommonUtils.getCurrentTime();
                            bindArgs[9] = username;
                            bindArgs[10] = bookChapterInfo.getBookId();
                            bindArgs[11] = bookChapterInfo.getChapterID();
                            bindArgs[12] = username;

                            sqlitedb.execSQL(sql, bindArgs);
                        }

                    }
                    // Committed only after every chapter; a failure on any row rolls all of them
                    // back and leaves result false.
                    sqlitedb.setTransactionSuccessful();
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqlitedb.endTransaction();
                }
            } catch (Exception ex) {
                //事务未能正常结束时视为更新失败
                result = false;
                // Errors from opening the database or ending the transaction land here and make
                // the call return false.
                ex.printStackTrace();
            } finally {
                closeDatabase(sqlitedb);
            }
            Logger.log("save db flag:" + result);
            long end = System.currentTimeMillis();
            Logger.logTiming(" 当前程序耗时：" + ((end - start)) + "ms");

        }

        return result;
    }


    /**
     * Counts rows for the book, chapter and stored login name on a database the caller passes in
     * and does not close. Returns true for a count above zero, false when there is none or the
     * query fails. Taking the lock again inside a caller that already holds DatabaseHelper.LOCK is
     * allowed, since Java monitors are reentrant.
     */
    private boolean hasChapter(SQLiteDatabase db, String bookId, String chapterID) {
        //检测是否有该本章节
        //bookId+chapterid共同组成区分章节
        long count = 0;
        synchronized (DatabaseHelper.LOCK) {
            String userName = "";
            String sql = "SELECT count(*) FROM " + TABLE_NAME
                    + " where bookId=? and chapterId=? and username = ?";

            try {
                UserInfoStore userInfoStore = new UserInfoStore();
                userName = userInfoStore.getUsername2();
                if (TextHelper.isEmptyString(userName)) {
                    userName = "";
                }

                // A missing login name is bound as the empty string, so it matches rows saved with
                // that username.
                Cursor cursor = db.rawQuery(sql, new String[]{bookId, chapterID, userName});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getLong(0);
                    cursor.close();
                    if (count > 0)
                        return true;
                }
                // Closes the cursor on the paths that did not already close it before returning
                // true.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return false;
        }
    }


    /**
     * 根据书籍获取其章节信息
     *
     * @param book_id 书籍id
     * @return 章节集合
     */
    public List<BookDirectoryInfo> findChaptersByBook(String book_id) {
        // Held across the username lookup, query and row conversion so no writer using the same
        // lock changes rows midway.
        synchronized (DatabaseHelper.LOCK) {
            Logger.logTiming("find-start");
            Logger.log("book_id:" + book_id);
            String userName = "";
            UserInfoStore userInfoStore = new UserInfoStore();
            // Rows are filtered by the stored login name, with a missing one mapped to the empty
            // string.
            userName = userInfoStore.getUsername2();
            if (TextHelper.isEmptyString(userName)) {
                userName = "";
            }
            Logger.log("userName:" + userName);
            List<BookDirectoryInfo> bookList = new ArrayList<BookDirectoryInfo>();
            // chapterNum is text, so +0 makes SQLite sort it numerically: "2" before "10" instead
            // of the text order "10", "2".
            String sql = "SELECT bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,timestamp FROM " + TABLE_NAME
                    + " where bookId=? and username=? " + "order by chapterNum+0 asc";

            SQLiteDatabase sqlitedb = null;

            try {
                sqlitedb = DatabaseHelper.getInstance().getWritableDatabase();
                Cursor cursor = null;
                sqlitedb.beginTransaction();
                try {
                    // The query runs inside a transaction that is committed right away; the rows
                    // are read afterwards from the cursor.
                    cursor = sqlitedb.rawQuery(sql, new String[]{book_id, userName});
                    sqlitedb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqlitedb.endTransaction();
                }
                Logger.log("count:" + cursor.getCount());
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        BookDirectoryInfo chapter = new BookDirectoryInfo();
                        // The book id comes from the argument, not from column 0.
                        chapter.setBookId(book_id);
                        chapter.setChapterID(cursor.getString(1));
                        // Text columns are trimmed and parsed as integers; a non-numeric value
                        // throws, and the outer catch turns that into a null result.
                        chapter.setChapterNum(Integer.valueOf(cursor.getString(2).trim()));
                        chapter.setChapterName(cursor.getString(3));
                        chapter.setChapterAbsoluteOffset(cursor.getString(4));
                        chapter.setChapterUrl(cursor.getString(5));
                        chapter.setChapterFutrueUrl(cursor.getString(6));
                        // Only a stored 1 counts as true; any other number gives false.
                        chapter.setIsVipChapter(Integer.valueOf(cursor.getString(7).trim()) == 1 ? true : false);
                        chapter.setIsPay(Integer.valueOf(cursor.getString(8).trim()) == 1 ? true : false);
                        chapter.setDownloadStatus(Integer.valueOf(cursor.getString(9).trim()));
                        bookList.add(chapter);
                    }
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (bookList.size() != 0) {
                    Logger.logTiming("find-end");
                } else {
                    Logger.logTiming("find-end");
                    // No rows gives null rather than an empty list, so callers see null both for
                    // an unknown book and for an error.
                    bookList = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                bookList = null;
            } finally {
                closeDatabase(sqlitedb);
            }
            return bookList;
        }
    }


    /**
     * 检测数据库中是否有该本书的第chapterNum章
     *
     * @param bookId 书籍id
     * @param chapterNum 章节数
     * @return 是否存在该章节
     */
    public boolean hasChapterNum(String bookId, int chapterNum) {
        synchronized (DatabaseHelper.LOCK) {
            long count = 0;
            Logger.log("chapterNum:" + chapterNum);
            // -1 and 0 are treated as no chapter and answered false without touching the database.
            if (chapterNum == -1 || chapterNum == 0) {
                return false;
            }

            String userName = "";
            UserInfoStore userInfoStore = new UserInfoStore();
            userName = userInfoStore.getUsername2();
            if (TextHelper.isEmptyString(userName)) {
                userName = "";
            }

            SQLiteDatabase sqlitedb = null;
            try {
                String sql = "SELECT count(*) FROM " + TABLE_NAME
                        + " where bookId=? and chapterNum=? and username=?";
                sqlitedb = DatabaseHelper.getInstance().getWritableDatabase();
                sqlitedb.beginTransaction();
                Cursor cursor = null;
                try {
                    // The number is bound as text and compared with the stored text value, e.g. 12
                    // is matched as "12".
                    cursor = sqlitedb.rawQuery(sql, new String[]{bookId, chapterNum + "", userName});
                    sqlitedb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqlitedb.endTransaction();
                }
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getLong(0);
                    // Closed before returning true; the later check closes the cursor on the other
                    // paths.
                    cursor.close();
                    if (count > 0)
                        return true;
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.log("exception:" + e.toString());
                e.printStackTrace();
            } finally {
                closeDatabase(sqlitedb);
            }
            return false;
        }
    }

    /**
     * 删除书籍bookId的所有章节
     *
     * @param bookId 书籍id，唯一标识
     */
    public void deleteChaptersByBook(String bookId) {
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase sqlitedb = null;
            try {
                // The delete has no username condition, so the book's chapters are removed for all
                // users; errors are only printed and the transaction rolls back, giving the caller
                // no signal.
                String sql = "DELETE FROM "
                        + TABLE_NAME
                        + " WHERE bookId=?";

                Object[] bindArgs = new Object[]{bookId};
                sqlitedb = DatabaseHelper.getInstance().getWritableDatabase();
                sqlitedb.beginTransaction();
                try {
                    sqlitedb.execSQL(sql, bindArgs);
                    sqlitedb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqlitedb.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(sqlitedb);
            }
        }
    }

    /**
     * Returns the stored chapter with the given number for the book and login name, or null when
     * none matches or reading fails.
     */
    public BookDirectoryInfo findChapterByNum(String book_id, int chapterNum) {
        synchronized (DatabaseHelper.LOCK) {
            String userName = "";
            UserInfoStore userInfoStore = new UserInfoStore();
            userName = userInfoStore.getUsername2();
            if (TextHelper.isEmptyString(userName)) {
                userName = "";
            }
            Logger.log("userName:" + userName);
            Logger.logTiming("find start");
            BookDirectoryInfo chapter = null;
            Logger.logTiming("chapterum:" + chapterNum);
            // limit 1 returns a single row even if several rows share the number.
            String sql = "SELECT bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,timestamp FROM " + TABLE_NAME
                    + " where bookId=? and chapterNum=? and username=? limit 1";

            SQLiteDatabase sqlitedb = null;

            try {
                sqlitedb = DatabaseHelper.getInstance().getWritableDatabase();
                Cursor cursor = null;
                sqlitedb.beginTransaction();
                try {
                    cursor = sqlitedb.rawQuery(sql, new String[]{book_id, chapterNum + "", userName});
                    sqlitedb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqlitedb.endTransaction();
                }
                // Conversions match findChaptersByBook: trimmed integer parsing, 1 as true, and a
                // parse error nulls the result in the catch.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    chapter = new BookDirectoryInfo();
                    chapter.setBookId(book_id);
                    chapter.setChapterID(cursor.getString(1));
                    chapter.setChapterNum(Integer.valueOf(cursor.getString(2).trim()));
                    chapter.setChapterName(cursor.getString(3));
                    chapter.setChapterAbsoluteOffset(cursor.getString(4));
                    chapter.setChapterUrl(cursor.getString(5));
                    chapter.setChapterFutrueUrl(cursor.getString(6));
                    chapter.setIsVipChapter(Integer.valueOf(cursor.getString(7).trim()) == 1 ? true : false);
                    chapter.setIsPay(Integer.valueOf(cursor.getString(8).trim()) == 1 ? true : false);
                    chapter.setDownloadStatus(Integer.valueOf(cursor.getString(9).trim()));

                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                chapter = null;
            } finally {
                closeDatabase(sqlitedb);
            }
            Logger.logTiming("find end");
            return chapter;
        }
    }

    /**
     * Ignores null so it can run in finally blocks where opening failed; errors from close are
     * printed and swallowed.
     */
    public void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }

    }
}
