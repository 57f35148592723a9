/*
 * Reads and writes rows of the audio_book table, keyed by book_id, holding book_id, chapter_id and
 * progress. Both public save methods go through upsertBookInfo, which queries first and then
 * updates or inserts. Each of those steps takes DatabaseHelper.LOCK separately. Connections are
 * cached in static fields and reopened when found closed, since query, update and insert close the
 * connection after use. Exceptions are swallowed without output because debug is false.
 */
package com.tortemex.fread.database.audio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.database.DatabaseHelper;
import com.tortemex.fread.framework.utils.CursorUtils;

/**
 * 听书缓存信息管理类
 */
public class AudioBookDao {
    private static SQLiteDatabase writableDb;
    private static SQLiteDatabase readableDb;
    private static final boolean debug = false;

    /**
     * Reopens when the cached handle is null or was closed by an earlier call.
     */
    private static SQLiteDatabase getReadableDb() {
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = DatabaseHelper.getInstance().getReadableDatabase();
        }
        return readableDb;
    }
    private static SQLiteDatabase getWritableDb() {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = DatabaseHelper.getInstance().getWritableDatabase();
        }
        return writableDb;
    }

    /**
     * 根据书籍ID查询是否已经有缓存的信息
     */
    public static boolean isBookCached(String bookId) {
        // Any row for the id counts as cached. A failed query also reports false.
        AudioBookCacheInfo queryBookInfo = queryBookInfo(bookId);
        return queryBookInfo != null;
    }

    /**保存一本书籍的缓存信息*/
    public static void putBookInfo(AudioBookCacheInfo info) {
        // putBookInfo and saveBookInfo both delegate to the same upsert, and a null info is
        // ignored.
        upsertBookInfo(info);
    }

    private static void updateBookInfo(AudioBookCacheInfo info) {
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDb();
                db.beginTransaction();
                ContentValues contentValues = toContentValues(info);
                String[] args = new String[]{info.getBookId()};
                // Updates every row whose book_id matches, overwriting chapter_id and progress
                // with the values in info.
                db.update("audio_book", contentValues, "book_id=?", args);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // debug is a false constant, so failures leave no trace, and the transaction ends
                // without being marked successful.
                if(debug)e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    // Closing here is why getWritableDb checks isOpen and reopens on the next
                    // call.
                    db.close();
                }
            }
        }
    }

    public static void saveBookInfo(AudioBookCacheInfo info){
        upsertBookInfo(info);
    }

    private static void insertBookInfo(AudioBookCacheInfo info) {
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDb();
                db.beginTransaction();
                ContentValues contentValues = toContentValues(info);
                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing. That
                // return value is not checked here.
                db.insert("audio_book", null, contentValues);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if(debug)e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    public static void deleteBookInfo(String bookId) {
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDb();
                db.beginTransaction();
                String whereClause = "book_id=?";
                String[] whereArgs = {bookId};
                // Removes all rows for the book id inside a transaction.
                db.delete("audio_book", whereClause, whereArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if(debug)e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**根据书籍ID查询缓存信息*/
    public static AudioBookCacheInfo queryBookInfo(String bookId) {
        // Returns null when the database is unavailable, no row matches or any step throws.
        // Otherwise it returns an object built from the first matching row.
        synchronized (DatabaseHelper.LOCK) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            AudioBookCacheInfo info = null;
            try {
                db = getReadableDb();
                if (db == null) {
                    return null;
                }
                String[] args = new String[]{bookId};
                cursor = db.query("audio_book", null, "book_id=?", args, null, null, null);
                if (cursor == null || cursor.getCount() == 0) {
                    return null;
                }
                if (cursor.moveToNext()) {
                    info = new AudioBookCacheInfo();
                    info.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                    info.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                    info.setProgress(cursor.getLong(cursor.getColumnIndex("progress")));
                }
            } catch (Exception e) {
                if(debug)e.printStackTrace();
            } finally {
                // The finally block runs on the early returns too, so the cursor and the
                // connection are released on every path.
                CursorUtils.close(cursor);
                if (db != null) {
                    db.close();
                }
            }
            return info;
        }
    }

    /**
     * Maps the three fields onto the audio_book column names used by the query, update and insert
     * methods.
     */
    private static ContentValues toContentValues(AudioBookCacheInfo info) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("book_id", info.getBookId());
        contentValues.put("chapter_id", info.getChapterId());
        contentValues.put("progress", info.getProgress());
        return contentValues;
    }

    /**请查询存在，选择插入或者是更新*/
    private static void upsertBookInfo(AudioBookCacheInfo info) {
        if (info == null) {
            return;
        }
        // An existing row decides the path. For example, the first save for a book inserts a row,
        // and later saves for the same bookId update chapter_id and progress in place.
        AudioBookCacheInfo dbBookInfo = queryBookInfo(info.getBookId());
        if (dbBookInfo != null) {
            updateBookInfo(info);
        } else {
            insertBookInfo(info);
        }
    }
}
