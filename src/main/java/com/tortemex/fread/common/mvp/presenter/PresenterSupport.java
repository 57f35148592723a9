package com.tortemex.fread.common.mvp.presenter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.mvp.BasePresenter;
import com.tortemex.mvp.BaseView;

/**
 * Shared plumbing of the small presenters here: runs a request task and reports it to the view
 * under one action name (start, success or error, end).
 */
abstract class PresenterSupport<V extends BaseView> extends BasePresenter<V> {

    PresenterSupport(V view) {
        attachView(view);
    }

    /** The activity behind the view: the view itself, or a fragment's activity. */
    AppCompatActivity activityOf(Object owner) {
        if (owner instanceof AppCompatActivity) {
            return (AppCompatActivity) owner;
        }
        if (owner instanceof Fragment && ((Fragment) owner).getActivity() instanceof AppCompatActivity) {
            return (AppCompatActivity) ((Fragment) owner).getActivity();
        }
        return null;
    }

    /** Callback that hands the task's result (mapped by wrap) to the view under action. */
    ResultCallback reportTo(final String action) {
        if (isViewAttached()) {
            getView().onRequestStart(action, true);
        }
        return new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (isViewAttached()) {
                    getView().onRequestSuccess(action, wrap(action, result));
                    getView().onRequestEnd(action);
                }
            }

            @Override
            public void onMessage(String message) {
                if (isViewAttached()) {
                    getView().onRequestError(action, -1, message);
                    getView().onRequestEnd(action);
                }
            }
        };
    }

    Object wrap(String action, Object result) {
        return result;
    }
}
