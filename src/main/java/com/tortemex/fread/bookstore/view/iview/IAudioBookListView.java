package com.tortemex.fread.bookstore.view.iview;

import com.tortemex.mvp.MvpView;

/**
 * The audio-book "more" list screen: AudioBookListPresenter reports through showLoading,
 * onLoadSuccess, onLoadCancel and onLoadFailure (declared in MvpView).
 */
public interface IAudioBookListView extends MvpView {
}
