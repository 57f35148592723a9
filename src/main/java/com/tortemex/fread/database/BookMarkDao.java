/*
 * Stores and reads reader bookmarks in one SQLite table, reached through the shared DatabaseHelper
 * instance. Every public method takes DatabaseHelper.LOCK, opens a database, runs its statement
 * inside a transaction, then closes the handle through closeDatabase in a finally block. Failures
 * are caught and printed rather than thrown, so callers get an empty or partial list, or a silent
 * no-op. insertAll writes offsets doubled and most queries halve them on the way out. Read-back is
 * keyed by book id and chapter, or by book path.
 */
package com.tortemex.fread.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-access object for the bookmark table; it holds no per-instance state, so any instance
 * behaves the same as any other.
 */
public class BookMarkDao {
    /**
     * Public, static and not final, so any code can reassign it; every statement here concatenates
     * its current value when it runs.
     */
    public static String tableName = "t_bookmark";
    /**
     * Holds only the column definitions, with no CREATE TABLE prefix, so whatever builds the table
     * must wrap it; _id is the autoincrement key that deleteById and the query results use.
     */
    public static String createSql = "_id integer primary key autoincrement,bookId varchar(200),chapterId varchar(200),offset integer(11)," +
            "chapterName varchar(200),lineText varchar(200),time varchar(200),bookPath varchar(200),username varchar(200)";

    /**
     * 保存书签
     */
    public void insertAll(List<BookMarkInfo> listMarks) {

        // Holding the shared lock for the whole open, transaction and close sequence keeps two
        // calls in this class from closing a handle the other is still using.
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase mDb = null;
            try {
                mDb = DatabaseHelper.getInstance().getWritableDatabase();
                // The batch is all or nothing: an exception in the loop skips
                // setTransactionSuccessful, and endTransaction then rolls back every insert
                // already made in this call.
                mDb.beginTransaction();
                try {
                    // A null list throws here; the inner catch prints it and the empty transaction
                    // is rolled back.
                    for (int i = 0; i < listMarks.size(); i++) {
                        BookMarkInfo markInfo = listMarks.get(i);
                        // exists runs on the same handle inside this transaction, so it sees rows
                        // inserted earlier in this batch. For example, two marks for the same
                        // book, chapter 3 and offset 40 give one row with stored offset 80, and
                        // the second mark is skipped.
                        if (!exists(mDb, markInfo)) {
                            // The offset is stored doubled, as the queries read it (halved, or by
                            // doubled bounds). The username column is not written, so it stays NULL.
                            String sql = "INSERT INTO " + tableName + "(bookId,chapterId,offset,chapterName,lineText,time,bookPath) VALUES (?,?,?,?,?,?,?)";
                            mDb.execSQL(sql, new Object[]{markInfo.getBookId(), markInfo.getChapterNum(), markInfo.getOffset() * 2, markInfo.getChapterName(), markInfo.getFirstLine(), markInfo.getTime(), markInfo.getBookPath()});
                        }
                    }

                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDb.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(mDb);
            }
        }
    }

    /**
     * 查询APP里所有的书的所有的书签。
     */
    public List<BookMarkInfo> queryAll() {
        // Returns every bookmark with its stored offset halved, as queryByBookId and
        // queryByBookAndChapter do.
        List<BookMarkInfo> markInfos = new ArrayList<BookMarkInfo>();
        synchronized (DatabaseHelper.LOCK) {
            // time is a varchar column, so the descending sort compares text; it follows
            // chronological order only if every time string has the same fixed-width layout.
            String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM " + tableName + " order by time desc";
            Cursor cursor = null;
            SQLiteDatabase mDb = null;
            try {
                mDb = DatabaseHelper.getInstance().getReadableDatabase();
                // The query is run inside a transaction only to fetch the cursor; rows are read
                // after endTransaction.
                mDb.beginTransaction();
                try {
                    cursor = mDb.rawQuery(sql, null);
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDb.endTransaction();
                }
                if (cursor != null) {
                    BookMarkInfo markInfo = null;
                    // On an empty result moveToFirst leaves the position equal to the count (0),
                    // so the loop body never runs and an empty list is returned.
                    cursor.moveToFirst();
                    // Stops once moveToNext has stepped one past the last row, where the position
                    // equals the count.
                    while (cursor.getPosition() != cursor.getCount()) {
                        markInfo = new BookMarkInfo();
                        markInfo.set_id(cursor.getInt(0));
                        markInfo.setBookId(cursor.getString(1));
                        // chapterId is stored as text; a null or non-numeric value throws here,
                        // the outer catch prints it, and the rows collected so far are still
                        // returned.
                        markInfo.setChapterNum(Integer.valueOf(cursor.getString(2)));
                        markInfo.setOffset(cursor.getInt(3) / 2);
                        markInfo.setChapterName(cursor.getString(4));
                        markInfo.setFirstLine(cursor.getString(5));
                        markInfo.setTime(cursor.getString(6));
                        markInfo.setBookPath(cursor.getString(7));
                        markInfos.add(markInfo);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // Catches failures in opening the database or reading rows; the cursor is not
                // closed on this path, but the finally block still closes the database.
                e.printStackTrace();
            } finally {
                closeDatabase(mDb);
            }
        }
        return markInfos;
    }


    /**
     * 查询该书的所有书签
     */
    public List<BookMarkInfo> queryByBookId(String bookId) {
        List<BookMarkInfo> markInfos = new ArrayList();
        synchronized (DatabaseHelper.LOCK) {
            // SQLite column names are case-insensitive, so bookid matches the bookId column.
            String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM " + tableName + " WHERE bookid=? order by time desc";
            String[] selectArgs = new String[]{bookId};
            Cursor cursor = null;
            SQLiteDatabase mDb = null;
            try {
                mDb = DatabaseHelper.getInstance().getReadableDatabase();
                mDb.beginTransaction();
                try {
                    cursor = mDb.rawQuery(sql, selectArgs);
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDb.endTransaction();
                }
                if (cursor != null) {
                    BookMarkInfo markInfo = null;
                    cursor.moveToFirst();
                    while (cursor.getPosition() != cursor.getCount()) {
                        markInfo = new BookMarkInfo();
                        markInfo.set_id(cursor.getInt(0));
                        markInfo.setBookId(cursor.getString(1));
                        markInfo.setChapterNum(Integer.valueOf(cursor.getString(2)));
                        markInfo.setOffset(cursor.getInt(3) / 2);
                        markInfo.setChapterName(cursor.getString(4));
                        markInfo.setFirstLine(cursor.getString(5));
                        markInfo.setTime(cursor.getString(6));
                        markInfo.setBookPath(cursor.getString(7));
                        markInfos.add(markInfo);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(mDb);
            }
            // Returning inside the synchronized block is fine: the finally block runs first, then
            // the lock is released.
            return markInfos;
        }
    }


    /**
     * 查询该章的所有书签
     */
    public List<BookMarkInfo> queryBookPathRows(String bookPath) {
        List<BookMarkInfo> markInfos = new ArrayList<BookMarkInfo>();
        // Columns are selected in a different order from the other queries, so the indexes below
        // (2, 4, 6 and 7) follow this select list.
        String sql = "SELECT _id,bookId,bookPath,chapterId,offset,chapterName,lineText,time FROM " + tableName + " WHERE bookPath=? order by time desc";
        String[] selectArgs = new String[]{bookPath};
        Cursor cursor = null;
        SQLiteDatabase mDb = null;
        synchronized (DatabaseHelper.LOCK) {
        try {
            mDb = DatabaseHelper.getInstance().getReadableDatabase();
            mDb.beginTransaction();
            try {
                cursor = mDb.rawQuery(sql, selectArgs);
                mDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDb.endTransaction();
            }
            if (cursor != null) {
                BookMarkInfo markInfo = null;
                cursor.moveToFirst();
                while (cursor.getPosition() != cursor.getCount()) {
                    markInfo = new BookMarkInfo();
                    // Only the path, the offset as stored, the first line and the time are set;
                    // _id, bookId and the chapter fields keep BookMarkInfo's defaults.
                    markInfo.setBookPath(cursor.getString(2));
                    markInfo.setOffset(cursor.getInt(4));
                    markInfo.setFirstLine(cursor.getString(6));
                    markInfo.setTime(cursor.getString(7));
                    markInfos.add(markInfo);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(mDb);
        }
        }
        return markInfos;
    }

    /**
     * 删除该章的所有书签
     */
    public void deleteByBookPath(String bookPath) {
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase mDb = null;
            try {
                // Deletes every bookmark whose bookPath equals the argument; no match leaves the
                // table unchanged without an error.
                String sql = "DELETE FROM " + tableName + " WHERE bookPath=?";
                Object[] bindArgs = new Object[]{bookPath};
                mDb = DatabaseHelper.getInstance().getWritableDatabase();
                mDb.beginTransaction();
                try {
                    mDb.execSQL(sql, bindArgs);
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDb.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(mDb);
            }
        }
    }

    /**
     * 获取 article 下该章的所有Bookmark
     */
    public List<BookMarkInfo> queryByBookAndChapter(String aricleId, String chapterId) {
        List<BookMarkInfo> markInfos = new ArrayList<BookMarkInfo>();
        synchronized (DatabaseHelper.LOCK) {
            // bookPath is not selected, so the returned objects have no path set.
            String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time FROM " + tableName + " WHERE bookid=? and chapterId=? order by time desc";
            // Both values are bound as text; chapterId is a varchar column, so the comparison is
            // between text values.
            String[] selectArgs = new String[]{aricleId, chapterId};
            Cursor cursor = null;
            SQLiteDatabase mDb = null;
            try {
                mDb = DatabaseHelper.getInstance().getReadableDatabase();
                mDb.beginTransaction();
                try {
                    cursor = mDb.rawQuery(sql, selectArgs);
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDb.endTransaction();
                }
                if (cursor != null) {
                    BookMarkInfo markInfo = null;
                    cursor.moveToFirst();
                    while (cursor.getPosition() != cursor.getCount()) {
                        markInfo = new BookMarkInfo();
                        markInfo.set_id(cursor.getInt(0));
                        markInfo.setBookId(cursor.getString(1));
                        markInfo.setChapterNum(Integer.valueOf(cursor.getString(2)));
                        markInfo.setOffset(cursor.getInt(3) / 2);
                        markInfo.setChapterName(cursor.getString(4));
                        markInfo.setFirstLine(cursor.getString(5));
                        markInfo.setTime(cursor.getString(6));
                        markInfos.add(markInfo);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(mDb);
            }
        }
        return markInfos;
    }

    /**
     * 查询offset在这个范围内的书签
     */
    public List<BookMarkInfo> queryByChapterOffsetRange(String aricleId, String chapterId, int start, int end) {
        List<BookMarkInfo> markInfos = new ArrayList<BookMarkInfo>();
        synchronized (DatabaseHelper.LOCK) {
            // The bounds are bound as strings, but because offset is an integer column SQLite
            // compares them as numbers. The lower bound is inclusive and the upper bound
            // exclusive.
            String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time FROM " + tableName + " WHERE bookid=? and chapterId=? and offset>=? and offset<? order by time desc";
            // The bounds are doubled before comparing, e.g. start 10 and end 20 match stored
            // offsets 20 through 39. Returned rows have their offset halved again.
            String[] selectArgs = new String[]{aricleId, chapterId, start * 2 + "", end * 2 + ""};
            Cursor cursor = null;
            SQLiteDatabase mDb = null;
            try {
                mDb = DatabaseHelper.getInstance().getReadableDatabase();
                mDb.beginTransaction();
                try {
                    cursor = mDb.rawQuery(sql, selectArgs);
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDb.endTransaction();
                }
                if (cursor != null) {
                    BookMarkInfo markInfo = null;
                    cursor.moveToFirst();
                    while (cursor.getPosition() != cursor.getCount()) {
                        markInfo = new BookMarkInfo();
                        markInfo.set_id(cursor.getInt(0));
                        markInfo.setBookId(cursor.getString(1));
                        markInfo.setChapterNum(Integer.valueOf(cursor.getString(2)));
                        // The offset is halved here, as in queryByBookAndChapter.
                        markInfo.setOffset(cursor.getInt(3) / 2);
                        markInfo.setChapterName(cursor.getString(4));
                        markInfo.setFirstLine(cursor.getString(5));
                        markInfo.setTime(cursor.getString(6));
                        markInfos.add(markInfo);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(mDb);
            }
        }
        return markInfos;
    }

    /**
     * Deletes at most one row, since _id is the primary key; an unknown id changes nothing.
     */
    public void deleteById(int _id) {
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase mDb = null;
            try {
                String sql = "DELETE FROM " + tableName + " WHERE _id=?";
                Object[] bindArgs = new Object[]{_id};
                mDb = DatabaseHelper.getInstance().getWritableDatabase();
                mDb.beginTransaction();
                try {
                    mDb.execSQL(sql, bindArgs);
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDb.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(mDb);
            }
        }
    }

    /**
     * Removes every bookmark of the book across all chapters and paths.
     */
    public void deleteByBookId(String bookId) {
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase mDb = null;
            try {
                String sql = "DELETE FROM " + tableName + " WHERE bookId=?";
                Object[] bindArgs = new Object[]{bookId};
                mDb = DatabaseHelper.getInstance().getWritableDatabase();
                mDb.beginTransaction();
                try {
                    mDb.execSQL(sql, bindArgs);
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDb.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(mDb);
            }
        }
    }

    /**
     * 清空所有名书签
     */
    public void clearAll() {
        // Empties the bookmark table for every book in a single statement; the table itself stays.
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase mDb = null;
            try {
                String sql = "DELETE FROM " + tableName;
                mDb = DatabaseHelper.getInstance().getWritableDatabase();
                mDb.beginTransaction();
                try {
                    mDb.execSQL(sql);
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDb.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(mDb);
            }
        }
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase(SQLiteDatabase mDb) {
        // mDb is null when opening the database threw before assignment, so there is nothing to
        // close.
        if (mDb != null) {
            try {
                mDb.close();
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    /***
     * 判断书签是否存在
     */
    private boolean exists(SQLiteDatabase db, BookMarkInfo markInfo) {
        // Must be called with an open database; insertAll supplies the handle of its running
        // transaction. Any exception is printed and reported as false, so the caller goes on to
        // insert.
        try {
            String sql = "SELECT count(*) FROM " + tableName + " where bookId=? and chapterId=? and offset=?";
            // The offset is doubled, as insertAll stores it, so a mark with offset 40 is matched
            // against a stored 80. The chapter number becomes its decimal text to match the text
            // chapterId column.
            Cursor cursor = db.rawQuery(sql, new String[]{markInfo.getBookId(), markInfo.getChapterNum() + "", markInfo.getOffset() * 2 + ""});
            // count(*) without GROUP BY always yields exactly one row, so getCount is 1 whenever
            // the query succeeds.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long cnt = cursor.getLong(0);
                cursor.close();
                // The cursor has already been closed before this check, so the early return leaks
                // nothing.
                if (cnt > 0) {
                    return true;
                }
            }
            // This is reached when the count was zero; the isClosed check stops a second close of
            // the cursor that was closed above.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both for a zero count and after an exception, so false means "not found or
        // unknown".
        return false;
    }

    /**
     * Selects the full column list but copies only _id, offset and bookPath into each result; the
     * offset is passed on without change.
     */
    public List<BookMarkInfo> queryIdsByBookPath(String bookPath) {
        List<BookMarkInfo> markInfos = new ArrayList<BookMarkInfo>();
        String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM " + tableName + " WHERE bookPath=? order by time desc";
        String[] selectArgs = new String[]{bookPath};
        Cursor cursor = null;
        SQLiteDatabase mDb = null;
        synchronized (DatabaseHelper.LOCK) {
        try {
            mDb = DatabaseHelper.getInstance().getReadableDatabase();
            mDb.beginTransaction();
            try {
                cursor = mDb.rawQuery(sql, selectArgs);
                mDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDb.endTransaction();
            }
            if (cursor != null) {
                BookMarkInfo markInfo = null;
                cursor.moveToFirst();
                while (cursor.getPosition() != cursor.getCount()) {
                    markInfo = new BookMarkInfo();
                    markInfo.set_id(cursor.getInt(0));
                    markInfo.setOffset(cursor.getInt(3));
                    markInfo.setBookPath(cursor.getString(7));
                    markInfos.add(markInfo);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(mDb);
        }
        }
        return markInfos;
    }

    public List<BookMarkInfo> queryByPathOffsetRange(String bookPath, int start, int end) {
        List<BookMarkInfo> markInfos = new ArrayList<BookMarkInfo>();
        synchronized (DatabaseHelper.LOCK) {
            String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM " + tableName + " WHERE bookPath=? and offset>=? and offset<? order by time desc";
            // start and end are bound as given, with no doubling, e.g. start 10 and end 20 match
            // stored offsets 10 through 19.
            String[] selectArgs = new String[]{bookPath, start + "", end + ""};
            Cursor cursor = null;
            SQLiteDatabase mDb = null;
            try {
                mDb = DatabaseHelper.getInstance().getReadableDatabase();
                mDb.beginTransaction();
                try {
                    cursor = mDb.rawQuery(sql, selectArgs);
                    mDb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDb.endTransaction();
                }
                if (cursor != null) {
                    BookMarkInfo markInfo = null;
                    cursor.moveToFirst();
                    while (cursor.getPosition() != cursor.getCount()) {
                        markInfo = new BookMarkInfo();
                        markInfo.set_id(cursor.getInt(0));
                        // The stored offset is copied without halving, and only the id, offset and
                        // path are set on each result.
                        markInfo.setOffset(cursor.getInt(3));
                        markInfo.setBookPath(cursor.getString(7));
                        markInfos.add(markInfo);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(mDb);
            }
        }
        return markInfos;
    }
}
