package com.tortemex.android.model;

/** A page of comments on a book. */
public class BookCommentList extends BookPageList<BookCommentInfo> {
	private static final long serialVersionUID = 1L;
}
