/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package com.tortemex.fread.bookview.shelf;

public class BookViewStub {
}
