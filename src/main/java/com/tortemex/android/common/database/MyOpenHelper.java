/*
 * Provides one shared SQLiteOpenHelper for the "ifeng" database at version 1, built with the
 * application context. The first open runs onCreate, which creates four tables, each from a table
 * class's tableName and tableColumn. The static databaseLock is the monitor that the table classes
 * and onCreate synchronize on.
 */
package com.tortemex.android.common.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.android.common.application.IfengApplication;

public class MyOpenHelper extends SQLiteOpenHelper {

	private static String dataBaseName = "ifeng";
	private static int version = 1;

	private static MyOpenHelper instance = null;
	/**
	 * The zero-length array holds no data and serves only as a shared lock object.
	 */
	public static byte[] databaseLock = new byte[0];

	/**
	 * Each entry is a CREATE TABLE IF NOT EXISTS, so running these statements on a database that
	 * already has the tables changes nothing.
	 */
	private String[] tableInfo = new String[] {
			"CREATE TABLE IF NOT EXISTS " + BookDirectoryTable.tableName + "(" + BookDirectoryTable.tableColumn + ")",
			"CREATE TABLE IF NOT EXISTS " + BookMarkTable.tableName + "(" + BookMarkTable.tableColumn + ")",
			"CREATE TABLE IF NOT EXISTS " + HistoryTable.tableName + "(" + HistoryTable.tableColumn + ")",
			"CREATE TABLE IF NOT EXISTS " + TabTable.tableName + "(" + TabTable.tableColumn
					+ ")",
	};

	private MyOpenHelper() {
		super(IfengApplication.globalContext, dataBaseName, null, version);
	}

	/**
	 * Creates the helper on first call and returns the same instance afterwards.
	 */
	public static MyOpenHelper getInstance() {
		if (instance == null) {
			instance = new MyOpenHelper();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized (databaseLock) {
			int size = tableInfo.length;
			for (int i = 0; i < size; i++) {
				try {
					// A failing CREATE is logged and rethrown, so creation is rolled back and
					// retried on the next open.
					db.execSQL(tableInfo[i]);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
