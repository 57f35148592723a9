/*
 * Process-wide registry mapping a tag to the Disposable of its Rx subscription. A caller can later
 * dispose or forget the work by tag, or dispose everything at once. One lazily built instance
 * serves all callers. A ConcurrentHashMap lets threads add and dispose concurrently. Tags must be
 * non-null, since that map rejects null keys.
 */
package app.subscription;

import android.annotation.TargetApi;
import android.os.Build;

import com.tortemex.fread.framework.utils.Logger;

import io.reactivex.disposables.Disposable;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public class TagDisposableManager implements TagDisposables<Object> {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TagDisposableManager instance;
    private ConcurrentHashMap<Object, Disposable> disposables;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private TagDisposableManager() {
        disposables = new ConcurrentHashMap();
    }

    public static TagDisposableManager getInstance() {
        if (instance == null) {
            synchronized (TagDisposableManager.class) {
                if (instance == null){
                    instance = new TagDisposableManager();
                }
            }
        }
        return instance;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void add(Object object, Disposable disposable) {
        // Replaces any Disposable already held for the tag without disposing it.
        disposables.put(object, disposable);
    }

    public boolean isDisposed(Object tag) {
        if (disposables.isEmpty() || disposables.get(tag) == null) {
            // An unknown tag counts as disposed.
            return true;
        }
        return disposables.get(tag).isDisposed();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void remove(Object tag) {
        if (!disposables.isEmpty()) {
            disposables.remove(tag);
        }
    }

    @Override
    public void dispose(Object tag) {
        Logger.debug();

        if (disposables.isEmpty()) {
            return;
        }
        Disposable disposable = disposables.get(tag);
        if (disposable == null) {
            return;
        }
        if (!disposable.isDisposed()) {
            Logger.debug("tag is not disposed");
            disposable.dispose();
        } else {
            Logger.debug("tag is disposed");
        }
        // Removes the entry only while it still maps to this Disposable, so one added meanwhile
        // for the same tag survives.
        disposables.remove(tag, disposable);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void disposeAndRemove(Object tag) {
        Logger.debug();

        if (disposables.isEmpty()) {
            return;
        }
        Disposable disposable = disposables.get(tag);
        if (disposable == null) {
            return;
        }
        if (!disposable.isDisposed()) {
            Logger.debug("tag is not disposed");
            disposable.dispose();
        } else {
            Logger.debug("tag is disposed");
        }
        disposables.remove(tag, disposable);
    }

    /**
     * Disposes and drops every entry. The AbstractMap cast binds keySet() to the Set-returning
     * version rather than Java 8's KeySetView, which older Android runtimes lack. The view allows
     * removal while iterating.
     */
    @Override
    public void disposeAll() {
        if (disposables.isEmpty()) {
            return;
        }
        // 以AbstractMap的keySet()遍历所有tag
        for (Object tag : ((AbstractMap<Object, Disposable>) disposables).keySet()) {
            // Each entry is dropped as its Disposable is visited.
            Disposable disposable = disposables.remove(tag);
            // Null when another thread removed the tag first.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

}
