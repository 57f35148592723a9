/*
 * Opens the app's main SQLite database through one lazily created SQLiteOpenHelper and owns its
 * schema. onCreate runs each statement in createSqls, then the create statement from
 * DatabaseSqlProvider. onUpgrade applies one step per old version in order, then the provider's
 * upgrade statement, then onCreate again so any missing table is added. LOCK is the monitor that
 * ChapterDao and onCreate synchronize on.
 */
package com.tortemex.fread.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.data.database.local.sql.DatabaseSqlProvider;
import com.tortemex.fread.framework.utils.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static byte[] LOCK = new byte[0];
    private final static String DB_NAME = "ifeng";
    private final static int DB_VERSION = 5;
    /**
     * IF NOT EXISTS lets onUpgrade re-run these through onCreate without failing on tables already
     * present.
     */
    private String[] createSqls = {
            "CREATE TABLE IF NOT EXISTS " + ChapterDirectoryDao.TABLE_NAME + "(" + ChapterDirectoryDao.TABLE_COLUMNS + ")",// 目录
            "CREATE TABLE IF NOT EXISTS " + ChapterDao2.tableName + "(" + ChapterDao2.createTableSql + ")",// 漫画章节
            "CREATE TABLE IF NOT EXISTS " + ChapterDao.TABLE_NAME + "(" + ChapterDao.COLUMNS + ")",// 章节信息
            "CREATE TABLE IF NOT EXISTS " + BookMarkDao.tableName + "(" + BookMarkDao.createSql + ")",// 书签
            "CREATE TABLE IF NOT EXISTS " + BookHistoryDao.tableName + "(" + BookHistoryDao.createTableSql + ")"// 阅读历史
    };

    private static DatabaseHelper instance;

    /**
     * Builds the helper over the application context on first call and returns that same instance
     * afterwards.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }

        return instance;
    }

    private DatabaseHelper() {
        super(AppContext.application, DB_NAME, null, DB_VERSION);
    }

    private void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + ChapterDirectoryDao.TABLE_NAME + "(" + ChapterDirectoryDao.TABLE_COLUMNS + ")";
        db.execSQL(sql);
    }

    private void addRecommandTypeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + BookHistoryDao.tableName + " ADD COLUMN recommand_type integer");
    }

    // 升级到 DB Version 5
    private void addRecommendTypeColumns(SQLiteDatabase db) {
        // Each ALTER has its own try because ADD COLUMN fails when the column exists: coming from
        // version 3, step 3 has already added recommand_type, so the second statement fails and is
        // ignored.
        try {
            db.execSQL("ALTER TABLE " + BookHistoryDao.tableName + " ADD COLUMN recommend_type integer");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE " + BookHistoryDao.tableName + " ADD COLUMN recommand_type integer");
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (LOCK) {
            // A failing statement does not stop the others; the DatabaseSqlProvider statement
            // after the loop has no such guard and its error propagates.
            for (int i = 0, size = createSqls.length; i < size; i++) {
                try {
                    db.execSQL(createSqls[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            db.execSQL(DatabaseSqlProvider.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An error in any step skips the remaining steps and onCreate. It is logged and rethrown,
        // so SQLiteOpenHelper rolls back and does not record newVersion.
        try {
            int version = oldVersion;
            // Runs one step per version from oldVersion up to newVersion - 1; from 2 to 5 it runs
            // steps 2, 3 and 4.
            while (version < newVersion) {
                switch (version) {
                    case 1:
                        addTypeColumn(db);
                        break;
                    case 2:
                        createTable(db);
                        break;
                    case 3:
                        addRecommandTypeColumn(db);
                        break;
                    case 4:
                        addRecommendTypeColumns(db);
                        break;
                }
                version++;
            }

            db.execSQL(DatabaseSqlProvider.getUpgradeSql());
            // Adds any table that the steps above did not create.
            onCreate(db);
        } catch (Exception e) {
            Logger.debug("DBException", "DBException:" + e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * 添加了漫画标示
     */
    private void addTypeColumn(SQLiteDatabase db) {
        // Step from version 1: adds type to the history table and creates the chapter table used
        // by ChapterDao.
        String addColumn = "ALTER TABLE " + BookHistoryDao.tableName + " ADD COLUMN type integer";
        db.execSQL(addColumn);
        // 添加漫画章节列表
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ChapterDao.TABLE_NAME + "(" + ChapterDao.COLUMNS + ")");
    }

}
