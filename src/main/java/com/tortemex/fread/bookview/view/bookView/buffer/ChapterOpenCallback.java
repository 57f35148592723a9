package com.tortemex.fread.bookview.view.bookView.buffer;

/**
 * What BlockBuffer asks while it fills its ring: where a chapter file is and what the chapter is
 * called, and how the first load after open ended.
 */
public interface ChapterOpenCallback {
    String getChapterName(String bookId, int chapterNum);

    String getChapterId(String bookId, int chapterNum);

    /**
     * @return the local file of the chapter, or null/empty when it is not downloaded
     */
    String getChapterPath(String bookId, int chapterNum);

    void onLoaded();

    void onError(Exception e);
}
