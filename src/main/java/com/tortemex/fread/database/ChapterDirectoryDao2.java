/*
 * Keeps a chapter list for each book and user in one SQLite table and rebuilds BookDirectoryInfo
 * objects from it. The three writing methods hold DirectoryDatabaseHelper.LOCK, open the database
 * through DatabaseManager, work inside a transaction and hand the connection back through
 * closeDatabase in a finally block; the two readers open and close the same way without the lock.
 * Saving a list first deletes the book's rows for that user and then inserts every entry, while
 * updates rewrite rows matched by book, chapter and user. Readers take the username from
 * UserInfoStore and use an empty string when none is stored, so they find rows saved under an
 * empty username.
 */
package com.tortemex.fread.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class ChapterDirectoryDao2 {

    /**
     * Table name joined into every SQL string below.
     */
    public static String tableName="t_directory_book";

    /**
     * Column definitions used to create the table; chapterNum is declared varchar, so SQLite gives
     * it text affinity and a bound number such as 12 is stored as the text "12".
     */
    public static String tableSchema=
            BaseColumns._ID+" integer primary key autoincrement,"+
                    "bookId varchar(200),"+
                    "chapterId varchar(200),"+
                    "chapterNum varchar(200),"+
                    "chapterName varchar(200),"+
                    "chapterAbsoluteOffset integer(11),"+
                    "chapterUrl varchar(200),"+
                    "chapterFutrueUrl varchar(200),"+
                    "isVipChapter integer(11),"+
                    "isPay integer(11),"+
                    "downloadStatus integer(11),"+
                    "timestamp varchar(200)," +
                    "username varchar(200)";


    public ChapterDirectoryDao2() {
    }


    /**
     * Returns false for a null or empty list before any database access, otherwise true only when
     * no exception occurred and every insert returned a row id of zero or more.
     */
    public  boolean replaceDirectory(List<BookDirectoryInfo> list, String bookid, String username, boolean isVip)
    {
        Logger.debug("bookId:"+bookid+" userName:"+username);
        boolean flag=false;
        synchronized (DirectoryDatabaseHelper.LOCK)
        {
            long start=System.currentTimeMillis();
            if (list==null||list.size()==0)
            {
                return flag;
            }
            SQLiteDatabase database=null;
            try {
                database= DatabaseManager.getInstance(DirectoryDatabaseHelper.getInstance()).openWritableDatabase();
                database.beginTransaction();
                try {
                    // Deleting first makes the call a full replacement, so saving the same book
                    // twice does not duplicate its chapters; a later failure rolls this delete
                    // back with the inserts.
                    database.execSQL("DELETE FROM "+tableName+" WHERE bookId=? and username=?",
                            new Object[]{bookid,username});
                    // Compiled once and rebound for each row; the column list puts username tenth
                    // and timestamp eleventh, which the binds at indexes 10 and 11 follow.
                    SQLiteStatement statement=database.compileStatement("INSERT INTO "
                            +tableName+"(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl," +
                            "chapterFutrueUrl,isVipChapter,isPay,username,timestamp) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?)");
                    try {
                    flag=true;
                    for (BookDirectoryInfo info:list)
                    {
                        statement.bindString(1, bookid);
                        statement.bindString(2,info.getChapterID());
                        // Stored as text because of the column's affinity, which is why readers
                        // parse it with Integer.valueOf and sort with chapterNum+0.
                        statement.bindLong(3,info.getChapterNum());
                        statement.bindString(4,info.getChapterName());
                        // the chapter offset is always stored empty
                        statement.bindString(5,"");
                        statement.bindString(6,info.getChapterUrl());
                        statement.bindString(7,info.getChapterFutrueUrl());
                        statement.bindLong(8,info.getIsVipChapter()?1:0);
                        statement.bindLong(9,info.getIsPay()?1:0);
                        statement.bindString(10, username);
                        statement.bindString(11, CommonUtils.getTimestamp());
                        // executeInsert returns -1 when a row is not written; the loop goes on and
                        // the rows that succeeded are still committed.
                        if (statement.executeInsert()<0)
                        {
                            flag=false;
                        }
                    }
                    } finally {
                        // Closing in finally releases the statement even when a bind throws, for
                        // example bindString on a null value, after which the outer catch reports
                        // false.
                        statement.close();
                    }
                    // Reached only when no exception escaped the loop; without it endTransaction
                    // rolls back the delete and all inserts.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    flag=false;
                } finally {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag=false;
            }
            finally {
                // Runs even after an exception, pairing with the openWritableDatabase above.
                closeDatabase(database);
            }
            Logger.debug("save db flag:"+flag);
            // Logs the elapsed milliseconds for the whole save, measured inside the lock.
            Logger.info(" 当前程序耗时："+(System.currentTimeMillis()-start)+"ms");
        }
        return  flag;
    }

    /**
     * Returns the current user's chapters for the book in numeric chapter order, or null both when
     * nothing is stored and when reading fails.
     */
    public List<BookDirectoryInfo> getDirectory(String bookid) {
        Logger.info("find-start");
        Logger.debug("book_id:"+bookid);
        String username=new UserInfoStore().getUsername2();
        if (TextHelper.isEmptyString(username))
        {
            username="";
        }
        Logger.debug("userName:"+username);
        List<BookDirectoryInfo> infoList=new ArrayList<BookDirectoryInfo>();
        SQLiteDatabase database=null;
        try {
            String sql="SELECT bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,timestamp FROM "
                    +tableName+" where bookId=? and username=? order by chapterNum+0 asc";
                String params[] = new String[]{bookid,username};
            database = DatabaseManager.getInstance(DirectoryDatabaseHelper.getInstance()).openWritableDatabase();
            Cursor c = null;
            database.beginTransaction();
            try {
                c = database.rawQuery(sql, params);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }

            Logger.debug("count:"+c.getCount());

            if (c != null && c.getCount() > 0) {
                while (c.moveToNext())
                {
                    // Columns are read by their position in the SELECT; bookId comes from the
                    // argument, and downloadStatus and timestamp are not copied into the object.
                    BookDirectoryInfo info=new BookDirectoryInfo();
                    info.setBookId(bookid);
                    info.setChapterID(c.getString(1));
                    // Stored text such as "12" becomes 12; a value that does not parse throws, and
                    // the outer catch then returns null for the whole list.
                    info.setChapterNum(Integer.valueOf(c.getString(2).trim()));
                    info.setChapterName(c.getString(3));
                    info.setChapterAbsoluteOffset(c.getString(4));
                    info.setChapterUrl(c.getString(5));
                    info.setChapterFutrueUrl(c.getString(6));
                    // Writers store 1 or 0, so only 1 reads as true.
                    info.setIsVipChapter(Integer.valueOf(c.getString(7).trim())==1);
                    info.setIsPay(Integer.valueOf(c.getString(8).trim())==1);
                    infoList.add(info);
                }
            }
            if (c!=null&&!c.isClosed())
            {
                c.close();
            }
            // An empty result is reported as null, the same as an error.
            if (infoList.size()==0)
            {
                Logger.info("find-end");
                return null;
            }
            Logger.info("find-end");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            closeDatabase(database);
        }
        return infoList;
    }


    /**
     * Wraps one chapter in a list so it goes through updateDirectory's locking and transaction.
     */
    public boolean updateChapter(BookDirectoryInfo info,String username,boolean isVip)
    {

        List<BookDirectoryInfo> list=new ArrayList<BookDirectoryInfo>();
        list.add(info);
        return updateDirectory(list,username,isVip);
    }


    /**
     * When isVip is false the loop changes nothing, the empty transaction commits and the method
     * still returns true for a non-empty list.
     */
    public boolean updateDirectory(List<BookDirectoryInfo> list,String username,boolean isVip)
    {
        boolean flag=false;
        synchronized (DirectoryDatabaseHelper.LOCK)
        {
            long start=System.currentTimeMillis();
            if (list==null||list.size()==0)
            {
                return flag;
            }
            SQLiteDatabase database=null;
            try {
                database=DatabaseManager.getInstance(DirectoryDatabaseHelper.getInstance()).openWritableDatabase();
                database.beginTransaction();
                try
                {
                    flag=true;
                    for (int i=0;i<list.size();i++) {
                        BookDirectoryInfo info=list.get(i);
                        if (isVip)
                        {
                            Logger.debug("update");
                            // Rows are matched on the entry's own bookId and chapterId plus the
                            // given username; an entry with no matching row changes nothing and
                            // still counts as success, since execSQL reports no row count.
                            database.execSQL("UPDATE "+tableName+" SET chapterNum=?,chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,chapterFutrueUrl=?," +
                                            "isVipChapter=?,isPay=?,downloadStatus=?,timestamp=?,username=? " +
                                            "WHERE bookId=? and chapterId=? and username=?",
                                    new Object[]{info.getChapterNum(), info.getChapterName(), info.getChapterAbsoluteOffset(),
                                            info.getChapterUrl(), info.getChapterFutrueUrl(), info.getIsVipChapter()?1:0,
                                            info.getIsPay()?1:0, info.getDownloadStatus(), CommonUtils.getTimestamp(), username,
                                            info.getBookId(),info.getChapterID(),username});
                        }
                    }
                    // Marks the transaction for commit only when every update ran without
                    // throwing.
                    database.setTransactionSuccessful();
                }catch (Exception e)
                {
                    e.printStackTrace();
                    flag=false;
                }
                finally {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag=false;
            }
            finally {
                closeDatabase(database);
            }
            Logger.debug("save db flag:"+flag);
            Logger.info(" 当前程序耗时："+(System.currentTimeMillis()-start)+"ms");
        }
        return  flag;
    }

    /**
     * Looks up one chapter of the current user's book by its number and returns it, or null when
     * there is no match or reading fails.
     */
    public BookDirectoryInfo findChapter(String bookid,int chapter)
    {
        String username=new UserInfoStore().getUsername2();
        if (TextHelper.isEmptyString(username))
        {
            username="";
        }
        Logger.debug("userName:"+username);
        Logger.info("find start");
        SQLiteDatabase database=null;
        try {
            String sql="SELECT bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,timestamp FROM "
                    +tableName+" where bookId=? and chapterNum=? and username=? limit 1";
            // The chapter number is passed as text, for example 7 becomes "7", matching how
            // chapterNum is stored.
            String params[] = new String[]{bookid,""+chapter,username};
            database = DatabaseManager.getInstance(DirectoryDatabaseHelper.getInstance()).openWritableDatabase();
            Cursor c = null;
            database.beginTransaction();
            try {
                c = database.rawQuery(sql, params);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
            if (c != null && c.getCount() > 0) {
                // With limit 1 the first row is the only one.
                c.moveToFirst();
                BookDirectoryInfo info=new BookDirectoryInfo();
                info.setBookId(bookid);
                info.setChapterID(c.getString(1));
                info.setChapterNum(Integer.valueOf(c.getString(2).trim()));
                info.setChapterName(c.getString(3));
                info.setChapterAbsoluteOffset(c.getString(4));
                info.setChapterUrl(c.getString(5));
                info.setChapterFutrueUrl(c.getString(6));
                info.setIsVipChapter(Integer.valueOf(c.getString(7).trim())==1);
                info.setIsPay(Integer.valueOf(c.getString(8).trim())==1);
                // The cursor is closed before returning; the finally block still releases the
                // database.
                c.close();
                return info;
            }else{

                if (c!=null&&!c.isClosed())
                {
                    c.close();
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            closeDatabase(database);
            Logger.info("find end");
        }
    }


    /**
     * Removes every stored chapter of the book for the current user; failures are only printed and
     * nothing is returned.
     */
    public void deleteDirectory(String bookId)
    {
        synchronized (DirectoryDatabaseHelper.LOCK){
            String username=new UserInfoStore().getUsername2();
            if (TextHelper.isEmptyString(username))
            {
                username="";
            }
        SQLiteDatabase database=null;
        try {
            // Uses the same book and username condition that replaceDirectory deletes with before
            // it inserts.
            String sql="DELETE FROM "+tableName+" WHERE bookId=? and username=?";
            Object[] args=new Object[]{bookId,username};
            database=DatabaseManager.getInstance(DirectoryDatabaseHelper.getInstance()).openWritableDatabase();
            database.beginTransaction();
            try {
                database.execSQL(sql,args);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            closeDatabase(database);
        }}
    }


    /**
     * Closes through DatabaseManager, the same object that opened the connection, and prints
     * rather than rethrows any error so that it can run safely from finally blocks.
     */
    public void closeDatabase(SQLiteDatabase mDatabase)
    {
        try {
            DatabaseManager.getInstance(DirectoryDatabaseHelper.getInstance()).closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }
}
