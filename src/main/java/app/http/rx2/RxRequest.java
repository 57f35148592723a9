/*
 * Builds the RxJava pipeline for one HTTP request from a JsonElement source. Responses are mapped
 * through HttpResponseMapper and optionally bound to an Activity or Fragment lifecycle. Errors are
 * replaced by HttpErrorMapper's fallback, a dispose hook notifies the observer, and work runs on
 * the io scheduler with results on the Android main thread. Builder supplies the configuration,
 * and every execute call assembles a fresh chain from the stored fields, so params must be set
 * before assembly, as executeWithParams does.
 */
package app.http.rx2;

import com.google.gson.JsonElement;
import com.tortemex.fread.framework.utils.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import app.download.observer.BaseObserver;

import app.http.rx.HttpErrorMapper;
import app.http.rx.HttpResponseMapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public class RxRequest {
    private LifecycleProvider lifecycle;
    private ActivityEvent activityEvent;
    private FragmentEvent fragmentEvent;
    private HttpObserver observer;
    private Observable<JsonElement> source;
    /**
     * Set only by executeWithParams and kept afterwards, so a later execute on the same request
     * maps with these params too.
     */
    BaseObserver params;
    /**
     * With params the mapper is built around them; otherwise its no-argument constructor is used.
     */
    private Observable mapResponse() {
        if (params != null) {
            return source.map(new HttpResponseMapper(params));
        }
        return source.map(new HttpResponseMapper());
    }

    private Observable composeLifecycle() {
        Observable result = mapResponse();
        //此处也有两种情况，一种是 r 所有生命周期都调
        //一种是 bindUntilEvent(xxxEvent) 根据传入的event 做判定，符合语义的才调用
        if (lifecycle != null) {
            // With no event, bindToLifecycle lets the provider choose the end event that matches
            // its current state. With an event, the stream ends when that event is emitted.
            if (activityEvent == null && fragmentEvent == null) {
                return mapResponse().compose(lifecycle.bindToLifecycle());
            } else if (activityEvent != null && fragmentEvent != null) {
                return mapResponse().compose(lifecycle.bindUntilEvent(activityEvent));

            } else if (activityEvent != null) {
                return mapResponse().compose(lifecycle.bindUntilEvent(activityEvent));
            } else if (fragmentEvent != null) {
                return mapResponse().compose(lifecycle.bindUntilEvent(fragmentEvent));
            }
        }
        // Without a lifecycle provider the mapped stream comes back unbound.
        return result;
    }

    private Observable withCancelHook() {
        if (observer != null) {
            // The hook is added outside the lifecycle and error stages, so it runs when the
            // downstream disposes the whole chain, not on completion or error.
            return withErrorHandling().doOnDispose(new Action() {
                @Override
                public void run() throws Exception {
                    observer.onCanceled();
                }
            });
        }else {
            // With no observer the chain is built without a dispose hook.
            Logger.trace("HttpObserver doOnDispose is null");
        }
        Logger.trace("HttpObserver doOnDispose onCanceled");
        return withErrorHandling();
    }

    private Observable withErrorHandling() {
         // onErrorResumeNext swaps an upstream error, including one raised at the lifecycle stage,
         // for the Observable that HttpErrorMapper returns for it.
         return composeLifecycle().onErrorResumeNext(new HttpErrorMapper());
    }

    private RxRequest(Builder builder) {
        lifecycle = builder.lifecycle;
        activityEvent = builder.activityEvent;
        fragmentEvent = builder.fragmentEvent;
        observer = builder.observer;
        source = builder.source;
    }

    public Observable execute() {
        // subscribeOn moves the request work to the io scheduler, and observeOn makes downstream
        // callbacks run on the main thread.
        return withCancelHook().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Observable executeWithParams(BaseObserver params) {
        this.params = params;
        return withCancelHook().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static final class Builder {
        LifecycleProvider lifecycle;
        //具体的activity的周期event
        ActivityEvent activityEvent;
        FragmentEvent fragmentEvent;
        HttpObserver observer;
        Observable source;

        /**
         * The source is the only required input; every other builder field may stay null, and a
         * null field skips its stage.
         */
        public Builder(Observable source) {
            this.source = source;
        }

        public Builder withObserver(HttpObserver observer) {
            this.observer = observer;
            return this;

        }

        public Builder withLifecycle(LifecycleProvider lifecycle) {
            this.lifecycle = lifecycle;
            return this;

        }

        public Builder withActivityEvent(ActivityEvent event) {
            this.activityEvent = event;
            return this;
        }

        public Builder withFragmentEvent(FragmentEvent event) {
            this.fragmentEvent = event;
            return this;
        }

        public RxRequest build() {
            return new RxRequest(this);
        }
    }
}
