/*
 * Lazily created SQLiteOpenHelper singleton for the ifeng_audio database at version 1, opened with
 * the application context. On first creation it runs the single statement from
 * DatabaseSqlProvider. onUpgrade has an empty body, so version changes alter no schema.
 */
package com.tortemex.fread.database.audio;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.database.BookHistoryDao;
import com.tortemex.fread.database.ChapterDao;
import com.tortemex.fread.database.schema.audio.DatabaseSqlProvider;

public class AudioDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper. Raising the version routes an existing database through
     * onUpgrade.
     */
    private static final String databaseName = "ifeng_audio";
    private static final int databaseVersion = 1;
    private static AudioDatabaseHelper instance;

    public static byte[] lock = new byte[0];
    private String[] createStatements = {"CREATE TABLE IF NOT EXISTS " + BookHistoryDao.tableName + "(" + BookHistoryDao.createTableSql + ")"};

    private AudioDatabaseHelper() {
        super(AppContext.application, databaseName, null, databaseVersion);
    }

    public static AudioDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new AudioDatabaseHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // execSQL runs one SQL statement, so all creation SQL must come back as a single
        // statement.
        db.execSQL(DatabaseSqlProvider.getCreateSql());
    }

    /**
     * Adds a type column to the book history table and creates the chapter table if it is missing.
     * ALTER TABLE ADD COLUMN throws if the column already exists.
     */
    private void upgradeSchema(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + BookHistoryDao.tableName + " ADD COLUMN type integer");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ChapterDao.TABLE_NAME + "(" + ChapterDao.COLUMNS + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
