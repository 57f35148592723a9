/*
 * Events the catalog and bookmark pages report upward: a chosen chapter, a deleted bookmark, a
 * chosen bookmark.
 */
package com.tortemex.fread.bookview.view.catalog;

import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

public interface CatalogMarkListener {
    void onChapterSelected(String url, int orderNum);

    void onBookMarkDeleted(BookMarkInfo bookMarkInfo);//删除书签

    void onBookMarkSelected(BookMarkInfo bookMarkInfo);
}
