/*
 * Ties a dialog fragment's lifecycle to its presenters and to the Rx streams bound to it. Each
 * lifecycle callback pushes its FragmentEvent into one BehaviorSubject, which lifecycle,
 * bindUntilEvent and bindToLifecycle all read. onCreate builds the presenter array once and
 * attaches this fragment as their view through MvpFragment.host, and onDestroy detaches that same
 * array. Start-type events are emitted after the super call and end-type events before it, so
 * bound streams end before the platform tears the fragment down.
 */
package com.tortemex.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tortemex.mvp.presenter.Presenter;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * DialogFragment that hosts presenters and is a lifecycle provider for requests bound to it. The presenters
 * from createPresenters are attached to this fragment in onCreate and detached in onDestroy.
 */
public abstract class MvpDialogFragment extends DialogFragment implements LifecycleProvider<FragmentEvent> {

    /**
     * Replays the latest event to each new subscriber, so a stream bound after RESUME still learns
     * the current state and can be ended at the matching event.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Kept from onCreate so that onDestroy detaches the very presenters that were attached,
     * without calling createPresenters a second time.
     */
    private Presenter[] presenters;

    /**
     * The presenters this fragment is the view of; none by default.
     */
    protected Presenter[] createPresenters() {
        // Overriding any one method of this three-step chain is enough; the default ends at
        // getPages, whose empty array makes host loop zero times.
        return getPresenters();
    }

    /**
     * Other name of createPresenters that some hosts override.
     */
    protected Presenter[] getPresenters() {
        return getPages();
    }

    /**
     * Other name of createPresenters that some hosts override.
     */
    protected Presenter[] getPages() {
        return new Presenter[0];
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // Presenters are attached here, before onViewCreated, so isViewAttached is already true
        // while the dialog has no view yet, and it stays true between onDestroyView and onDestroy.
        presenters = createPresenters();
        MvpFragment.host(presenters, this);
    }

    @Override
    @CallSuper
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    @CallSuper
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // DESTROY goes out before the presenters are detached, so streams bound with
        // bindToLifecycle after CREATE, or with bindUntilEvent(DESTROY), end while the view is
        // still attached.
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        MvpFragment.host(presenters, null);
        super.onDestroy();
    }

    @Override
    @CallSuper
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    @Override
    @NonNull
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }
}
