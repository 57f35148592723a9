package com.tortemex.fread.bookview.view.callback;

/**
 * What the reader menu (DownloadListView) and the listen dialog (ListenDialog) ask of the
 * reader screen. BookViewActivity answers it.
 */
public interface ReaderCallback {
    /**
     * @return true when the new size was applied (the menu then keeps the new index)
     */
    boolean applyFontSize(float fontSize, float lineSpace, int lineSpaceIndex);

    void jumpToChapter(int chapterNum, int chapterOffset);

    /**
     * position is a chapter index out of the book's chapter total.
     */
    void jumpToPosition(int position, float percent);

    void onBack();

    void onShare();

    void onComment();

    void onReward();

    void onPreChapter();

    void onNextChapter();

    void onFlipModeChanged();

    void onBookmark();

    boolean isBookmarked();

    void onDownloadTicket();

    void onVote();

    void onThemeChanged(boolean nightMode, int fontColor, int bgColor, int bgId, int index);

    void onMenuReset();

    void onListenToggle(boolean isListenLocal);

    /**
     * Pauses or resumes listening; true when it is paused now.
     */
    boolean togglePause();

    void stopListen();

    void setSpeed(String speed);

    void setVoice(String voice);
}
