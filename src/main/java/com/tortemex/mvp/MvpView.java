/*
 * Every default method here forwards to Dispatch.call with the name list of its own kind, its own
 * name and its arguments. Dispatch looks up the other names of that list on the view's runtime
 * class and invokes the first one that a class, not an interface, declares. The lookup uses
 * reflection on each forwarded call, with no caching. The four plain-message methods at the end
 * have empty bodies and take no part in forwarding.
 */
package com.tortemex.mvp;

import java.lang.reflect.Method;

/**
 * The view side of a presenter. A view answers four kinds of call, each tagged with the action
 * that caused it: loading (action, show), data (action, result), error (action, code, message)
 * and done (action). Presenters and views of this code base name these calls in several ways
 * (showData, onLoadSuccess, onActionSuccess, onRequestSuccess, ...); every name is declared here
 * as a default method. A call to a name the view does not override is handed to the name of the
 * same kind that the view does override, so each view may implement just the spelling it uses.
 */
public interface MvpView {

    // ---- loading (action, show) ----
    default void showLoading(String action, boolean show) { Dispatch.call(this, Dispatch.LOADING, "showLoading", action, show); }
    /**
     * Each default passes its own name so that Dispatch can skip it and look only at the other
     * spellings of the same kind.
     */
    default void onLoadState(String action, boolean show) { Dispatch.call(this, Dispatch.LOADING, "onLoadState", action, show); }
    default void onActionLoading(String action, boolean show) { Dispatch.call(this, Dispatch.LOADING, "onActionLoading", action, show); }
    default void onRequestStart(String action, boolean show) { Dispatch.call(this, Dispatch.LOADING, "onRequestStart", action, show); }
    default void onActionEvent(String action, boolean show) { Dispatch.call(this, Dispatch.LOADING, "onActionEvent", action, show); }
    default void onActionWithFlag(String action, boolean show) { Dispatch.call(this, Dispatch.LOADING, "onActionWithFlag", action, show); }
    default void onDialogAction(String action, boolean show) { Dispatch.call(this, Dispatch.LOADING, "onDialogAction", action, show); }
    default void onActionPosted(String action, boolean show) { Dispatch.call(this, Dispatch.LOADING, "onActionPosted", action, show); }
    default void onShareAction(String action, boolean show) { Dispatch.call(this, Dispatch.LOADING, "onShareAction", action, show); }

    // ---- data (action, result) ----
    default void showData(String action, Object data) { Dispatch.call(this, Dispatch.DATA, "showData", action, data); }
    /**
     * A view that overrides only onLoadSuccess still receives showData("list", items): the default
     * showData hands both arguments to Dispatch, which finds onLoadSuccess declared by the view's
     * class and calls it.
     */
    default void onLoadSuccess(String action, Object data) { Dispatch.call(this, Dispatch.DATA, "onLoadSuccess", action, data); }
    default void onActionSuccess(String action, Object data) { Dispatch.call(this, Dispatch.DATA, "onActionSuccess", action, data); }
    /**
     * When a view overrides two data names, calls made through the others reach only the one
     * earlier in Dispatch.DATA; with onSuccess and onResult overridden, showData reaches
     * onSuccess, while a call to onSuccess runs that override directly and never reaches onResult.
     */
    default void onSuccess(String action, Object data) { Dispatch.call(this, Dispatch.DATA, "onSuccess", action, data); }
    default void onInfoLoaded(String action, Object data) { Dispatch.call(this, Dispatch.DATA, "onInfoLoaded", action, data); }
    default void onRequestSuccess(String action, Object data) { Dispatch.call(this, Dispatch.DATA, "onRequestSuccess", action, data); }
    default void onResult(String action, Object data) { Dispatch.call(this, Dispatch.DATA, "onResult", action, data); }
    default void onActionData(String action, Object data) { Dispatch.call(this, Dispatch.DATA, "onActionData", action, data); }
    default void onActionWithData(String action, Object data) { Dispatch.call(this, Dispatch.DATA, "onActionWithData", action, data); }
    /**
     * Despite its name this belongs to the data kind, unlike onActionEvent with its boolean.
     */
    default void onActionEvent2(String action, Object data) { Dispatch.call(this, Dispatch.DATA, "onActionEvent2", action, data); }

    // ---- error (action, code, message) ----
    default void showError(String action, int code, String msg) { Dispatch.call(this, Dispatch.ERROR, "showError", action, code, msg); }
    default void onLoadFailure(String action, int code, String msg) { Dispatch.call(this, Dispatch.ERROR, "onLoadFailure", action, code, msg); }
    default void onActionFailure(String action, int code, String msg) { Dispatch.call(this, Dispatch.ERROR, "onActionFailure", action, code, msg); }
    default void onFailure(String action, int code, String msg) { Dispatch.call(this, Dispatch.ERROR, "onFailure", action, code, msg); }
    default void onActionError(String action, int code, String msg) { Dispatch.call(this, Dispatch.ERROR, "onActionError", action, code, msg); }
    default void onActionFailed(String action, int code, String msg) { Dispatch.call(this, Dispatch.ERROR, "onActionFailed", action, code, msg); }
    default void onInfoLoadFailed(String action, int code, String msg) { Dispatch.call(this, Dispatch.ERROR, "onInfoLoadFailed", action, code, msg); }
    default void onRequestFailure(String action, int code, String msg) { Dispatch.call(this, Dispatch.ERROR, "onRequestFailure", action, code, msg); }
    default void onRequestError(String action, int code, String msg) { Dispatch.call(this, Dispatch.ERROR, "onRequestError", action, code, msg); }
    default void onErrorResult(String action, int code, String msg) { Dispatch.call(this, Dispatch.ERROR, "onErrorResult", action, code, msg); }
    /**
     * The lookup by the parameter types (String, int, String) finds this three-argument onError
     * and never the one-argument onError(String) below, which stays outside forwarding.
     */
    default void onError(String action, int code, String msg) { Dispatch.call(this, Dispatch.ERROR, "onError", action, code, msg); }
    default void onActionWithCode(String action, int code, String msg) { Dispatch.call(this, Dispatch.ERROR, "onActionWithCode", action, code, msg); }

    // ---- done (action): the request ended, was cancelled, or the loading indicator goes away ----
    default void hideLoading(String action) { Dispatch.call(this, Dispatch.DONE, "hideLoading", action); }
    /**
     * Done calls carry only the action, so Dispatch looks them up by a single String parameter.
     */
    default void onActionComplete(String action) { Dispatch.call(this, Dispatch.DONE, "onActionComplete", action); }
    default void onFinish(String action) { Dispatch.call(this, Dispatch.DONE, "onFinish", action); }
    default void onLoadComplete(String action) { Dispatch.call(this, Dispatch.DONE, "onLoadComplete", action); }
    default void onLoadCancel(String action) { Dispatch.call(this, Dispatch.DONE, "onLoadCancel", action); }
    default void onRequestCancel(String action) { Dispatch.call(this, Dispatch.DONE, "onRequestCancel", action); }
    default void onRequestComplete(String action) { Dispatch.call(this, Dispatch.DONE, "onRequestComplete", action); }
    default void onRequestEnd(String action) { Dispatch.call(this, Dispatch.DONE, "onRequestEnd", action); }
    default void onActionReceived(String action) { Dispatch.call(this, Dispatch.DONE, "onActionReceived", action); }
    default void onAction(String action) { Dispatch.call(this, Dispatch.DONE, "onAction", action); }
    default void onShareFinished(String action) { Dispatch.call(this, Dispatch.DONE, "onShareFinished", action); }
    default void showToast(String action) { Dispatch.call(this, Dispatch.DONE, "showToast", action); }

    // ---- plain messages for the user (no action tag); nothing forwards these ----
    default void onError(String msg) { }
    /**
     * These bodies are empty, so a call through one of these names that the view does not override
     * is simply lost.
     */
    default void onLoadError(String msg) { }
    default void onApiError(String msg) { }
    default void onMessage(String msg) { }

    /**
     * Forwards a call made through one name to the name of the same kind that the view's class
     * overrides. Does nothing when the view overrides none of them.
     */
    final class Dispatch {
        /**
         * The order inside each array is the priority: the first name, other than the one called,
         * that the view's class declares receives the call.
         */
        static final String[] LOADING = {"showLoading", "onLoadState", "onActionLoading", "onRequestStart",
                "onActionEvent", "onActionWithFlag", "onDialogAction", "onActionPosted", "onShareAction"};
        static final String[] DATA = {"showData", "onLoadSuccess", "onActionSuccess", "onSuccess", "onInfoLoaded",
                "onRequestSuccess", "onResult", "onActionData", "onActionWithData", "onActionEvent2"};
        static final String[] ERROR = {"showError", "onLoadFailure", "onActionFailure", "onFailure", "onActionError",
                "onActionFailed", "onInfoLoadFailed", "onRequestFailure", "onRequestError", "onErrorResult", "onError",
                "onActionWithCode"};
        static final String[] DONE = {"hideLoading", "onActionComplete", "onFinish", "onLoadComplete", "onLoadCancel",
                "onRequestCancel", "onRequestComplete", "onRequestEnd", "onActionReceived", "onAction", "onShareFinished",
                "showToast"};

        private Dispatch() {
        }

        static void call(MvpView view, String[] names, String calledName, Object... args) {
            // Parameter types follow the argument count: one for done, two for loading or data,
            // three for error; every caller passes the action first.
            Class<?>[] types = new Class<?>[args.length];
            types[0] = String.class;
            if (args.length == 2) {
                // Compared by identity, so only the LOADING constant itself selects boolean; the
                // show flag arrives boxed in args and Method.invoke unboxes it. Data overrides
                // must declare an Object parameter: showData(String, List) is an overload, not an
                // override, and is never found.
                types[1] = names == LOADING ? boolean.class : Object.class;
            } else if (args.length == 3) {
                types[1] = int.class;
                types[2] = String.class;
            }
            for (String name : names) {
                // Skipping the called name keeps an override that calls MvpView.super with the
                // same name from being called back by its own default, which would loop.
                if (name.equals(calledName)) {
                    continue;
                }
                try {
                    // getMethod searches the public methods of the view's class and its supertypes
                    // and returns the most specific declaration, so a class override shadows the
                    // interface default.
                    Method m = view.getClass().getMethod(name, types);
                    // A default redeclared by a sub-interface such as BaseView also counts as not
                    // implemented.
                    if (m.getDeclaringClass().isInterface()) {
                        continue; // still the default here: not implemented by the view
                    }
                    // Needed when the view's class is not public, such as an anonymous or private
                    // nested class; without it invoke fails with IllegalAccessException.
                    m.setAccessible(true);
                    m.invoke(view, args);
                    // Only one target is called per call; if the loop runs out of names the call
                    // is dropped without error.
                    return;
                } catch (NoSuchMethodException e) {
                    // not declared under this name
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // The view's exception reaches the presenter unwrapped: unchecked exceptions
                    // and errors as thrown, checked ones inside a RuntimeException.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
