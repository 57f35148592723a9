/*
 * Keeps the bookstore's tab list in SQLite. saveAll swaps the whole list inside one transaction,
 * findAll and find read rows back in _id order, and the two update methods change one column of
 * one row. Each method holds MyOpenHelper.databaseLock for its whole database use and closes the
 * database afterwards. Errors are printed and swallowed, so callers see an empty or partial list,
 * or no change, instead of an exception.
 */
package com.tortemex.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.android.model.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookstore's tabs (id, title, icons, local page path, page URL, "page must be reloaded" flag, last reload time).
 * Like the other tables, every call takes MyOpenHelper.databaseLock and closes the database when done.
 */
public class TabTable {

	public static String tableName = "tab";
	/** Booleans are kept as "true"/"false" text. */
	public static String tableColumn = "_id integer primary key,title varchar(200),icon_url varchar(200),selected_icon_url varchar(200),tab_path varchar(200),tab_url varchar(200),is_flush_page varchar(20),last_flush_time varchar(200)";

	/**
	 * The order here matches both the eight INSERT placeholders and the cursor indices 0 to 7 in
	 * query.
	 */
	private static final String COLUMNS = "_id,title,icon_url,selected_icon_url,tab_path,tab_url,is_flush_page,last_flush_time";

	/** Replaces all tabs with the given list. */
	public void saveAll(List<TabInfo> tabInfoList) {
		synchronized (MyOpenHelper.databaseLock) {
			SQLiteDatabase db = null;
			try {
				db = MyOpenHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					// Delete and inserts share the transaction; if any insert throws,
					// endTransaction runs without setTransactionSuccessful, the delete is rolled
					// back and the old tabs stay.
					db.execSQL("DELETE FROM " + tableName);
					if (tabInfoList != null) {
						for (TabInfo t : tabInfoList) {
							db.execSQL("INSERT INTO " + tableName + "(" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?)",
									new Object[] { t.getId(), t.getTitle(), t.getIconUrl(), t.getSelectedIconUrl(),
											t.getTabPath(), t.getTabUrl(), String.valueOf(t.isFlushPage()),
											t.getLastFlushTime() });
						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	public List<TabInfo> findAll() {
		return query(null);
	}

	/** The tab with this id; an empty TabInfo when there is none. */
	public TabInfo find(int id) {
		List<TabInfo> list = query(id);
		// Callers get an empty TabInfo, never null, when the id is missing or the query failed.
		return list.isEmpty() ? new TabInfo() : list.get(0);
	}

	private List<TabInfo> query(Integer id) {
		List<TabInfo> list = new ArrayList<TabInfo>();
		synchronized (MyOpenHelper.databaseLock) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = MyOpenHelper.getInstance().getReadableDatabase();
				String sql = "SELECT " + COLUMNS + " FROM " + tableName;
				String[] args = null;
				if (id != null) {
					sql += " WHERE _id=?";
					args = new String[] { String.valueOf(id) };
				}
				cursor = db.rawQuery(sql + " ORDER BY _id", args);
				while (cursor.moveToNext()) {
					// Boolean.valueOf gives true only for "true" in any letter case; null or any
					// other text reads as false.
					list.add(new TabInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
							cursor.getString(4), cursor.getString(5), Boolean.valueOf(cursor.getString(6)),
							cursor.getString(7)));
				}
			} catch (Exception e) {
				// Rows read before the failure are still returned.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return list;
	}

	public void updateFlushInfo(boolean isFlushPage, int id) {
		update("is_flush_page", String.valueOf(isFlushPage), id);
	}

	public void updateLastFlushTime(String time, int id) {
		update("last_flush_time", time, id);
	}

	private void update(String column, String value, int id) {
		synchronized (MyOpenHelper.databaseLock) {
			SQLiteDatabase db = null;
			try {
				db = MyOpenHelper.getInstance().getWritableDatabase();
				// The column name is concatenated, not bound; the only callers pass the fixed
				// names is_flush_page and last_flush_time. An id with no row changes nothing and
				// raises nothing.
				db.execSQL("UPDATE " + tableName + " SET " + column + "=? WHERE _id=?", new Object[] { value, id });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
}
