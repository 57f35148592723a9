/*
 * Tag-keyed store of Disposables: add, remove, and dispose one or all.
 */
package app.subscription;

import io.reactivex.disposables.Disposable;

public interface TagDisposables<T> {
    void add(T t, Disposable disposable);
    void remove(T t);
    void disposeAll();
    void dispose(T t);
    void disposeAndRemove(T t);
}
