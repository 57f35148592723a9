package com.tortemex.fread.bookview.view.bookView;

/**
 * Told by BookViewManager.openChapter once the opened chapter has been composed and drawn.
 */
public interface ChapterOpenCallback {
    void onOpened(String chapterName);
}
