package com.tortemex.audiobooklib.audio.chapterlist.contract;

import com.tortemex.mvp.MvpView;

/**
 * The programme tab of the album page (introduction); it takes the presenter's tagged calls.
 */
public interface BookDetailView extends MvpView {
}
