package com.tortemex.mvp;

/**
 * The view type most contracts extend; the same calls as {@link MvpView}.
 */
public interface BaseView extends MvpView {
}
