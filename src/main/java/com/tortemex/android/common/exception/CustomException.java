/*
 * Installs itself as the process-wide uncaught-exception handler and keeps the previous one. On a
 * crash it stops all whole-book downloads and moves the book given through setBookInfo to the
 * front of the saved history list. It then passes the throwable on to the previous handler.
 */
package com.tortemex.android.common.exception;

import com.tortemex.android.common.database.HistoryTable;
import com.tortemex.android.common.manager.WholeBookDownloadManager;
import com.tortemex.android.model.BookInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 未捕获异常时停止所有下载，并把当前书籍存入历史数据，
 * 然后交给默认的异常处理器。
 */
public class CustomException implements Thread.UncaughtExceptionHandler {
	
	private BookInfo bookInfo = null;

	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	/**
	 * Reads the old default handler before replacing it, so a crash can still be forwarded to it.
	 */
	public CustomException() {
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Any failure while stopping downloads or saving history is swallowed, so the previous
		// handler is still reached.
		try {
		WholeBookDownloadManager.getInstance().stopAll();
		if (bookInfo != null) {
			// 把当前书籍放到历史记录的最前面
			HistoryTable historyTable = new HistoryTable();
			List<BookInfo> bookInfos = historyTable.findAll();
			if (bookInfos != null && bookInfos.size() > 0) {
				if (bookInfos.contains(bookInfo)) {
					bookInfos.remove(bookInfo);
					bookInfos.add(0, bookInfo);
				} else {
					bookInfos.add(0, bookInfo);
				}
			} else {
				bookInfos = new ArrayList<BookInfo>();
				bookInfos.add(bookInfo);
			}
			historyTable.save(bookInfos, true);
		}
		} catch (Throwable ignored) {
		}

		if (defaultExceptionHandler != null) {
		
			StringWriter sw = new StringWriter();  
			throwable.printStackTrace(new PrintWriter(sw));
			defaultExceptionHandler.uncaughtException(thread, throwable);
		}

	}
	
	public void setBookInfo(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}

}
