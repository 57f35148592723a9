package com.tortemex.fread.bookview.model;

/**
 * EventBus event: a book was put on (or taken off) the shelf somewhere else; screens showing an
 * "add to shelf" button re-read the shelf.
 */
public class AddShelftEvent {

    private final String bookId;

    public AddShelftEvent() {
        this("");
    }

    public AddShelftEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}
