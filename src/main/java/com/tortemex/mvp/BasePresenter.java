package com.tortemex.mvp;

import com.tortemex.mvp.presenter.Presenter;

import java.lang.ref.WeakReference;

/**
 * Presenter holding its view weakly between attachView and detachView. Results arriving while no
 * view is attached are to be dropped by the subclasses (they check isViewAttached first).
 */
public abstract class BasePresenter<V> implements Presenter<V> {

    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = view == null ? null : new WeakReference<V>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * The attached view, or null after detachView.
     */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
