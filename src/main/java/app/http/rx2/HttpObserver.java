/*
 * Base RxJava observer that ties each subscription to a string tag in the shared
 * TagDisposableManager. onSubscribe registers the Disposable under the tag, onNext and onError
 * remove the entry, and onComplete and cancel dispose and remove it. The tag has to be set before
 * subscribing: with an empty tag nothing is registered and isDisposed reports true. Exceptions
 * from the manager are caught and dropped, so bookkeeping failures do not reach the stream.
 */
package app.http.rx2;

import android.text.TextUtils;

import com.tortemex.fread.framework.utils.Logger;

import app.subscription.Cancelable;
import app.subscription.TagDisposableManager;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class HttpObserver<T> implements Observer<T>, Cancelable {

    protected String tag;
    /**
     * Read by onNext and onError, which remove the tag whichever value it holds.
     */
    protected boolean autoRemove;


    public boolean isDisposed(){
        // An empty or null tag counts as disposed because onSubscribe never registers a Disposable
        // without a tag.
        if (TextUtils.isEmpty(tag)){
            return true;
        }else {
            return TagDisposableManager.getInstance().isDisposed(tag);
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    @Override
    public void cancel() {
        Logger.trace("cancel mTag:"+tag);
        try {
            if (!TextUtils.isEmpty(tag)){
                // disposeAndRemove ends the subscription and drops the entry together, and any
                // exception from the manager is ignored.
                TagDisposableManager.getInstance().disposeAndRemove(tag);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onComplete() {
        Logger.trace("onComplete mTag:"+tag);
        try {
            // A tag still live at completion is cleaned up through cancel, so finished requests do
            // not stay registered.
            boolean tagDisposed = TagDisposableManager.getInstance().isDisposed(tag);
            if (!tagDisposed) {
                Logger.trace("onComplete mTag"+tag+" is not Disposed");
                cancel();
            } else {
                Logger.trace("onComplete mTag"+tag+" is  Disposed");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.trace("onError mTag:"+tag);
        e.printStackTrace();
        try {
            // Only removal happens here, not disposal, since an errored stream has already
            // terminated.
            if (autoRemove) {

                if (!TextUtils.isEmpty(tag)){
                    TagDisposableManager.getInstance().remove(tag);
                }
            } else {
                if (!TextUtils.isEmpty(tag)){
                    TagDisposableManager.getInstance().remove(tag);
                }
            }
        } catch (Exception exception) {
        }
    }

    @Override
    public void onNext(@NonNull T t) {
        Logger.trace("onNext mTag:"+tag);
        try {
            // Removal runs on every item, not just the first, and is skipped when the tag is
            // empty.
            if (autoRemove) {
                if (!TextUtils.isEmpty(tag)){
                    TagDisposableManager.getInstance().remove(tag);
                }
            } else {
                if (!TextUtils.isEmpty(tag)){
                    TagDisposableManager.getInstance().remove(tag);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        Logger.trace("onSubscribe mTag:"+tag);
        try {
            // Without a tag the Disposable is not tracked, and cancel then has nothing to dispose.
            if (!TextUtils.isEmpty(tag)) {
                TagDisposableManager.getInstance().add(tag, d);
            }
        } catch (Exception e) {
        }
    }
}
