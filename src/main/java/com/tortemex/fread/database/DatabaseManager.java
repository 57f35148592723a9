/*
 * Hands out one shared SQLiteDatabase from a single SQLiteOpenHelper and counts opens, so the
 * database is closed only when the last user releases it. Each open call needs one matching
 * closeDatabase call. Both open methods share the counter and the field, so whichever opens first
 * decides whether the handle is writable or readable.
 */
package com.tortemex.fread.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.fread.framework.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库访问类，采用单例模式
 */
public class DatabaseManager {

    private AtomicInteger openCounter = new AtomicInteger();//打开关闭数据库的次数，当期值为0时才关闭数据库

    private static DatabaseManager instance;

    private static SQLiteOpenHelper helper;

    private SQLiteDatabase database;

    public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            init(helper);
        }
        return instance;
    }

    /**
     * Only the first call creates the instance and stores the helper; later calls, even with
     * another helper, change nothing.
     */
    public static synchronized void init(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            if (helper != null) {
                DatabaseManager.helper = helper;
            }
        }
    }

    //    SQLiteDatabase可写到方法，采用全局自增类，开几次就关几次
    public synchronized SQLiteDatabase openWritableDatabase() {
        try {
            if (openCounter.incrementAndGet() == 1) {
                database = helper.getWritableDatabase();
            }
        } catch (Exception e) {
            Logger.debug("exception:" + e.toString());
        }
        return database;
    }

    //    SQLiteDatabase关闭数据库方法
    public synchronized void closeDatabase() {
        Logger.debug( "mOpenCounterWrite: closeDatabase" + openCounter);
        AtomicInteger mOpenCounterWrite = new AtomicInteger(1);
        // Two opens followed by two closes close the database once, on the second close.
        if (openCounter.decrementAndGet() == 0) {
            database.close();
        }
    }

    public synchronized SQLiteDatabase openReadableDatabase() {
        Logger.debug( "mOpenCounterWrite:" + openCounter);
        if (openCounter.incrementAndGet() == 1) {
            database = helper.getReadableDatabase();
        }
        return database;
    }
}
