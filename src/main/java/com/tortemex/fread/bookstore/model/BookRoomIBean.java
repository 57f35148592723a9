package com.tortemex.fread.bookstore.model;

/**
 * One book of the book room (/api/newBookRoom/list contentList): the same cell as the other
 * store lists.
 */
public class BookRoomIBean extends BookStoreCellBean {
    private static final long serialVersionUID = 1L;
}
