package com.tortemex.audiobooklib.audio.ui.chapterlist.contract;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.mvp.MvpView;

import java.util.List;

/**
 * The episode list of the album page, as PlaylistPresenter drives it.
 */
public interface ChapterListView extends MvpView {

    /** The loaded chapters, with the one to mark as playing (may be null). */
    void showChapters(List<BookDirectoryBean> chapters, BookDirectoryBean currentChapter);

    /** The page picker ("1-50", ...); enabled false greys it out when there is nothing to pick. */
    void showSelectionList(List<NumberBean> numbers, boolean enabled);

    /** The page the list shows now. */
    void setCurrentNumber(NumberBean number);

    /** The album has no chapters. */
    void showEmptyState();

    /** Loading the chapters failed. */
    void showLoadError();

    void onLoadFinished(boolean dataEnd);
}
