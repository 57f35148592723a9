/*
 * Stores and reads chapter directory rows in the t_directory table, keyed by bookId plus
 * chapterId. Each public method takes DatabaseHelper.LOCK, opens the writable database through
 * DatabaseHelper, runs its SQL inside a transaction and closes the database in a finally block, so
 * each call works on a freshly opened connection. The save methods run the private hasChapter
 * check on that same connection inside the batch transaction and then either update or insert each
 * row. Failures are printed and turned into false, null or no effect, never rethrown.
 * createTableSql holds only the column definitions, with no CREATE TABLE wrapper.
 */
package com.tortemex.fread.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

public class ChapterDao2 {

    /**
     * Table name that every statement here builds its SQL from.
     */
    public static String         tableName         = "t_directory";

    /**建表字段*/
    public static String         createTableSql    = "_id integer primary key autoincrement," +
            "bookId varchar(200)," +
            "chapterId varchar(200)," +
            "chapterNum varchar(200)," +
            "chapterName varchar(200)," +
            "chapterAbsoluteOffset integer(11)," +
            "chapterUrl varchar(200)," +
            "timestamp varchar(200)," +
            "username varchar(200)";

    /**
     * 插入一条章节信息
     * @param overwrite 允许覆盖已经有的章节信息
     */
    public boolean saveChapter(ChapterInfo model, boolean overwrite) {
        // Wraps the single model in a one-element list so it takes the same locked, transactional
        // upsert path as a batch, and returns saveChapters' result.
        List<ChapterInfo> chapterOutlineModels = new ArrayList<ChapterInfo>();
        chapterOutlineModels.add(model);
        return saveChapters(chapterOutlineModels, overwrite);
    }


    /**
     * 批量插入多条章节信息
     * @param overwrite 允许覆盖已经有的章节信息
     */
    public boolean saveChaptersAlt(List<ChapterInfo> model, boolean overwrite) {
        // The lock is held for the whole batch. A null or empty list returns false without opening
        // the database.
        synchronized (DatabaseHelper.LOCK) {
            boolean operationFlag = false;
            if (model == null || model.size() == 0) {
                return operationFlag;
            }
            SQLiteDatabase database = null;
            try {
                database = DatabaseHelper.getInstance().getWritableDatabase();
                // One transaction covers every row. If any statement throws,
                // setTransactionSuccessful is skipped, endTransaction rolls back all rows written
                // so far and the method returns false.
                database.beginTransaction();
                try {
                    for (int i = 0; i < model.size(); i++) {
                        // hasChapter runs on this same connection, so it sees rows inserted
                        // earlier in this transaction. For example, two list entries with the same
                        // book and number and overwrite false give one insert, and the second
                        // entry is skipped.
                        ChapterInfo chapterOutlineModel = model.get(i);
                        /**查询记录是不是已经保存过，直接根据id判断*/
                        if(hasChapter(database, chapterOutlineModel.getBookID(),chapterOutlineModel.getChapterNum() + "")){
                            /**已经保存过信息，判断是否允许覆盖*/
                            if (overwrite) {
                                /**允许覆盖*/
                                String updateSql = "UPDATE " + tableName
                                        + " SET chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,timestamp=?,chapterNum=? WHERE bookId=? and chapterId=?";
                                // An existing row is rewritten only when overwrite is true.
                                // Otherwise it is left untouched and the batch can still succeed.
                                // The timestamp is refreshed on every write.
                                Object[] objects = new Object[] { chapterOutlineModel.getChapterName(),
                                        chapterOutlineModel.getBookOffset(),
                                        chapterOutlineModel.getChapterUrl(),
                                        CommonUtils.getTimestamp(),
                                        chapterOutlineModel.getChapterId(),
                                        chapterOutlineModel.getBookID(),
                                        chapterOutlineModel.getChapterNum()
                                };
                                database.execSQL(updateSql, objects);
                            }
                        } else {
                            /**没有保存过章节信息，直接插入数据*/
                            String insertSql = "INSERT INTO " + tableName
                                    + "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp) VALUES (?, ?, ?, ?, ?, ?, ?)";
                            // Only seven columns are bound. The _id value is assigned by
                            // autoincrement, and username is not set by this insert.
                            Object[] bindArgs = new Object[] { chapterOutlineModel.getBookID(),
                                    chapterOutlineModel.getChapterNum(),
                                    chapterOutlineModel.getChapterId(),
                                    chapterOutlineModel.getChapterName(),
                                    chapterOutlineModel.getBookOffset(),
                                    chapterOutlineModel.getChapterUrl(),
                                    CommonUtils.getTimestamp()
                            };
                            database.execSQL(insertSql, bindArgs);
                        }
                    }
                    // This line is reached only when every row's statement ran without throwing,
                    // so operationFlag becomes true only for a fully committed batch.
                    database.setTransactionSuccessful();
                    operationFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            } catch (Exception e) {
                // The outer catch covers a failure to open the database or to begin the
                // transaction. In that case database may still be null, which closeDatabase
                // tolerates.
                e.printStackTrace();
            } finally {
                // The connection is closed after every call, so the next call reopens it through
                // DatabaseHelper.getInstance().
                closeDatabase(database);
            }
            return operationFlag;
        }
    }

    /**批量保存章节信息*/
    public boolean saveChapters(List<ChapterInfo> model, boolean overwrite) {
        // The body matches saveChaptersAlt step for step. saveChapter routes single models through
        // this method.
        synchronized (DatabaseHelper.LOCK) {
            boolean operationFlag = false;
            if (model == null || model.size() == 0) {
                return operationFlag;
            }
            SQLiteDatabase database = null;
            try {
                database = DatabaseHelper.getInstance().getWritableDatabase();
                database.beginTransaction();
                try {
                    for (int i = 0; i < model.size(); i++) {
                        ChapterInfo chapterOutlineModel = model.get(i);
                        /**查询记录是不是已经保存过，直接根据id判断*/
                        if(hasChapter(database, chapterOutlineModel.getBookID(),chapterOutlineModel.getChapterNum() + "")){
                            /**已经保存过信息，判断是否允许覆盖*/
                            if (overwrite) {
                                /**允许覆盖*/
                                String updateSql = "UPDATE " + tableName
                                        + " SET chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,timestamp=?,chapterNum=? WHERE bookId=? and chapterId=?";
                                Object[] objects = new Object[] { chapterOutlineModel.getChapterName(),
                                        chapterOutlineModel.getBookOffset(),
                                        chapterOutlineModel.getChapterUrl(),
                                        CommonUtils.getTimestamp(),
                                        chapterOutlineModel.getChapterId(),
                                        chapterOutlineModel.getBookID(),
                                        chapterOutlineModel.getChapterNum()
                                };
                                database.execSQL(updateSql, objects);
                            }
                        } else {
                            /**没有保存过章节信息，直接插入数据*/
                            String insertSql = "INSERT INTO " + tableName
                                    + "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp) VALUES (?, ?, ?, ?, ?, ?, ?)";
                            Object[] bindArgs = new Object[] { chapterOutlineModel.getBookID(),
                                    chapterOutlineModel.getChapterNum(),
                                    chapterOutlineModel.getChapterId(),
                                    chapterOutlineModel.getChapterName(),
                                    chapterOutlineModel.getBookOffset(),
                                    chapterOutlineModel.getChapterUrl(),
                                    CommonUtils.getTimestamp()
                            };
                            database.execSQL(insertSql, bindArgs);
                        }
                    }
                    database.setTransactionSuccessful();
                    // This returns true only after the commit is marked, and false when the list
                    // is empty or any row throws.
                    operationFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(database);
            }
            return operationFlag;
        }

    }

    /**
     * Looks up one row by book and chapter. The int chapterId is compared as text, for example 12
     * becomes "12". The method returns null when there is no match or when anything fails.
     */
    public ChapterInfo getChapter(String bookId,int chapterId) {
        synchronized (DatabaseHelper.LOCK) {
            ChapterInfo chapterOutlineBean = null;
            SQLiteDatabase database = null;
            try {
                String statement = "SELECT chapterId,chapterNum,chapterName,chapterAbsoluteOffset," +
                        "chapterUrl,timestamp FROM " + tableName +
                        " where bookId=? and chapterId=?";
                String[] args = new String[] { bookId,chapterId + "" };
                database = DatabaseHelper.getInstance().getWritableDatabase();
                // The transaction wraps only the rawQuery call. The cursor is read after
                // endTransaction.
                database.beginTransaction();
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(statement, args);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
                try {
                    // Only the first matching row is used.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        chapterOutlineBean = new ChapterInfo();
                        chapterOutlineBean.setBookID(bookId);
                        // trim lets a value such as " 7 " parse to 7. Non-numeric or null text
                        // throws, and that exception is caught below, so the method yields null.
                        chapterOutlineBean.setChapterNum(Integer.valueOf(cursor.getString(0).trim()));
                        chapterOutlineBean.setChapterId(cursor.getString(1));
                        chapterOutlineBean.setChapterName(cursor.getString(2));
                        // The offset column is read as text and parsed. A value that is not an
                        // integer makes the whole lookup return null.
                        chapterOutlineBean.setBookOffset(Integer.valueOf(cursor.getString(3)));
                        chapterOutlineBean.setChapterUrl(cursor.getString(4));
                        cursor.close();
                    }
                } finally {
                    // Closes the cursor on the no-match path and when reading the row throws.
                    // The match path already closed it above.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The result is reset so that an object which was partly filled before the failure
                // is never returned.
                chapterOutlineBean = null;
            } finally {
                closeDatabase(database);
            }
            return chapterOutlineBean;
        }
    }

    /**查询一本书是不是有这个章节的缓存*/
    private boolean hasChapter(SQLiteDatabase database, String bookId,String chapterId) {
        // Has no lock or transaction of its own. It is called only from the save methods, which
        // already hold DatabaseHelper.LOCK and an open transaction on the database passed in.
        try {
            String statement = "SELECT count(*) FROM " + tableName + " where bookId=? and chapterId=?";
            String[] args = new String[] { bookId, chapterId };
            Cursor cursor = database.rawQuery(statement, args);
            // count(*) yields one row even when nothing matches, so the count value decides the
            // result. A count of 0, or any exception, returns false, which sends the save path to
            // insert.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long count = cursor.getLong(0);
                cursor.close();
                if (count > 0) {
                    return true;
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**查询书籍章节的缓存是否存在*/
    public boolean existsChapter(String bookId,int chapterId) {
        // Runs the same count query as hasChapter but opens and closes its own connection under
        // the lock. It returns true only when at least one row matches, and false on no match or
        // on error.
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase database = null;
            try {
                String statement = "SELECT count(*) FROM " + tableName + " where bookId=? and chapterId=?";
                String[] args = new String[] { bookId, chapterId + ""};
                database = DatabaseHelper.getInstance().getWritableDatabase();
                database.beginTransaction();
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(statement, args);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long count = cursor.getLong(0);
                    cursor.close();
                    if (count > 0) {
                        // Returning from inside the try still runs the finally block, so the
                        // database is closed on this path too.
                        return true;
                    }
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(database);
            }
            return false;
        }
    }

    /**删除一本书的所有的缓存章节信息*/
    public void deleteBookChapters(String bookId) {
        // Deletes every row for the book in one transaction. A failure is printed and rolled back,
        // and the caller gets no result.
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase database = null;
            try {
                String sql = "DELETE FROM " + tableName + " WHERE bookId=?";
                Object[] bindArgs = new Object[] { bookId };
                database = DatabaseHelper.getInstance().getWritableDatabase();
                database.beginTransaction();
                try {
                    database.execSQL(sql, bindArgs);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(database);
            }
        }
    }

    /**删除所有的章节信息*/
    public void deleteAllChapters() {
        // Empties the table but keeps the table itself. An error rolls back and is only printed.
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase database = null;
            try {
                String sql = "DELETE FROM " + tableName;
                database = DatabaseHelper.getInstance().getWritableDatabase();
                database.beginTransaction();
                try {
                    database.execSQL(sql);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(database);
            }
        }
    }

    /**
     * Does nothing for null. Any exception thrown by close is printed and swallowed, so callers
     * can run this from finally blocks without masking their own outcome.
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
