package com.tortemex.fread.bookstore.view.contract;

import com.tortemex.mvp.MvpView;

/**
 * The VIP audio-book list screen: VipAudioPresenter reports the loaded page through
 * onLoadSuccess / onLoadFailure (declared in MvpView).
 */
public interface VipAudioView extends MvpView {
}
