package com.fy.reader.bookview.view.directoryView;

import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

/**
 * Told what the user picked in the catalog/bookmark dialog: a chapter of a book, a bookmark, or a
 * bookmark that was deleted.
 */
public interface CatalogListener {

    void onChapterClick(String bookId, int chapterNum);

    void onBookMarkClick(BookMarkInfo bookMark);

    void onBookMarkDelete(BookMarkInfo bookMark);
}
