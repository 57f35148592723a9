/*
 * Stores and reads a reading-history table in SQLite, one row per book, keyed by book_id. It maps
 * `BookInfo` and `ComicInfo` objects to and from those rows. Each public method that touches the
 * database follows the same steps: take `DatabaseHelper.LOCK`, get the database from the
 * `DatabaseHelper` singleton, run its statements inside one transaction, then call `closeDatabase`
 * in a finally block. Because of the lock, calls from different threads run one after another.
 * Booleans and download fields are written as text with `String.valueOf` and parsed back on read,
 * so the write and read sides must agree on column order and format. Errors are printed and
 * swallowed: a failed write leaves its transaction uncommitted, and a failed read returns null.
 */
package com.tortemex.fread.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;
import com.tortemex.fread.framework.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no instance fields. All state lives in the database and in the static `tableName`, so any
 * two instances behave the same.
 */
public class BookHistoryDao {
    /**
     * Every SQL string in this class is built by concatenating this non-final static, so
     * reassigning it points every query at another table.
     */
    public static String tableName = "history";
    //建表时的列定义
    public static String createTableSql = "_id integer primary key autoincrement,"
            + "book_id varchar(200),"
            + "book_name varchar(200),"
            + "book_author varchar(200),"
            + "cover_url varchar(200),"
            + "status varchar(200),"
            + "is_serial varchar(200),"
            + "chapter_name varchar(200),"
            + "chapter_id varchar(200),"
            + "chapter_num varchar(200),"
            + "first_line varchar(200),"
            + "offset numeric,"
            + "absolute_offset numeric,"
            + "time varchar(200),"
            + "total_size integer(11),"
            + "chapter_nums integer(11),"
            + "username varchar(200),"
            + "detail_url varchar(200),"
            + "download_whole varchar(200),"
            + "download_finish varchar(200),"
            + "download_url varchar(200),"
            + "download_size varchar(200),"
            + "download_percent varchar(200),"
            + "type integer(11),"
            + "recommand_type integer(11),"
            + "recommend_type integer(11)";


    /**
     * Wraps the single book in a one-element list and hands it to `saveBooks`, so the same
     * insert-or-update rule, timestamping and single transaction apply.
     */
    public void saveBook(BookInfo bookInfo, boolean updateExisitedBook) {
        Logger.log();
        List<BookInfo> bookInfoList = new ArrayList<>();
        bookInfoList.add(bookInfo);
        saveBooks(bookInfoList, updateExisitedBook);
    }


    /**
     * Returns the first row whose book_id matches, built as a `ComicInfo`. It returns null when no
     * row matches or when any column fails to parse. Column 0 (_id) is selected but never read, so
     * the getters start at index 1 and must follow the SELECT list order exactly.
     */
    public ComicInfo getComicInfo(String bookId) {
        Logger.log();
        synchronized (DatabaseHelper.LOCK) {
            String sql = "SELECT _id, book_id, book_name,status,chapter_name,chapter_num,cover_url,detail_url,first_line, is_serial,time,offset,total_size,chapter_nums,book_author,absolute_offset,download_url,download_size,download_percent,download_finish,download_whole,chapter_id,type,recommend_type FROM " + tableName + " WHERE book_id=?";
            String[] selectArgs = new String[]{bookId};
            Cursor cursor = null;
            SQLiteDatabase db = null;
            ComicInfo bookInfo = null;
            try {
                db = DatabaseHelper.getInstance().getReadableDatabase();
                // The query runs and its transaction ends before the cursor is read. If `rawQuery`
                // throws, the error is printed here, the cursor stays null, and the method returns
                // null.
                db.beginTransaction();
                try {
                    cursor = db.rawQuery(sql, selectArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        bookInfo = new ComicInfo();
                        bookInfo.setBookId(cursor.getString(1));
                        bookInfo.setBookName(cursor.getString(2));
                        // `Boolean.valueOf` yields true only for the text "true" in any letter
                        // case. Null or any other text gives false, which matches what
                        // `String.valueOf(boolean)` writes in `saveBooks`.
                        bookInfo.setBookStatus(Boolean.valueOf(cursor.getString(3)));
                        bookInfo.setChapterName(cursor.getString(4));
                        // A null chapter_num throws on `trim`, and non-numeric text throws in
                        // `Integer.valueOf`. Both are caught by the outer catch, which discards
                        // the half-built object.
                        bookInfo.setChapterNum(Integer.valueOf(cursor.getString(5).trim()));
                        bookInfo.setBookCoverPicUrl(cursor.getString(6));
                        bookInfo.setBookCoverPageUrl(cursor.getString(7));
                        bookInfo.setFirstLine(cursor.getString(8));
                        bookInfo.setSerial(Boolean.valueOf(cursor.getString(9)));
                        bookInfo.setTime(cursor.getString(10));
                        // offset, total_size, chapter_nums and absolute_offset are parsed without
                        // trimming. Any text that is not a plain integer fails the whole read.
                        bookInfo.setChapterOffset(Integer.valueOf(cursor.getString(11)));
                        bookInfo.setBookTotalSize(Integer.valueOf(cursor.getString(12)));
                        bookInfo.setChapterTotalSize(Integer.valueOf(cursor.getString(13)));
                        bookInfo.setBookAuthor(cursor.getString(14));
                        bookInfo.setBookOffset(Integer.valueOf(cursor.getString(15)));
                        bookInfo.setBookDownloadUrl(cursor.getString(16));
                        // The download fields fall back to 0 or false when null or empty, so rows
                        // written without download data still load. For example, " 2048 " trims to
                        // 2048L, while "" gives 0L.
                        String downloadSize = cursor.getString(17);
                        if (downloadSize != null && downloadSize.length() != 0) {
                            bookInfo.setBookDownloadSize(Long.valueOf(downloadSize.trim()));
                        } else {
                            bookInfo.setBookDownloadSize(0L);
                        }
                        String downloadPercent = cursor.getString(18);
                        if (downloadPercent != null && downloadPercent.length() != 0) {
                            bookInfo.setBookDownloadPercent(Integer.valueOf(downloadPercent.trim()));
                        } else {
                            bookInfo.setBookDownloadPercent(0);
                        }
                        String downloadFinish = cursor.getString(19);
                        if (downloadFinish != null && downloadFinish.length() != 0) {
                            bookInfo.setDownloadFinish(Boolean.valueOf(downloadFinish.trim()));
                        } else {
                            bookInfo.setDownloadFinish(false);
                        }
                        String serialDownload = cursor.getString(20);
                        if (serialDownload != null && serialDownload.length() != 0) {
                            bookInfo.setSerialDownload(Boolean.valueOf(serialDownload.trim()));
                        } else {
                            bookInfo.setSerialDownload(false);
                        }
                        bookInfo.setChapterId(cursor.getString(21));
                        // type and recommend_type are read with `getInt` directly, not through
                        // string parsing as the other numeric columns are.
                        bookInfo.setType(cursor.getInt(22));
                        bookInfo.setRecommendType(cursor.getInt(23));

                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                //读取失败时不返回不完整的记录
                bookInfo = null;
            } finally {
                // Runs on success, on an empty result and after a caught failure alike.
                closeDatabase(db);
            }
            return bookInfo;
        }
    }

    /**
     * Same query and column mapping as `getComicInfo`, but builds a plain `BookInfo`. A change to
     * the SELECT list or to the index order must be made in both methods, and in `getAllBooks`,
     * whose indexes are one lower.
     */
    public BookInfo getBookInfo(String bookId) {
        Logger.log();
        synchronized (DatabaseHelper.LOCK) {
            String sql = "SELECT _id, book_id, book_name,status,chapter_name,chapter_num,cover_url,detail_url,first_line, is_serial,time,offset,total_size,chapter_nums,book_author,absolute_offset,download_url,download_size,download_percent,download_finish,download_whole,chapter_id,type,recommend_type FROM " + tableName + " WHERE book_id=?";
            String[] selectArgs = new String[]{bookId};
            Cursor cursor = null;
            SQLiteDatabase db = null;
            BookInfo bookInfo = null;
            try {
                db = DatabaseHelper.getInstance().getReadableDatabase();
                db.beginTransaction();
                try {
                    cursor = db.rawQuery(sql, selectArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        bookInfo = new BookInfo();
                        bookInfo.setBookId(cursor.getString(1));
                        bookInfo.setBookName(cursor.getString(2));
                        bookInfo.setBookStatus(Boolean.valueOf(cursor.getString(3)));
                        bookInfo.setChapterName(cursor.getString(4));
                        bookInfo.setChapterNum(Integer.valueOf(cursor.getString(5).trim()));
                        bookInfo.setBookCoverPicUrl(cursor.getString(6));
                        bookInfo.setBookCoverPageUrl(cursor.getString(7));
                        bookInfo.setFirstLine(cursor.getString(8));
                        bookInfo.setSerial(Boolean.valueOf(cursor.getString(9)));
                        bookInfo.setTime(cursor.getString(10));
                        bookInfo.setChapterOffset(Integer.valueOf(cursor.getString(11)));
                        bookInfo.setBookTotalSize(Integer.valueOf(cursor.getString(12)));
                        bookInfo.setChapterTotalSize(Integer.valueOf(cursor.getString(13)));
                        bookInfo.setBookAuthor(cursor.getString(14));
                        bookInfo.setBookOffset(Integer.valueOf(cursor.getString(15)));
                        bookInfo.setBookDownloadUrl(cursor.getString(16));
                        String downloadSize = cursor.getString(17);
                        if (downloadSize != null && downloadSize.length() != 0) {
                            bookInfo.setBookDownloadSize(Long.valueOf(downloadSize.trim()));
                        } else {
                            bookInfo.setBookDownloadSize(0L);
                        }
                        String downloadPercent = cursor.getString(18);
                        if (downloadPercent != null && downloadPercent.length() != 0) {
                            bookInfo.setBookDownloadPercent(Integer.valueOf(downloadPercent.trim()));
                        } else {
                            bookInfo.setBookDownloadPercent(0);
                        }
                        String downloadFinish = cursor.getString(19);
                        if (downloadFinish != null && downloadFinish.length() != 0) {
                            bookInfo.setDownloadFinish(Boolean.valueOf(downloadFinish.trim()));
                        } else {
                            bookInfo.setDownloadFinish(false);
                        }
                        String serialDownload = cursor.getString(20);
                        if (serialDownload != null && serialDownload.length() != 0) {
                            bookInfo.setSerialDownload(Boolean.valueOf(serialDownload.trim()));
                        } else {
                            bookInfo.setSerialDownload(false);
                        }
                        bookInfo.setChapterId(cursor.getString(21));
                        bookInfo.setType(cursor.getInt(22));
                        bookInfo.setRecommendType(cursor.getInt(23));

                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                //读取失败时不返回不完整的记录
                bookInfo = null;
            } finally {
                closeDatabase(db);
            }
            return bookInfo;
        }
    }

    /**
     * Writes each book in the list to the table in one transaction. Existing ids are overwritten
     * only when `updateExisitedBook` is true, and new ids are inserted. If any statement throws,
     * the commit is skipped and the whole list is rolled back. Both paths stamp time with
     * `CommonUtils.getCurrentTime()`, ignoring the book's own time value.
     */
    public void saveBooks(List<BookInfo> bookInfoList, boolean updateExisitedBook) {
        Logger.log();
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase db = null;

            try {
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    for (int i = 0; i < bookInfoList.size(); i++) {
                        BookInfo bookInfo = bookInfoList.get(i);
                        //书籍已经存在,判断是否更新
                        if (isBookExist(db, bookInfo.getBookId())) {
                            if (updateExisitedBook) {
                                //更新
                                String sql = "UPDATE " + tableName + " SET book_id=?,book_name=?,status=?,chapter_name=?, chapter_num=?, cover_url=?,detail_url=?,first_line=?, is_serial=?, time=?, offset=?,total_size=?,chapter_nums=?,book_author=?,absolute_offset=?,download_url=?,download_size=?,download_percent=?,download_finish=?,download_whole=?,chapter_id=?,type=? WHERE book_id=?";
                                // An existing row is updated only for a non-empty id. The insert
                                // branch below has no such check.
                                if (bookInfo.getBookId() != null && bookInfo.getBookId().length() > 0) {
                                    // The 23 values line up with the placeholders: 22 SET columns,
                                    // then book_id again for the WHERE. recommend_type is not in
                                    // the SET list, so an update keeps the stored recommend type.
                                    // absolute_offset is derived as the chapter offset times two,
                                    // for example 150 gives 300.
                                    Object[] bindArgs = new Object[]{bookInfo.getBookId(), bookInfo.getBookName(), String.valueOf(bookInfo.isBookStatus()), bookInfo.getChapterName(), bookInfo.getChapterNum(), bookInfo.getBookCoverPicUrl(), bookInfo.getBookCoverPageUrl(), bookInfo.getFirstLine(), String.valueOf(bookInfo.isSerial()), CommonUtils.getCurrentTime(), bookInfo.getChapterOffset(), bookInfo.getBookTotalSize(), bookInfo.getChapterTotalSize(), bookInfo.getBookAuthor(), bookInfo.getChapterOffset() * 2, bookInfo.getBookDownloadUrl(), String.valueOf(bookInfo.getBookDownloadSize()), String.valueOf(bookInfo.getBookDownloadPercent()), String.valueOf(bookInfo.isDownloadFinish()), String.valueOf(bookInfo.isSerialDownload()), bookInfo.getChapterId(), bookInfo.getType(), bookInfo.getBookId()};
                                    db.execSQL(sql, bindArgs);
                                }
                            }
                        } else {
                            //书籍还没存在
                            String sql = "INSERT INTO " + tableName + "(book_id,book_name,status,chapter_name,chapter_num,cover_url,detail_url,first_line, is_serial,time,offset,total_size,chapter_nums,book_author,absolute_offset,download_url,download_size,download_percent,download_finish,download_whole,chapter_id,recommend_type,type) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

                            // The order differs from the update: recommend_type comes 22nd and
                            // type last, matching the INSERT column list. recommend_type is set
                            // only here and in `updateRecommendStatus`.
                            Object[] bindArgs = new Object[]{bookInfo.getBookId(), bookInfo.getBookName(), String.valueOf(bookInfo.isBookStatus()), bookInfo.getChapterName(), bookInfo.getChapterNum(), bookInfo.getBookCoverPicUrl(), bookInfo.getBookCoverPageUrl(), bookInfo.getFirstLine(), String.valueOf(bookInfo.isSerial()), CommonUtils.getCurrentTime(), bookInfo.getChapterOffset(), bookInfo.getBookTotalSize(), bookInfo.getChapterTotalSize(), bookInfo.getBookAuthor(), bookInfo.getChapterOffset() * 2, bookInfo.getBookDownloadUrl(), String.valueOf(bookInfo.getBookDownloadSize()), String.valueOf(bookInfo.getBookDownloadPercent()), String.valueOf(bookInfo.isDownloadFinish()), String.valueOf(bookInfo.isSerialDownload()), bookInfo.getChapterId(), bookInfo.getRecommendType(), bookInfo.getType()};
                            db.execSQL(sql, bindArgs);

                        }
                    }
                    // Reached only if every book in the list was written without throwing.
                    // `endTransaction` then commits. Without this call it rolls back.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    //更新状态
    public void updateRecommendStatus(String bookId, int recommendType) {
        Logger.log();
        Logger.log("bookId:" + bookId);
        Logger.log("status:" + recommendType);
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                // Changes only recommend_type. An id with no row matches nothing and is not
                // reported as an error. Every row sharing the id gets the new value.
                String sql = "UPDATE " + tableName + " SET recommend_type = ? WHERE book_id=?";
                Object[] bindArgs = new Object[]{recommendType, bookId};
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();

                try {
                    db.execSQL(sql, bindArgs);
                    db.setTransactionSuccessful();
                    // Logged once the transaction is marked successful. The actual commit happens
                    // in `endTransaction` below.
                    Logger.log("updateRecommendStatus finish");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                Logger.log("Exception e:" + e.toString());
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * 删除指定书籍
     */
    public void deleteBook(String bookId) {
        Logger.log();
        synchronized (DatabaseHelper.LOCK) {
            // Removes every row with this book_id. An unknown id deletes nothing and raises no
            // error.
            String sql = "DELETE FROM " + tableName + " WHERE book_id=?";
            Object[] selectArgs = new Object[]{bookId};
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.getInstance().getReadableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, selectArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * 返回阅读表中所有书籍信息，按照时间逆序返回
     */
    public List<BookInfo> getAllBooks() {
        Logger.log();
        synchronized (DatabaseHelper.LOCK) {
            // Unlike the single-book readers, _id is not selected, so every index below is one
            // lower than in `getBookInfo`. Rows come back sorted by the time column's text in
            // descending order.
            String sql = "SELECT book_id, book_name,status,chapter_name,chapter_num,cover_url,detail_url,first_line, is_serial,time,offset,total_size,chapter_nums,book_author,absolute_offset,download_url,download_size,download_percent,download_finish,download_whole,chapter_id,type,recommend_type FROM " + tableName + " order by time desc";
            String[] selectArgs = new String[]{};
            Cursor cursor = null;
            SQLiteDatabase db = null;
            List<BookInfo> bookInfoList = new ArrayList<>();
            try {
                db = DatabaseHelper.getInstance().getReadableDatabase();
                db.beginTransaction();
                try {
                    cursor = db.rawQuery(sql, selectArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

                if (cursor != null) {
                    // On an empty result the cursor is already at `getCount()`, so the loop body
                    // never runs and an empty list is returned.
                    cursor.moveToFirst();
                    // `moveToNext` past the last row leaves the position equal to the count, which
                    // ends the loop.
                    while (cursor.getPosition() != cursor.getCount()) {
                        BookInfo bookInfo = new BookInfo();
                        bookInfo.setBookId(cursor.getString(0));
                        bookInfo.setBookName(cursor.getString(1));
                        bookInfo.setBookStatus(Boolean.valueOf(cursor.getString(2)));
                        bookInfo.setChapterName(cursor.getString(3));
                        // One unparseable row ends the loop through the outer catch. The method
                        // then returns null rather than a partial list.
                        bookInfo.setChapterNum(Integer.valueOf(cursor.getString(4).trim()));
                        bookInfo.setBookCoverPicUrl(cursor.getString(5));
                        bookInfo.setBookCoverPageUrl(cursor.getString(6));
                        bookInfo.setFirstLine(cursor.getString(7));
                        bookInfo.setSerial(Boolean.valueOf(cursor.getString(8)));
                        bookInfo.setTime(cursor.getString(9));
                        bookInfo.setChapterOffset(Integer.valueOf(cursor.getString(10)));
                        bookInfo.setBookTotalSize(Integer.valueOf(cursor.getString(11)));
                        bookInfo.setChapterTotalSize(Integer.valueOf(cursor.getString(12)));
                        bookInfo.setBookAuthor(cursor.getString(13));
                        bookInfo.setBookOffset(Integer.valueOf(cursor.getString(14)));
                        bookInfo.setBookDownloadUrl(cursor.getString(15));
                        String downloadSize = cursor.getString(16);
                        if (downloadSize != null && downloadSize.length() != 0) {
                            bookInfo.setBookDownloadSize(Long.valueOf(downloadSize.trim()));
                        } else {
                            bookInfo.setBookDownloadSize(0L);
                        }
                        String downloadPercent = cursor.getString(17);
                        if (downloadPercent != null && downloadPercent.length() != 0) {
                            bookInfo.setBookDownloadPercent(Integer.valueOf(downloadPercent.trim()));
                        } else {
                            bookInfo.setBookDownloadPercent(0);
                        }
                        String downloadFinish = cursor.getString(18);
                        if (downloadFinish != null && downloadFinish.length() != 0) {
                            bookInfo.setDownloadFinish(Boolean.valueOf(downloadFinish.trim()));
                        } else {
                            bookInfo.setDownloadFinish(false);
                        }
                        String serialDownload = cursor.getString(19);
                        if (serialDownload != null && serialDownload.length() != 0) {
                            bookInfo.setSerialDownload(Boolean.valueOf(serialDownload.trim()));
                        } else {
                            bookInfo.setSerialDownload(false);
                        }
                        bookInfo.setChapterId(cursor.getString(20));
                        bookInfo.setType(cursor.getInt(21));
                        bookInfo.setRecommendType(cursor.getInt(22));

                        bookInfoList.add(bookInfo);
                        // Advances to the next row. Without this call the loop would never reach
                        // the count and would not end.
                        cursor.moveToNext();
                    }
                    cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                //出错时返回null
                bookInfoList = null;
            } finally {
                closeDatabase(db);
            }
            return bookInfoList;
        }
    }


    /**
     * Deletes each listed book's rows in one transaction and ignores a null list. A null element
     * throws on `getBookId`, which rolls back the deletes already run in the loop.
     */
    public void deleteBooks(List<BookInfo> bookInfoList) {
        Logger.log();
        if (bookInfoList == null) {
            return;
        }

        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase db = null;

            try {
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    for (int i = 0; i < bookInfoList.size(); i++) {
                        BookInfo bookInfo = bookInfoList.get(i);
                        String bookId = bookInfo.getBookId();
                        String sql = "DELETE FROM " + tableName + " WHERE book_id=?";
                        Object[] bindArgs = new Object[]{bookId};
                        db.execSQL(sql, bindArgs);
                    }
                    // Commits the deletes only if the loop finished. A failure in any one leaves
                    // every listed row in place.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);

            }
        }
    }


    public void clearAll() {
        synchronized (DatabaseHelper.LOCK) {
            // Deletes every row but keeps the table, so later saves work without recreating it.
            String sql = "DELETE FROM " + tableName;
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.getInstance().getReadableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    public void updateCoverUrl(String bookId, String coverUrl) {
        synchronized (DatabaseHelper.LOCK) {
            // Changes only cover_url for the given id. Other columns and time stay as they are, so
            // the shelf order does not change.
            String sql = "UPDATE " + tableName + " SET cover_url=? WHERE book_id=?";
            Object[] selectArgs = new Object[]{coverUrl, bookId};
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL(sql, selectArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Writes each book's own time value (the shelf keeps its order by time, newest first), all in
     * one transaction; books without an id are skipped.
     */
    public void updateTimes(List<BookInfo> bookInfoList) {
        if (bookInfoList == null) {
            return;
        }
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = DatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try {
                    for (BookInfo bookInfo : bookInfoList) {
                        if (bookInfo.getBookId() == null || bookInfo.getBookId().length() == 0) {
                            continue;
                        }
                        // Writes the time the caller supplies. `saveBooks`, by contrast, always
                        // stamps the current time, so this is the way to set an order other than
                        // save order. A null element throws and rolls back the whole batch.
                        db.execSQL("UPDATE " + tableName + " SET time=? WHERE book_id=?", new Object[]{bookInfo.getTime(), bookInfo.getBookId()});
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * 判断这本书籍是否存在
     */
    private boolean isBookExist(SQLiteDatabase db, String bookId) {
        Logger.log();
        Cursor cursor = null;
        try {
            // Runs on the caller's database handle and transaction, and takes no lock of its own.
            // It is only called from `saveBooks`, which already holds `DatabaseHelper.LOCK`.
            cursor = db.rawQuery("SELECT count(*) FROM " + tableName + " WHERE book_id=?", new String[]{bookId});
            if (cursor != null) {
                cursor.moveToFirst();
                // count(*) returns exactly one row, so reading column 0 after `moveToFirst` is
                // valid even when nothing matches. The count is 0 in that case.
                long num = cursor.getLong(0);
                cursor.close();
                if (num > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Also reached when the query throws, so a failed check reads as "not present".
        return false;
    }

    /**
     * Accepts null because callers pass a db that stays null when getting the database threw.
     * Errors from closing are printed and dropped, so they never mask the caller's result.
     */
    public void closeDatabase(SQLiteDatabase db) {
        Logger.log();
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
