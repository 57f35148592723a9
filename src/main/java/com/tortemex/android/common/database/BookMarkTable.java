/*
 * Stores reading bookmarks in one SQLite table and reads them back as lists of BookMarkInfo. Every
 * public method holds MyOpenHelper.databaseLock for its whole run. It opens the database from the
 * helper, runs its statement inside a transaction and closes that database object in a finally
 * block, so calls made under this lock never overlap. Writes go through save, which skips any
 * bookmark whose book, chapter and offset already have a row. Reads select by book id, with an
 * optional chapter and offset range, or by file path, and list the newest time first. Exceptions
 * are printed and swallowed: reads return whatever list was built, and writes return silently.
 */
package com.tortemex.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.model.BookMarkInfo;
import com.tortemex.android.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances carry no fields of their own, so any instance can be used. All coordination goes
 * through the static lock on MyOpenHelper.
 */
public class BookMarkTable {
	/**
	 * It is public and not final, and each SQL string concatenates it at call time, so reassigning
	 * it redirects every later statement.
	 */
	public static String tableName = "t_bookmark";
	/**
	 * Column definitions in the form that goes inside CREATE TABLE parentheses. Offset has integer
	 * affinity, so the range limits bound as strings in the range queries are compared as numbers.
	 */
	public static String tableColumn = "_id integer primary key autoincrement,bookId varchar(200),chapterId varchar(200),offset integer(11),chapterName varchar(200),lineText varchar(200),time varchar(200),bookPath varchar(200),username varchar(200)";

	/**
	 * 保存书签列表
	 * 
	 * @param bmInfoList
	 */
	public void save(List<BookMarkInfo> bmInfoList) {
		// 串行化访问数据库
		synchronized (MyOpenHelper.databaseLock) {
			// Declared outside the try so the finally can reach it. It stays null if reading the
			// user fails first, and closeDB then does nothing.
			SQLiteDatabase db = null;
			try {

				UserInfo userInfo = IfengApplication.globalContext
						.getUserManager().getUserInfo();
				// Every bookmark in the batch is stamped with the current user's name. A null user
				// info throws here, the outer catch prints the error, and nothing is written.
				String username = userInfo.getUsername();
				db = MyOpenHelper.getInstance().getWritableDatabase();
				// One transaction covers the whole list. If any insert throws, the inner catch
				// skips setTransactionSuccessful, and endTransaction rolls back every insert of
				// this call, not only the one that failed.
				db.beginTransaction();
				try {
					for (int i = 0; i < bmInfoList.size(); i++) {
						BookMarkInfo bmInfo = bmInfoList.get(i);
						// Duplicates are judged by bookId, chapter and offset only, so the same
						// position saved under another path or user is also skipped. A list
						// holding one position twice inserts it once, because the second check
						// sees the first row inside the open transaction.
						if (!checkBookMarkRecord(db, bmInfo)) {
							String sql = "INSERT INTO "
									+ tableName
									+ "(bookId,chapterId,offset,chapterName,lineText,time,bookPath,username) VALUES (?,?,?,?,?,?,?,?)";
							// The order must match the column list in the INSERT. Offset is stored
							// exactly as given; find and the two-argument findChapterAll halve it
							// when reading.
							Object[] bindArgs = {
									bmInfo.getBookId(),
									bmInfo.getChapterNum(),
									bmInfo.getOffset(),
									bmInfo.getChapterName(),
									bmInfo.getFirstLine(),
									bmInfo.getTime(),
									bmInfo.getBookPath(),
									username
							};
							db.execSQL(sql, bindArgs);
						}
					}
					db.setTransactionSuccessful();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The database object is closed whether the inserts succeeded, rolled back or
				// never started.
				closeDB(db);
			}
		}

	}

	/**
	 * Returns true when a row with the same bookId, chapter and offset exists. It uses the
	 * caller's database and open transaction and takes no lock itself, so it relies on save
	 * already holding databaseLock.
	 */
	private boolean checkBookMarkRecord(SQLiteDatabase db, BookMarkInfo bmInfo) {
		boolean flag = true;
		try {
			String sql = "SELECT count(*) FROM " + tableName
					+ " where bookId=? and chapterId=? and offset=?";
			String[] selectionArgs = { bmInfo.getBookId(),
					String.valueOf(bmInfo.getChapterNum()),
					String.valueOf(bmInfo.getOffset()) };

			Cursor cursor = db.rawQuery(sql, selectionArgs);
			// An aggregate without GROUP BY yields one row, so this guard only covers a null or
			// empty cursor. For example, with two matching rows the count is 2, and the method
			// returns true after closing the cursor.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				long count = cursor.getLong(0);
				cursor.close();
				if (count > 0) {
					// 存在数据
					return flag;
				}
			}

			// Reached when the count is zero. The cursor was already closed on the counting path,
			// hence the isClosed check.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Zero matches and any exception both end here, so a check that fails lets save insert the
		// row.
		return false;
	}

	/**
	 * 根据小说id查找书签
	 * 
	 * @param bookId
	 */
	public List<BookMarkInfo> find(String bookId) {
		// 串行化访问数据库
		synchronized (MyOpenHelper.databaseLock) {
			// Returned even when reading fails, so callers get an empty or partly filled list
			// rather than null.
			List<BookMarkInfo> bmInfoList = new ArrayList<BookMarkInfo>();
			SQLiteDatabase db = null;
			try {
				// The time column is varchar, so the ordering compares its text, not parsed dates.
				String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM "
						+ tableName + " WHERE bookid=? order by time desc";
				String[] selectionArgs = { bookId };

				Cursor cursor = null;
				db = MyOpenHelper.getInstance().getReadableDatabase();
				// The transaction wraps only rawQuery. Rows are read from the cursor after
				// endTransaction.
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, selectionArgs);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

				if (cursor != null) {
					cursor.moveToFirst();
					// On an empty result, moveToFirst leaves the position equal to the count of
					// zero, so the body never runs. Otherwise, moveToNext after the last row sets
					// the position to the count and ends the loop.
					while (cursor.getPosition() != cursor.getCount()) {
						BookMarkInfo bmInfo = new BookMarkInfo();
						bmInfo.set_id(cursor.getInt(0));
						bmInfo.setBookId(cursor.getString(1));
						// chapterId is stored as text and parsed back here. A null or non-numeric
						// value throws, the outer catch prints it, and the list keeps only the
						// rows read before it.
						bmInfo.setChapterNum(Integer.valueOf(cursor
								.getString(2)));
						// Integer division halves the stored value, so a stored 41 comes back as
						// 20.
						bmInfo.setOffset(cursor.getInt(3) / 2);// 数据库中存的是字符数*2
						bmInfo.setChapterName(cursor.getString(4));
						bmInfo.setFirstLine(cursor.getString(5));
						bmInfo.setTime(cursor.getString(6));
						bmInfo.setBookPath(cursor.getString(7));
						bmInfoList.add(bmInfo);
						cursor.moveToNext();
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return bmInfoList;

		}
	}

	/**
	 * Reads bookmarks by file path while holding databaseLock. Only path, offset, first line and
	 * time are filled, and the offset is returned as stored, without halving.
	 */
	public List<BookMarkInfo> findTxt(String bookPath) {
		// 串行化访问数据库
		synchronized (MyOpenHelper.databaseLock) {

		List<BookMarkInfo> bmInfoList = new ArrayList<BookMarkInfo>();
		SQLiteDatabase db = null;
		try {

			// The column order here differs from the other queries: bookPath is index 2, offset 4,
			// lineText 6 and time 7.
			String sql = "SELECT _id,bookId,bookPath,chapterId,offset,chapterName,lineText,time FROM "
					+ tableName + " WHERE bookPath=? order by time desc";
			String[] selectionArgs = { bookPath };

			Cursor cursor = null;
			db = MyOpenHelper.getInstance().getReadableDatabase();
			db.beginTransaction();
			try {
				cursor = db.rawQuery(sql, selectionArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}

			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.getPosition() != cursor.getCount()) {
					BookMarkInfo bmInfo = new BookMarkInfo();
					bmInfo.setBookPath(cursor.getString(2));
					bmInfo.setOffset(cursor.getInt(4));
					bmInfo.setFirstLine(cursor.getString(6));
					bmInfo.setTime(cursor.getString(7));
					bmInfoList.add(bmInfo);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}
		return bmInfoList;
		}
	}

	/**
	 * 查找一个章节的书签
	 * 
	 * @param bookId
	 * @param chapterId
	 */
	public List<BookMarkInfo> findChapterAll(String bookId, String chapterId) {
		// 串行化访问数据库
		synchronized (MyOpenHelper.databaseLock) {
			List<BookMarkInfo> bmInfoList = new ArrayList<BookMarkInfo>();
			SQLiteDatabase db = null;
			try {

				String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time FROM "
						+ tableName
						+ " WHERE bookid=? and chapterId=? order by time desc";
				// Both ids are bound as text, and chapterId is a varchar column, so the match is
				// on its stored text form.
				String[] selectionArgs = { bookId, chapterId };

				Cursor cursor = null;
				db = MyOpenHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, selectionArgs);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if (cursor != null) {
					cursor.moveToFirst();
					while (cursor.getPosition() != cursor.getCount()) {
						BookMarkInfo bmInfo = new BookMarkInfo();
						bmInfo.set_id(cursor.getInt(0));
						bmInfo.setBookId(cursor.getString(1));
						bmInfo.setChapterNum(Integer.valueOf(cursor
								.getString(2)));
						bmInfo.setOffset(cursor.getInt(3) / 2);// 数据库中存的是字符数*2
						bmInfo.setChapterName(cursor.getString(4));
						bmInfo.setFirstLine(cursor.getString(5));
						bmInfo.setTime(cursor.getString(6));
						bmInfoList.add(bmInfo);
						cursor.moveToNext();
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return bmInfoList;

		}
	}

	/**
	 * 查找一个章节一段落的书签
	 * 
	 * @param bookId
	 * @param chapterId
	 * @param startOffset
	 * @param endOffset
	 */
	public List<BookMarkInfo> findChapterAll(String bookId, String chapterId,
			int startOffset, int endOffset) {
		// 串行化访问数据库
		synchronized (MyOpenHelper.databaseLock) {
			List<BookMarkInfo> bmInfoList = new ArrayList<BookMarkInfo>();
			SQLiteDatabase db = null;
			try {

				String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time FROM "
						+ tableName
						+ " WHERE bookid=? and chapterId=? and offset>=? and offset<? order by time desc";
				// The limits are doubled before binding. startOffset 10 and endOffset 20 bind 20
				// and 40, matching stored offsets 20 through 39. Doubling a limit above about a
				// billion overflows int.
				String[] selectionArgs = { bookId, chapterId,
						String.valueOf(startOffset * 2),
						String.valueOf(endOffset * 2) };// 数据库中存的是字符数*2

				Cursor cursor = null;
				db = MyOpenHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, selectionArgs);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

				if (cursor != null) {
					cursor.moveToFirst();
					while (cursor.getPosition() != cursor.getCount()) {
						BookMarkInfo bmInfo = new BookMarkInfo();
						bmInfo.set_id(cursor.getInt(0));
						bmInfo.setBookId(cursor.getString(1));
						bmInfo.setChapterNum(Integer.valueOf(cursor
								.getString(2)));
						// Unlike the two-argument overload, the stored value is returned without
						// halving, so a stored 30 comes back as 30, not 15.
						bmInfo.setOffset(cursor.getInt(3));// 直接用数据库中存的值
						bmInfo.setChapterName(cursor.getString(4));
						bmInfo.setFirstLine(cursor.getString(5));
						bmInfo.setTime(cursor.getString(6));
						bmInfoList.add(bmInfo);
						cursor.moveToNext();
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return bmInfoList;

		}
	}

	/**
	 * 查找全部书签
	 */
	public List<BookMarkInfo> findAll() {
		// 串行化访问数据库
		synchronized (MyOpenHelper.databaseLock) {
			List<BookMarkInfo> bmInfoList = new ArrayList<BookMarkInfo>();
			SQLiteDatabase db = null;
			try {

				// There is no WHERE clause, so rows for every book, path and user are returned.
				String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM "
						+ tableName + " order by time desc";

				Cursor cursor = null;
				db = MyOpenHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, null);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if (cursor != null) {
					cursor.moveToFirst();
					while (cursor.getPosition() != cursor.getCount()) {
						BookMarkInfo bmInfo = new BookMarkInfo();
						bmInfo.set_id(cursor.getInt(0));
						bmInfo.setBookId(cursor.getString(1));
						bmInfo.setChapterNum(Integer.valueOf(cursor
								.getString(2)));
						// The offset is returned as stored, without the halving done in find.
						bmInfo.setOffset(cursor.getInt(3));
						bmInfo.setChapterName(cursor.getString(4));
						bmInfo.setFirstLine(cursor.getString(5));
						bmInfo.setTime(cursor.getString(6));
						bmInfo.setBookPath(cursor.getString(7));
						bmInfoList.add(bmInfo);
						cursor.moveToNext();
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return bmInfoList;

		}
	}

	/**
	 * 删除书签
	 * 
	 * @param _id
	 */
	public void deleteBookMark(int _id) {
		// 串行化访问数据库
		synchronized (MyOpenHelper.databaseLock) {
			SQLiteDatabase db = null;
			try {
				// Deleting an _id that does not exist changes nothing and raises no error.
				String sql = "DELETE FROM " + tableName + " WHERE _id=? ";
				Object[] bindArgs = { _id };
				db = MyOpenHelper.getInstance().getWritableDatabase();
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
				closeDB(db);
			}
		}

	}

	/**
	 * 删除一本书的全部书签
	 * 
	 * @param bookId
	 */
	public void deleteAllBookMark(String bookId) {
		// 串行化访问数据库
		synchronized (MyOpenHelper.databaseLock) {
			SQLiteDatabase db = null;
			try {
				// Matches on bookId only, so rows for that book are removed whatever their path or
				// user.
				String sql = "DELETE FROM " + tableName + " WHERE bookId=?";
				Object[] bindArgs = { bookId };
				db = MyOpenHelper.getInstance().getWritableDatabase();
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
				closeDB(db);
			}
		}

	}

	/**
	 * 删除书签ForTxt
	 * 
	 * @param bookPath
	 */
	public void deleteAllBookMarkTxt(String bookPath) {
		// 串行化访问数据库
		synchronized (MyOpenHelper.databaseLock) {
			SQLiteDatabase db = null;
			try {
				// Matches on bookPath, so rows saved with that path are removed whatever their
				// bookId.
				String sql = "DELETE FROM " + tableName + " WHERE bookPath=?";
				Object[] bindArgs = { bookPath };
				db = MyOpenHelper.getInstance().getWritableDatabase();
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
				closeDB(db);
			}
		}

	}

	public void delelteAll() {
		synchronized (MyOpenHelper.databaseLock) {
			SQLiteDatabase db = null;
			try {
				// Without a WHERE clause this empties the table for all books and users. SQLite
				// keeps the autoincrement counter, so new _id values continue past the old ones.
				String sql = "DELETE FROM " + tableName;
				db = MyOpenHelper.getInstance().getWritableDatabase();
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
				closeDB(db);
			}
		}
	}

	/**
	 * Called from the finally block of every public method, so the database object is closed after
	 * each operation. A failed close is printed, not rethrown.
	 */
	private void closeDB(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills only _id, offset and path of each bookmark. The offset is left as stored, and the
	 * newest time comes first.
	 */
	public List<BookMarkInfo> findTxtAll(String bookPath) {
		// 串行化访问数据库
		synchronized (MyOpenHelper.databaseLock) {
		List<BookMarkInfo> bmInfoList = new ArrayList<BookMarkInfo>();
		SQLiteDatabase db = null;
		try {

			String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM "
					+ tableName + " WHERE bookPath=? order by time desc";
			String[] selectionArgs = { bookPath };

			Cursor cursor = null;
			db = MyOpenHelper.getInstance().getReadableDatabase();
			db.beginTransaction();
			try {
				cursor = db.rawQuery(sql, selectionArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.getPosition() != cursor.getCount()) {
					BookMarkInfo bmInfo = new BookMarkInfo();
					bmInfo.set_id(cursor.getInt(0));
					bmInfo.setOffset(cursor.getInt(3));
					bmInfo.setBookPath(cursor.getString(7));
					bmInfoList.add(bmInfo);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}
		return bmInfoList;

		}
	}

	public List<BookMarkInfo> findTxtAll(String bookPath, int startOffset,
			int endOffset) {
		// 串行化访问数据库
		synchronized (MyOpenHelper.databaseLock) {
			List<BookMarkInfo> bmInfoList = new ArrayList<BookMarkInfo>();
			SQLiteDatabase db = null;
			try {

				String sql = "SELECT _id,bookId,chapterId,offset,chapterName,lineText,time,bookPath FROM "
						+ tableName
						+ " WHERE bookPath=? and offset>=? and offset<? order by time desc";
				// Unlike findChapterAll, the limits are bound as given. startOffset 10 and
				// endOffset 20 match stored offsets 10 through 19, with the end excluded.
				String[] selectionArgs = { bookPath,
						String.valueOf(startOffset), String.valueOf(endOffset) };

				Cursor cursor = null;
				db = MyOpenHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					cursor = db.rawQuery(sql, selectionArgs);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

				if (cursor != null) {
					cursor.moveToFirst();
					while (cursor.getPosition() != cursor.getCount()) {
						BookMarkInfo bmInfo = new BookMarkInfo();
						bmInfo.set_id(cursor.getInt(0));
						bmInfo.setOffset(cursor.getInt(3));
						bmInfo.setBookPath(cursor.getString(7));
						bmInfoList.add(bmInfo);
						cursor.moveToNext();
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return bmInfoList;

		}
	}
}
