/*
 * Stores and reads a reading-history record per book in the SQLite "history" table. Each public
 * method takes MyOpenHelper.databaseLock, gets the database from the MyOpenHelper singleton, runs
 * its statements inside a transaction and closes the database in its finally block, so every call
 * opens it afresh. save writes BookInfo and ChapterInfo fields into columns, and findHistory and
 * findAll rebuild those objects from the rows. Most columns are text, so numbers and booleans are
 * written with String.valueOf and parsed back with valueOf when read. Errors are printed and
 * swallowed, and read methods then return null.
 */
package com.tortemex.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class HistoryTable {

	/**
	 * MyOpenHelper uses this name to build the CREATE TABLE statement, so the SQL here and the
	 * schema stay tied to one value.
	 */
	public static String tableName = "history";
	/**
	 * Column definitions placed inside CREATE TABLE (...); the SELECT column lists below depend on
	 * these names.
	 */
	public static String tableColumn = "_id integer primary key autoincrement,book_id varchar(200),book_name varchar(200),book_author varchar(200),cover_url varchar(200),status varchar(200),is_serial varchar(200),chapter_name varchar(200),chapter_id varchar(200),chapter_num varchar(200),first_line varchar(200),offset numeric,absolute_offset numeric,time varchar(200),total_size integer(11),chapter_nums integer(11),username varchar(200),detail_url varchar(200),download_whole varchar(200),download_finish varchar(200),download_url varchar(200),download_size varchar(200),download_percent varchar(200)";

	/**
	 * Books are handled in list order within one transaction. An id with no row is inserted. An
	 * existing row is updated only when isUpdate is true and the id is non-empty, and is left
	 * unchanged otherwise. Any exception skips setTransactionSuccessful, so no row from the batch
	 * is kept.
	 */
	public void save(List<BookInfo> bookInfos, boolean isUpdate) {
		synchronized (MyOpenHelper.databaseLock) {
			SQLiteDatabase db = null;
			try {
				UserInfo userInfo = IfengApplication.globalContext.getUserManager().getUserInfo();
				String username = userInfo.getUsername();
				db = MyOpenHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					for (int i = 0; i < bookInfos.size(); i++) {
						BookInfo bookInfo = bookInfos.get(i);
						ChapterInfo ci = bookInfo.getChapterInfo();
						// isHave queries the same open transaction, so a row inserted for an
						// earlier list entry counts. If an id appears twice, the first entry
						// inserts it and the second updates it or is skipped.
						if (isHave(db, bookInfo.getBookId())) {
							if (isUpdate) {
								if ((bookInfo.getBookId() != null) && (bookInfo.getBookId().length() > 0)) {
									// book_id is set to its own value and repeated as the last
									// argument for the WHERE clause; username is not in this list,
									// so an update keeps the stored username.
									String sql = "UPDATE " + tableName + " SET book_id=?,book_name=?,status=?,chapter_name=?, chapter_num=?, cover_url=?,detail_url=?,first_line=?, is_serial=?, time=?, offset=?,total_size=?,chapter_nums=?,book_author=?,absolute_offset=?,download_url=?,download_size=?,download_percent=?,download_finish=?,download_whole=?,chapter_id=? WHERE book_id=?";
									// Arguments follow the placeholder order exactly.
									// absolute_offset receives the chapter offset doubled: an
									// offset of 150 is stored as 300.
									Object[] bindArgs = { bookInfo.getBookId(), bookInfo.getBookName(),
											String.valueOf(bookInfo.isBookStatus()), ci.getChapterName(),
											ci.getChapterNum(), bookInfo.getBookCoverPicUrl(),
											bookInfo.getBookCoverPageUrl(), bookInfo.getFirstLine(),
											String.valueOf(bookInfo.isSerial()), bookInfo.getTime(),
											ci.getChapterOffset(), bookInfo.getBookTotalSize(),
											bookInfo.getChapterTotalSize(), bookInfo.getBookAuthor(),
											ci.getChapterOffset() * 2, bookInfo.getBookDownloadUrl(),
											String.valueOf(bookInfo.getBookDownloadSize()),
											String.valueOf(bookInfo.getBookDownloadPercent()),
											String.valueOf(bookInfo.getDownloadFinishFlag()),
											String.valueOf(bookInfo.getSerialDownloadFlag()), ci.getChapterId(),
											bookInfo.getBookId() };
									db.execSQL(sql, bindArgs);
								}
							}
						} else {
							// Insert takes 22 values and is the only statement that writes
							// username, in 16th position, taken from the current user.
							String sql = "INSERT INTO "
									+ tableName
									+ "(book_id,book_name,status,chapter_name,chapter_num,cover_url,detail_url,first_line, is_serial,time,offset,total_size,chapter_nums,book_author,absolute_offset,username,download_url," +
											"download_size,download_percent,download_finish,download_whole,chapter_id) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
							Object[] bindArgs = { bookInfo.getBookId(), bookInfo.getBookName(),
									String.valueOf(bookInfo.isBookStatus()), ci.getChapterName(), ci.getChapterNum(),
									bookInfo.getBookCoverPicUrl(), bookInfo.getBookCoverPageUrl(),
									bookInfo.getFirstLine(), String.valueOf(bookInfo.isSerial()), bookInfo.getTime(),
									ci.getChapterOffset(), bookInfo.getBookTotalSize(), bookInfo.getChapterTotalSize(),
									bookInfo.getBookAuthor(), ci.getChapterOffset() * 2, username,
									bookInfo.getBookDownloadUrl(), String.valueOf(bookInfo.getBookDownloadSize()),
									String.valueOf(bookInfo.getBookDownloadPercent()),
									String.valueOf(bookInfo.getDownloadFinishFlag()),
									String.valueOf(bookInfo.getSerialDownloadFlag()), ci.getChapterId() };
							db.execSQL(sql, bindArgs);
						}
					}
					// Reached only if every statement in the loop succeeded; otherwise
					// endTransaction rolls all of them back.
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
	 * Returns the first row stored for bookId, or null when there is none or when any column fails
	 * to parse, such as a null chapter_num.
	 */
	public BookInfo findHistory(String bookId) {
		synchronized (MyOpenHelper.databaseLock) {
			SQLiteDatabase db = null;
			try {
				UserInfo userInfo = IfengApplication.globalContext.getUserManager().getUserInfo();
				userInfo.getUsername();

				// _id is selected as column 0, so every index read below is one higher than the
				// matching index in findAll.
				String sql = "SELECT _id, book_id, book_name,status,chapter_name,chapter_num,cover_url,detail_url,first_line, is_serial,time,offset,total_size,chapter_nums,book_author,absolute_offset,download_url,download_size,download_percent,download_finish,download_whole,chapter_id FROM "
						+ tableName + " WHERE book_id=?";

				String[] selectionArgs = { bookId };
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
				// Only the first matching row is read, even if several rows share the id.
				if (cursor != null && cursor.moveToFirst()) {
					BookInfo bookInfo = new BookInfo();
					ChapterInfo ci = new ChapterInfo();
					bookInfo.setBookId(cursor.getString(1));
					bookInfo.setBookName(cursor.getString(2));
					String status = cursor.getString(3);
					// Boolean.valueOf yields true only for "true" in any letter case; null or any
					// other text gives false.
					boolean bookStatus = Boolean.valueOf(status);
					bookInfo.setBookStatus(bookStatus);
					ci.setChapterName(cursor.getString(4));
					// chapter_num is trimmed before parsing; a null value throws, and the outer
					// catch returns null.
					ci.setChapterNum(Integer.valueOf(cursor.getString(5).trim()));
					bookInfo.setBookCoverPicUrl(cursor.getString(6));
					bookInfo.setBookCoverPageUrl(cursor.getString(7));
					bookInfo.setFirstLine(cursor.getString(8));
					bookInfo.setSerial(Boolean.valueOf(cursor.getString(9)));
					bookInfo.setTime(cursor.getString(10));
					ci.setChapterOffset(Integer.valueOf(cursor.getString(11)));
					bookInfo.setBookTotalSize(Integer.valueOf(cursor.getString(12)));
					bookInfo.setChapterTotalSize(Integer.valueOf(cursor.getString(13)));
					bookInfo.setBookAuthor(cursor.getString(14));
					// absolute_offset is copied as stored, so a saved offset of 150 comes back
					// here as 300.
					ci.setBookOffset(Integer.valueOf(cursor.getString(15)));
					bookInfo.setBookDownloadUrl(cursor.getString(16));
					// The four download columns default to 0 or false when null or empty, so such
					// rows still load.
					String temp = cursor.getString(17);
					if ((temp == null) || (temp.length() == 0)) {
						bookInfo.setBookDownloadSize(0l);
					} else {
						bookInfo.setBookDownloadSize(Long.valueOf(temp.trim()));
					}
					temp = cursor.getString(18);
					if ((temp == null) || (temp.length() == 0)) {
						bookInfo.setBookDownloadPercent(0);
					} else {
						bookInfo.setBookDownloadPercent(Integer.valueOf(temp.trim()));
					}
					temp = cursor.getString(19);
					if ((temp == null) || (temp.length() == 0)) {
						bookInfo.setDownloadFinishFlag(false);
					} else {
						bookInfo.setDownloadFinishFlag(Boolean.valueOf(temp.trim()));
					}
					temp = cursor.getString(20);
					if ((temp == null) || (temp.length() == 0)) {
						bookInfo.setSerialDownloadFlag(false);
					} else {
						bookInfo.setSerialDownloadFlag(Boolean.valueOf(temp.trim()));
					}
					ci.setChapterId(cursor.getString(21));
					// The cursor is closed on this path before returning, and the else branch
					// closes it too.
					cursor.close();
					bookInfo.setChapterInfo(ci);
					return bookInfo;
				} else {
					if ((cursor != null) && (!cursor.isClosed())) {
						cursor.close();
					}
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				closeDB(db);
			}
		}
	}

	/**
	 * Returns every stored row, for all usernames, ordered by the time column descending. time is
	 * text, so the order is by string comparison. An empty table gives an empty list, while any
	 * exception gives null.
	 */
	public List<BookInfo> findAll() {
		synchronized (MyOpenHelper.databaseLock) {

			SQLiteDatabase db = null;
			try {
				List<BookInfo> bookInfos = new ArrayList<BookInfo>();
				String sql = "SELECT book_id, book_name,status,chapter_name,chapter_num,cover_url,detail_url,first_line, is_serial,time,offset,total_size,chapter_nums,book_author,absolute_offset,download_url,download_size,download_percent,download_finish,download_whole,chapter_id FROM "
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
					// On an empty result the cursor ends at a position equal to its count, so the
					// loop reads no rows.
					cursor.moveToFirst();
					// moveToNext at the end of each pass advances until position equals count, one
					// past the last row.
					while (cursor.getPosition() != cursor.getCount()) {
						BookInfo bookInfo = new BookInfo();
						ChapterInfo ci = new ChapterInfo();
						bookInfo.setBookId(cursor.getString(0));
						bookInfo.setBookName(cursor.getString(1));
						String status = cursor.getString(2);
						boolean bookStatus = Boolean.valueOf(status);
						bookInfo.setBookStatus(bookStatus);
						ci.setChapterName(cursor.getString(3));
						ci.setChapterNum(Integer.valueOf(cursor.getString(4).trim()));
						bookInfo.setBookCoverPicUrl(cursor.getString(5));
						bookInfo.setBookCoverPageUrl(cursor.getString(6));
						bookInfo.setFirstLine(cursor.getString(7));
						bookInfo.setSerial(Boolean.valueOf(cursor.getString(8)));
						bookInfo.setTime(cursor.getString(9));
						ci.setChapterOffset(Integer.valueOf(cursor.getString(10)));
						bookInfo.setBookTotalSize(Integer.valueOf(cursor.getString(11)));
						bookInfo.setChapterTotalSize(Integer.valueOf(cursor.getString(12)));
						bookInfo.setBookAuthor(cursor.getString(13));
						// Reads the doubled absolute_offset back into the book offset unchanged,
						// as findHistory does.
						ci.setBookOffset(Integer.valueOf(cursor.getString(14)));
						bookInfo.setBookDownloadUrl(cursor.getString(15));
						String temp = cursor.getString(16);
						if ((temp == null) || (temp.length() == 0)) {
							bookInfo.setBookDownloadSize(0l);
						} else {
							bookInfo.setBookDownloadSize(Long.valueOf(temp.trim()));
						}
						temp = cursor.getString(17);
						if ((temp == null) || (temp.length() == 0)) {
							bookInfo.setBookDownloadPercent(0);
						} else {
							bookInfo.setBookDownloadPercent(Integer.valueOf(temp.trim()));
						}
						temp = cursor.getString(18);
						if ((temp == null) || (temp.length() == 0)) {
							bookInfo.setDownloadFinishFlag(false);
						} else {
							bookInfo.setDownloadFinishFlag(Boolean.valueOf(temp.trim()));
						}
						temp = cursor.getString(19);
						if ((temp == null) || (temp.length() == 0)) {
							bookInfo.setSerialDownloadFlag(false);
						} else {
							bookInfo.setSerialDownloadFlag(Boolean.valueOf(temp.trim()));
						}
						ci.setChapterId(cursor.getString(20));
						bookInfo.setChapterInfo(ci);
						bookInfos.add(bookInfo);
						cursor.moveToNext();
					}
					cursor.close();
				}
				return bookInfos;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				closeDB(db);
			}
		}
	}

	/**
	 * Removes every row with this id; an id with no rows changes nothing.
	 */
	public void delete(String bookId) {
		synchronized (MyOpenHelper.databaseLock) {
			SQLiteDatabase db = null;
			try {
				String sql = "DELETE FROM " + tableName + " WHERE book_id=?";
				Object[] bindArgs = { bookId };
				db = MyOpenHelper.getInstance().getReadableDatabase();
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
	 * A null list does nothing. All deletions share one transaction, so an exception on any entry
	 * undoes the earlier ones.
	 */
	public void deleteList(List<BookInfo> bookInfos) {
		if (bookInfos != null) {
			synchronized (MyOpenHelper.databaseLock) {
				SQLiteDatabase db = null;
				try {
					db = MyOpenHelper.getInstance().getWritableDatabase();
					db.beginTransaction();
					try {
						for (int i = 0; i < bookInfos.size(); i++) {
							BookInfo bookInfo = bookInfos.get(i);
							String bookId = bookInfo.getBookId();

							String sql = "DELETE FROM " + tableName + " WHERE book_id=?";
							Object[] bindArgs = { bookId };
							db.execSQL(sql, bindArgs);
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
					closeDB(db);
				}
			}
		}
	}

	/**
	 * Empties the whole table for every username in one statement.
	 */
	public void delelteAll() {
		synchronized (MyOpenHelper.databaseLock) {
			SQLiteDatabase db = null;
			try {
				String sql = "DELETE FROM " + tableName;
				db = MyOpenHelper.getInstance().getReadableDatabase();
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

	public void updateBookCoverPageUrl(String bookId, String bookCoverPageUrl) {
		synchronized (MyOpenHelper.databaseLock) {
			SQLiteDatabase db = null;
			try {
				// Only detail_url (where save keeps the cover page URL) changes; all other columns are left as they are.
				String sql = "UPDATE " + tableName + " SET detail_url=? WHERE book_id=?";
				Object[] bindArgs = { bookCoverPageUrl, bookId };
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
	 * Counts rows with this id on the caller's open database, which it must not close. Any
	 * exception returns false, so save then inserts.
	 */
	private boolean isHave(SQLiteDatabase db, String book_id) {
		try {
			String sql = "SELECT count(*) FROM " + tableName + " WHERE book_id=?";
			String[] bindArgs = { book_id };
			Cursor cursor = db.rawQuery(sql, bindArgs);
			if (cursor != null) {
				cursor.moveToFirst();
				long num = cursor.getLong(0);
				cursor.close();
				if (num > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Accepts null, since a method may fail before it opens the database; close errors are printed
	 * and swallowed.
	 */
	public void closeDB(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
