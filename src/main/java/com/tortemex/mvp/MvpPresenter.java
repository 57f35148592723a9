package com.tortemex.mvp;

/**
 * Another name for {@link BasePresenter}, kept for the presenters that extend it under this name.
 */
public abstract class MvpPresenter<V> extends BasePresenter<V> {
}
