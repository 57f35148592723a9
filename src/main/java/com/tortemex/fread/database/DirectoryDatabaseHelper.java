/*
 * Opens a separate SQLite database, ifeng_dire.db, holding the single table defined by
 * ChapterDirectoryDao2, through one lazily created helper. Creation runs the table statement under
 * LOCK and logs failures instead of throwing. An upgrade re-runs onCreate, and IF NOT EXISTS keeps
 * the existing table and its rows.
 */
package com.tortemex.fread.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.framework.utils.Logger;

public class DirectoryDatabaseHelper extends SQLiteOpenHelper {
	public static byte[] LOCK = new byte[0];
	private final static String DB_NAME = "ifeng_dire.db";
	private final static int DB_VERSION = 1;
	private String[] createSqls = new String[] { "CREATE TABLE IF NOT EXISTS " + ChapterDirectoryDao2.tableName + "(" + ChapterDirectoryDao2.tableSchema + ")" };

	private static DirectoryDatabaseHelper instance;

	public static DirectoryDatabaseHelper getInstance() {
		if (instance == null)
			instance = new DirectoryDatabaseHelper();
		return instance;
	}

	private DirectoryDatabaseHelper() {
		super(AppContext.application, DB_NAME, null, DB_VERSION);
		Logger.debug("DatabaseManager","MyOpenHelperDirect supter");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.trace();
		synchronized (LOCK) {
			for (int i = 0, size = createSqls.length; i < size; i++) {
				try {
					Logger.debug("create table");
					db.execSQL(createSqls[i]);
				} catch (Exception e) {
					Logger.error("Exception:" + e.toString());
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		while (oldVersion < newVersion) {
			oldVersion++;
		}

		// There are no per-version steps, so every upgrade only makes sure the table exists.
		onCreate(db);
	}

}
