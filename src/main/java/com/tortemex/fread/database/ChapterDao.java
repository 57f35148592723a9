/*
 * Keeps per-book chapter records in the comic_directory table of the database opened by
 * DatabaseHelper. Every public method holds DatabaseHelper.LOCK, gets the writable database, works
 * inside a transaction and closes the database in finally through closeQuietly. So calls here
 * never overlap, and the helper reopens the database on the next call. Writes check each chapter
 * with hasChapter, then insert it or, when overwriting is asked for, update it. Failures are
 * printed and become a false, null or silent result rather than an exception.
 */
package com.tortemex.fread.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取章节目录信息
 */
public class ChapterDao {

	public static String TABLE_NAME = "comic_directory";

	/**
	 * Column list only; DatabaseHelper wraps it in CREATE TABLE IF NOT EXISTS
	 * comic_directory(...).
	 */
	public static String COLUMNS = "_id integer primary key autoincrement," + "bookId varchar(200),"// 漫画id
			+ "chapterId varchar(200)," + "chapterNum varchar(200)," + "chapterName varchar(200)," + "chapterAbsoluteOffset integer(11)," + "chapterUrl varchar(200)," + "timestamp varchar(200)," + "username varchar(200)" + "";

	/**
	 * 一次保存一个章节的信息
	 *
	 * @param overWrite
	 *            是否重写写入
	 */
	public boolean saveChapter(ChapterInfo chapterInfo, boolean overWrite) {
		// Goes through saveChapters as a one-item list, so a null chapterInfo fails inside the
		// transaction and returns false.
		List<ChapterInfo> chapterInfos = new ArrayList<ChapterInfo>();
		chapterInfos.add(chapterInfo);
		return saveChapters(chapterInfos, overWrite);
	}

	/**
	 * 一次更新一个漫画全部章节的信息
	 */
	public boolean saveChapterBatch(List<ChapterInfo> chapterInfos, boolean overWrite) {
		// Same steps as saveChapters.
		if (chapterInfos == null || chapterInfos.size() == 0) {
			return false;
		}
		boolean isSuccess = false;

		synchronized (DatabaseHelper.LOCK) {
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {

					for (int i = 0; i < chapterInfos.size(); i++) {
						ChapterInfo info = chapterInfos.get(i);
						boolean flag = hasChapter(db, info.getBookID(), "" + info.getChapterNum());
						// has do not overwrite
						if (flag) {
							if (overWrite) {
								db.execSQL(
										"UPDATE " + TABLE_NAME + " SET chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,timestamp=?,chapterNum=? WHERE bookId=? and chapterId=?",
										new Object[] { info.getChapterName(), info.getBookOffset(), info.getChapterUrl(), CommonUtils.getCurrentTime(), info.getChapterId(), info.getBookID(), info.getChapterNum() });
							}
						} else {
							db.execSQL("INSERT INTO " + TABLE_NAME + "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp) VALUES (?, ?, ?, ?, ?, ?, ?)",
									new Object[] { info.getBookID(), info.getChapterNum(), info.getChapterId(), info.getChapterName(), info.getBookOffset(), info.getChapterUrl(), CommonUtils.getCurrentTime() });
						}
					}
					db.setTransactionSuccessful();
					isSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
					isSuccess = false;
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			} finally {
				closeQuietly(db);
			}
		}
		return isSuccess;
	}

	/**
	 * 一次更新一个漫画全部章节的信息
	 */
	public boolean saveChapters(List<ChapterInfo> chapterInfos, boolean overWrite) {
		if (chapterInfos == null || chapterInfos.size() == 0) {
			return false;
		}
		boolean isSuccess = false;

		synchronized (DatabaseHelper.LOCK) {
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getInstance().getWritableDatabase();
				// All rows share one transaction: an exception on any row skips
				// setTransactionSuccessful, so endTransaction rolls back every row written in this
				// call.
				db.beginTransaction();
				try {

					for (int i = 0; i < chapterInfos.size(); i++) {
						ChapterInfo info = chapterInfos.get(i);
						// The chapter number is passed as text and compared with the chapterId
						// column, where the INSERT stores it; chapter 7 is looked up as '7'.
						boolean flag = hasChapter(db, info.getBookID(), "" + info.getChapterNum());
						// has do not overwrite
						if (flag) {
							// An existing chapter is rewritten only when overWrite is true;
							// otherwise it is skipped and still counts toward success.
							if (overWrite) {
								// The WHERE binds the chapter number to chapterId and the SET
								// writes the chapter id into chapterNum, the same layout the
								// INSERT uses.
								db.execSQL(
										"UPDATE " + TABLE_NAME + " SET chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,timestamp=?,chapterNum=? WHERE bookId=? and chapterId=?",
										new Object[] { info.getChapterName(), info.getBookOffset(), info.getChapterUrl(), CommonUtils.getCurrentTime(), info.getChapterId(), info.getBookID(), info.getChapterNum() });
							}
						} else {
							// Values bind in statement order, so the chapter number lands in
							// chapterId and the chapter id in chapterNum.
							db.execSQL("INSERT INTO " + TABLE_NAME + "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp) VALUES (?, ?, ?, ?, ?, ?, ?)",
									new Object[] { info.getBookID(), info.getChapterNum(), info.getChapterId(), info.getChapterName(), info.getBookOffset(), info.getChapterUrl(), CommonUtils.getCurrentTime() });
						}
					}
					db.setTransactionSuccessful();
					isSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
					isSuccess = false;
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			} finally {
				closeQuietly(db);
			}
		}
		return isSuccess;
	}

	/**
	 * 获取某个章节的信息
	 */
	public ChapterInfo getChapter(String bookId, int chapterNum) {
		// Returns the row whose chapterId column equals chapterNum, or null when none exists or a
		// column cannot be parsed.
		synchronized (DatabaseHelper.LOCK) {
			SQLiteDatabase db = null;
			ChapterInfo chapterInfo = null;
			Cursor cursor = null;
			try {
				String sql = "SELECT chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp FROM " + TABLE_NAME + " where bookId=?" + " and chapterId=?";
				String[] selectionArgs = new String[] { bookId, "" + chapterNum };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();

				try {
					// If rawQuery throws, cursor stays null and the method returns null.
					cursor = db.rawQuery(sql, selectionArgs);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					chapterInfo = new ChapterInfo();
					chapterInfo.setBookID(bookId);
					// Column 0 is chapterId, which holds the chapter number as the inserts store
					// it; text that is not a number throws NumberFormatException, caught below, so
					// the result is null.
					chapterInfo.setChapterNum(Integer.valueOf(cursor.getString(0).trim()));
					chapterInfo.setChapterId(cursor.getString(1));
					chapterInfo.setChapterName(cursor.getString(2));
					// The offset is read as text and parsed, so a NULL value throws and the method
					// returns null.
					chapterInfo.setBookOffset(Integer.valueOf(cursor.getString(3)));
					chapterInfo.setChapterUrl(cursor.getString(4));

					cursor.close();
				} else {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				chapterInfo = null;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				closeQuietly(db);
			}
			return chapterInfo;
		}
	}

	/**
	 * 判断章节信息是否存在于表中
	 */
	private boolean hasChapter(SQLiteDatabase db, String bookId, String chapterId) {
		try {
			String sql = "SELECT count(*) FROM " + TABLE_NAME + " where bookId=?" + " and chapterId=?";
			String[] selectionArgs = new String[] { bookId, chapterId };
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			// count(*) returns one row; a count of 0 gives false.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				long count = cursor.getLong(0); // 由于这个cursor我只要放第一个字段的值，所以可以用0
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

	/**
	 * 章节是否已经存在
	 *
	 * @param bookId
	 *            漫画id
	 * @param chapterNum
	 *            章节号
	 */
	public boolean isChapterExists(String bookId, int chapterNum) {
		// Same count query as hasChapter, but it opens and closes the database itself; chapter 3
		// is compared with chapterId as '3'.
		synchronized (DatabaseHelper.LOCK) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				String sql = "SELECT count(*) FROM " + TABLE_NAME + " where bookId=?" + " and chapterId=?";
				String[] selectionArgs = new String[] { bookId, "" + chapterNum };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();

				try {
					cursor = db.rawQuery(sql, selectionArgs);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					long count = cursor.getLong(0); // 由于这个cursor我只要放第一个字段的值，所以可以用0
					cursor.close();
					if (count > 0) {
						// Returning here still runs the finally, so the database is closed on this
						// path too.
						return true;
					}
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
			return false;
		}
	}

	/**
	 * 删除某一个书籍的所有章节信息
	 */
	public void deleteByBookId(String bookId) {
		// Failures are only printed, so the caller cannot tell whether rows were removed.
		synchronized (DatabaseHelper.LOCK) {
			SQLiteDatabase db = null;
			try {
				String sql = "DELETE FROM " + TABLE_NAME + " WHERE bookId=?";
				Object[] bindArgs = { bookId };
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, bindArgs);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
		}
	}


	/**
	 * 删除所有章节信息
	 */
	public void deleteAll() {
		// Empties the table for every book.
		synchronized (DatabaseHelper.LOCK) {
			SQLiteDatabase db = null;
			try {
				String sql = "DELETE FROM " + TABLE_NAME;
				db = DatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(db);
			}
		}
	}

	/**
	 * Close errors are printed, not thrown, so it can run in finally blocks without replacing the
	 * method's result.
	 */
	public void closeQuietly(SQLiteDatabase db) {
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace();
		}
	}

}
