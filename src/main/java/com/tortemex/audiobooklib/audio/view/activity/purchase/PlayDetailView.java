package com.tortemex.audiobooklib.audio.view.activity.purchase;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.mvp.MvpView;

import java.util.List;

/**
 * The play screen as PlayDetailPresenter drives it.
 */
public interface PlayDetailView extends MvpView {

    /** Album and chapters loaded; chapter is the one to resume (may be null). */
    void onBookDataLoaded(List<BookDirectoryBean> chapters, BookDirectoryBean chapter, BookIBean summary);

    /** Loading failed: shows the error state. */
    void getState();

    /** Nothing to play: shows the empty state. */
    void getVolume();

    void onErrorCode(int code);

    void onPlayInfoUpdated(String bookId, String chapterId, String chapterName, int position, int duration);

    void onLoadStarted();

    void onLoadFinished();
}
