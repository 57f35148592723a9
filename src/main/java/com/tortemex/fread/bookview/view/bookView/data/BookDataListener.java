package com.tortemex.fread.bookview.view.bookView.data;

/**
 * Questions and reports of BookViewData while it opens a chapter: the chapter's id, name and
 * local file, and the end of rendering or a read error.
 */
public interface BookDataListener {
    String getChapterId(String bookId, int chapterNum);

    String getChapterPath(String bookId, int chapterNum);

    String getChapterName(String bookId, int chapterNum);

    void onRenderFinish();

    void onError(String message);
}
