/*
 * Stores a book's chapter list in the SQLite table t_directory, and reads, checks and deletes rows
 * in it. Each of the six public query and write methods takes MyOpenHelper.databaseLock and opens
 * the writable database from the MyOpenHelper singleton. Each then works inside a transaction and
 * closes the database through closeDB before returning, so all callers share one lock and each
 * call opens its own handle. Writes go through save or saveClientSource, which call isHaveRecord
 * for each chapter to choose between UPDATE and INSERT. Errors are printed and turned into false,
 * null or no effect rather than thrown.
 */
package com.tortemex.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.model.UserInfo;

import java.util.List;

public class BookDirectoryTable {


	/**
	 * Table name concatenated into every statement below.
	 */
	public static String tableName = "t_directory";
	/**
	 * Column definitions for a CREATE TABLE body; apart from _id, only chapterAbsoluteOffset is
	 * declared integer and every other column is varchar text.
	 */
	public static String tableColumn = "_id integer primary key autoincrement,bookId varchar(200),chapterId varchar(200),chapterNum varchar(200),chapterName varchar(200),"
			+ "chapterAbsoluteOffset integer(11),chapterUrl varchar(200),timestamp varchar(200),username varchar(200)";


	public BookDirectoryTable(){
	}


		/**
		 * Writes a batch of chapters in one transaction. For each chapter, isHaveRecord looks for
		 * an existing row; a found row is updated only when updateFlag is true, and otherwise a
		 * new row is inserted with the current user's name and the current time. Returns false for
		 * a null or empty list, or when the user lookup or any statement throws.
		 */
		public boolean save(List<ChapterInfo> binList, boolean updateFlag) {
			boolean bRet = false;
			synchronized (MyOpenHelper.databaseLock) {
				// bRet starts false and becomes true only once a non-empty list is seen, so an
				// empty list writes nothing and reports false.
				if (binList != null && binList.size() != 0) {
					bRet = true;
					SQLiteDatabase db = null;
					try {
						// The username is read once per batch and stamped on each inserted row;
						// the UPDATE leaves a row's stored username as it was.
						UserInfo userInfo = IfengApplication.globalContext.getUserManager().getUserInfo();
						String username = userInfo.getUsername();
						db = MyOpenHelper.getInstance().getWritableDatabase();
						// One transaction makes the batch all-or-nothing: if the second of three
						// chapters fails, none of the three are kept and the method returns false.
						db.beginTransaction();
						try {
							for (int i = 0; i < binList.size(); i++) {
								ChapterInfo chapterInfo = binList.get(i);
								if (isHaveRecord(db, chapterInfo.getBookID(), "" + chapterInfo.getChapterNum())) {
									if (updateFlag) {
										String strSql = "UPDATE " + tableName + " SET "
												+ "chapterName=?,chapterAbsoluteOffset=?,"
												+ "chapterUrl=?,timestamp=?,chapterNum=?"
												+ " WHERE bookId=? and chapterId=?";
										Object[] args = {
											chapterInfo.getChapterName(),
											chapterInfo.getBookOffset(),chapterInfo
												.getChapterUrl(),Tools.getCurrentDateTime(),chapterInfo
												.getChapterId(),chapterInfo.getBookID(),
												chapterInfo.getChapterNum()};
										db.execSQL(strSql, args);
									}
								}
								else {
									String strSql = "INSERT INTO "
											+ tableName
											+ "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,"
											+ "chapterUrl,timestamp,username) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
									Object[] args = { chapterInfo.getBookID(),
											chapterInfo.getChapterNum(),
											chapterInfo.getChapterId(),
											chapterInfo.getChapterName(),
											chapterInfo.getBookOffset(),
											chapterInfo.getChapterUrl(),
											Tools.getCurrentDateTime(),
											username};
									db.execSQL(strSql, args);
								}
							}
							// Reached only when every row succeeded; without this call,
							// endTransaction discards all writes of the batch.
							db.setTransactionSuccessful();
						}
						catch (Exception e) {
							e.printStackTrace();
							bRet = false;
						}
						finally {
							db.endTransaction();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						bRet = false;
					}
					finally {
						// Runs on success and failure alike; if the user lookup threw before the
						// database opened, db is still null and closeDB does nothing.
						closeDB(db);
					}
				}
			}
			return bRet;
		}

		/**
		 * Runs the same steps as save, with identical SQL and arguments, so its results and
		 * failure cases match save.
		 */
		public boolean saveClientSource(List<ChapterInfo> binList, boolean updateFlag) {
			boolean bRet = false;
			synchronized (MyOpenHelper.databaseLock) {
				if (binList != null && binList.size() != 0) {
					bRet = true;
					SQLiteDatabase db = null;
					try {
						UserInfo userInfo = IfengApplication.globalContext.getUserManager().getUserInfo();
						String username = userInfo.getUsername();
						db = MyOpenHelper.getInstance().getWritableDatabase();
						db.beginTransaction();
						try {
							for (int i = 0; i < binList.size(); i++) {
								ChapterInfo chapterInfo = binList.get(i);
								if (isHaveRecord(db, chapterInfo.getBookID(), "" + chapterInfo.getChapterNum())) {
									if (updateFlag) {
										String strSql = "UPDATE " + tableName + " SET "
												+ "chapterName=?,chapterAbsoluteOffset=?,"
												+ "chapterUrl=?,timestamp=?,chapterNum=?"
												+ " WHERE bookId=? and chapterId=?";
										Object[] args = {
												chapterInfo.getChapterName(),
												chapterInfo.getBookOffset(),chapterInfo
												.getChapterUrl(),Tools.getCurrentDateTime(),chapterInfo
												.getChapterId(),chapterInfo.getBookID(),
												chapterInfo.getChapterNum()};
										db.execSQL(strSql, args);
									}
								}
								else {
									String strSql = "INSERT INTO "
											+ tableName
											+ "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,"
											+ "chapterUrl,timestamp,username) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
									Object[] args = { chapterInfo.getBookID(),
											chapterInfo.getChapterNum(),
											chapterInfo.getChapterId(),
											chapterInfo.getChapterName(),
											chapterInfo.getBookOffset(),
											chapterInfo.getChapterUrl(),
											Tools.getCurrentDateTime(),
											username};
									db.execSQL(strSql, args);
								}
							}
							db.setTransactionSuccessful();
						}
						catch (Exception e) {
							e.printStackTrace();
							bRet = false;
						}
						finally {
							db.endTransaction();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						bRet = false;
					}
					finally {
						closeDB(db);
					}
				}
			}
			return bRet;
		}


		/**
		 * Works on the handle and within the transaction and lock of its caller, so it neither
		 * locks nor closes the database. count(*) always yields one row, so the answer rests on
		 * that count; any exception is printed and reported as false, which makes save insert.
		 */
		private boolean isHaveRecord(SQLiteDatabase db, String bookid, String jiashaId) {
		try {
			String sql = "SELECT count(*) FROM " + tableName + " where bookId=? and chapterId=?";
			String[] selectionArgs = { bookid, jiashaId };
			Cursor c = db.rawQuery(sql,selectionArgs);
			long count = 0;
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				count = c.getLong(0);
				c.close();
				if (count > 0) {
					return true;
				}
			}
			// Closes the cursor on the zero-count path; the true path has already closed it.
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

		/**
		 * Like isHaveRecord, but it also matches username and manages its own lock, handle and
		 * transaction. chapterId is bound as decimal text, so 12 becomes "12". Returns true only
		 * when at least one matching row exists, and false on none or on any error.
		 */
		public boolean checkDirectoryRecord(String itemid, int chapterId, String username) {
			SQLiteDatabase db = null;
			synchronized (MyOpenHelper.databaseLock) {
				try {
					String sql = "SELECT count(*) FROM " + tableName + " where bookId=? and chapterId=? and username=?";

					String[] selectionArgs = { itemid, "" + chapterId, username };
					Cursor c = null;
					db = MyOpenHelper.getInstance().getWritableDatabase();
					db.beginTransaction();
					try {
						c = db.rawQuery(sql, selectionArgs);
						db.setTransactionSuccessful();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						db.endTransaction();
					}
					// The cursor is read after endTransaction; if rawQuery failed, c stays null
					// and the method falls through to false.
					long count = 0;
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						count = c.getLong(0);
						c.close();
						if (count > 0) {
							return true;
						}
					}
					if (c != null && !c.isClosed()) {
						c.close();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					closeDB(db);
				}
				return false;
			}
		}

	/**
	 * Returns a ChapterInfo built from the first row matching the book and chapter, or null when
	 * no row matches or anything fails. The selected timestamp column is not copied into the
	 * result.
	 */
	public ChapterInfo find(String bookID, int chapterId) {
		SQLiteDatabase db = null;
		synchronized (MyOpenHelper.databaseLock) {
			try {
				String sql = "SELECT chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp FROM " + tableName + " where bookId=? and chapterId=?";

				String[] selectionArgs = { bookID, "" + chapterId };
				Cursor c = null;
				db = MyOpenHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					c = db.rawQuery(sql, selectionArgs);
					db.setTransactionSuccessful();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					db.endTransaction();
				}
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					ChapterInfo chapterInfo = new ChapterInfo();
					chapterInfo.setBookID(bookID);
					// trim strips spaces around the stored text first. Integer.valueOf throws
					// NumberFormatException on non-numeric text, and the outer catch turns that
					// into a null result.
					chapterInfo.setChapterNum(Integer.valueOf(c.getString(0).trim()));
					chapterInfo.setChapterId(c.getString(1));
					chapterInfo.setChapterName(c.getString(2));
					chapterInfo.setBookOffset(Integer.valueOf(c.getString(3)));
					chapterInfo.setChapterUrl(c.getString(4));
					c.close();
					return chapterInfo;
				}
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				closeDB(db);
			}
			return null;
		}
	}

	/**
	 * Removes the directory rows of one book for all users in a single statement; errors are
	 * printed and the method returns normally.
	 */
	public void deleteAllDirectory(String book_id) {
		SQLiteDatabase db = null;
		synchronized (MyOpenHelper.databaseLock) {
			try {
				String sql = "DELETE FROM " + tableName + " WHERE bookId=?";
				Object[] selectionArgs = { book_id };
				db = MyOpenHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(sql, selectionArgs);
					db.setTransactionSuccessful();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					db.endTransaction();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				closeDB(db);
			}
		}
	}

	/**
	 * Deletes every row in the table, with no filter on user or book.
	 */
	public void cleanCurUser() {
		SQLiteDatabase db = null;
		synchronized (MyOpenHelper.databaseLock) {
			try {
				String sql = "DELETE FROM "  + tableName  ;
				db = MyOpenHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					// execSQL(sql, null) rejects a null argument array, so use the no-args form
					db.execSQL(sql);
					db.setTransactionSuccessful();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					db.endTransaction();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				closeDB(db);
			}
		}
	}


		/**
		 * Null-safe close called from the finally block of each public method; a close error is
		 * printed, not thrown.
		 */
		public void closeDB(SQLiteDatabase db) {
			if (null != db) {
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
					e.printStackTrace();
				}
			}
		}
}
