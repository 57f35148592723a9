package com.tortemex.android.model;

/** A page of a book's chapter directory. */
public class BookDirectoryList extends BookPageList<BookDirectoryInfo> {
	private static final long serialVersionUID = 1L;
}
