package com.tortemex.mvp.presenter;

/**
 * What a host (activity, fragment, dialog fragment) needs of a presenter: it attaches itself as
 * the view after creation and detaches before it is destroyed.
 */
public interface Presenter<V> {

    void attachView(V view);

    void detachView();

    boolean isViewAttached();
}
