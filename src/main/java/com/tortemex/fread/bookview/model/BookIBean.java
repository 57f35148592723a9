package com.tortemex.fread.bookview.model;

/**
 * The book of /api/books/ as the reader's screens (catalog, vote) hold it: the same data as the
 * book detail's bean.
 */
public class BookIBean extends com.tortemex.fread.bookstore.model.BookIBean {
    private static final long serialVersionUID = 1L;
}
