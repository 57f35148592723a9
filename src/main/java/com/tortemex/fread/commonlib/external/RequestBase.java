/*
 * Base for JSON API calls tied to an activity. A subclass calls get, post or upload, which record
 * the url and loading message, show an optional loading dialog, and then build an HttpRequest and
 * subscribe an observer to it. The observer stores the server's code and message in responseCode
 * and responseMessage, closes the dialog and passes the parsed data to handleResponse.
 * handleResponse routes it to the recharge center, the subclass's handleError, onSuccess or an
 * error toast. Subclasses supply handleError and parseObject, and may override parseArray, the
 * cancel hooks and shouldSuppressMessage. The activity is held weakly, and each call overwrites
 * url, request and loadingDialog, so one instance tracks one request and one dialog at a time.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.base.dialog.CircleLoadingDialog;
import com.melrevia.common.base.dialog.DefaultLoadingDialog;
import com.melrevia.common.config.CommonConfig;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.ToastUtils;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.MvpAppCompatActivity;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Map;

import lib.http.request.HttpRequest;
import app.download.observer.FileJsonObserver;
import app.download.observer.JsonObserver;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RequestBase {

    /**
     * Method codes passed to doRequest, which builds a request only for typeGet and typePost.
     */
    private final int typeGet = 0;
    private final int typePost = 1;
    private final int typeUpload = 2;
    private final int typeDownload = 3;

    /**
     * Current loading dialog. It is replaced on each showDialog and is null when no dialog was
     * shown.
     */
    private BaseDialog loadingDialog = null;

    /**
     * Passed to the request builder together with lifecycle. get and post use it; upload does not
     * pass it.
     */
    protected ActivityEvent lifecycleEvent=ActivityEvent.PAUSE;
    protected LifecycleProvider lifecycle;
    protected String url = "";
    protected HttpRequest request;
    protected String loadingMessage = null;
    //Dialog
    protected boolean cancelable = false;

    /**
     * Set by showDialog to true only when both an activity and a non-empty loading message are
     * present. handleResponse opens the recharge center on code 152 only while this is true.
     */
    protected boolean dialogEnabled = true;

    /**
     * Passed as the first argument of the JsonObserver in doRequest. Both setSilent and
     * setArrayResponse write it.
     */
    private boolean silent = false;
    private WeakReference<AppCompatActivity> activityRef;

    public ResultCallback callback;

    /**
     * Filled by the observer's checkCode and stays -1 until a response code arrives.
     */
    public int responseCode = -1;
    public String responseMessage = "";
    public int successCode = 100;//默认为100表示成功，code != successCode 为失败

    public String codeKey = "code";
    public String msgKey = "msg";
    public String dataKey = "data";

    /**
     * Called by handleResponse before the success check, with the stored code and message.
     * Returning true stops all further handling, so neither onSuccess nor the error toast runs.
     */
    public abstract boolean handleError(int code, String message, Object data);

    /**
     * Turns a JSON object into the value that handleResponse and onSuccess later receive.
     * Exceptions propagate into the observer.
     */
    public abstract Object parseObject(JSONObject jsonObject) throws Exception;

    /**
     * Default for array responses returns null, so onSuccess receives null unless a subclass
     * overrides this.
     */
    public Object parseArray(JSONArray jsonArray) throws Exception {
        return null;
    }

    public void onSuccess(Object response) {
    }

    public void onRequestCancel() {
    }

    public void onDialogCancel() {
    }

    /**
     * A non-null activity must be an MvpAppCompatActivity, because it is cast for lifecycle
     * binding. Passing null leaves lifecycle and activityRef unset, which disables both the
     * loading dialog and the recharge redirect.
     */
    public RequestBase(Activity activity, ResultCallback callback) {
        if (activity == null) {
            Logger.debug("lifecycle is null");
        } else {
            lifecycle = (MvpAppCompatActivity) activity;
            activityRef = new WeakReference<>((AppCompatActivity) activity);
        }
        this.callback = callback;
    }

    /**
     * Builds the request from the default headers, the API base url plus this.url, and the params,
     * then subscribes. Any exception while building or subscribing is caught and dropped: the
     * caller sees no error, and a dialog already shown by get or post is not dismissed here.
     */
    protected void doRequest(int method, Map params) {
        try {
            Map<String, Object> headers = HttpHeaders.getDefaultHeaders();

            if (method == typeGet) {
                request = new HttpRequest.HttpRequestBuilder().get().baseUrl(AppConfig.getApiBaseUrl()).url(this.url)
                        .params(params).lifecycle(lifecycle).lifecycleEvent(lifecycleEvent)
                        .headers(headers).build();

            } else if (method == typePost) {
                request = new HttpRequest.HttpRequestBuilder().post().baseUrl(AppConfig.getApiBaseUrl()).url(this.url)
                        .params(params).lifecycle(lifecycle).lifecycleEvent(lifecycleEvent)
                        .headers(headers).build();
            }


            // The second argument is true exactly when no lifecycle provider was set, as with
            // SimpleRequest.
            request.subscribe(new JsonObserver(silent, lifecycle != null ? false : true) {
                @Override
                public Object parseObject(JSONObject jsonObject) throws Exception {
                    Logger.info("time:" + System.currentTimeMillis());
                    Logger.debug();
                    return RequestBase.this.parseObject(jsonObject);
                }

                @Override
                public Object parseArray(JSONArray jsonArray) throws Exception {
                    Logger.info("time:" + System.currentTimeMillis());
                    Logger.debug();
                    return RequestBase.this.parseArray(jsonArray);
                }

                @Override
                public void notifyCancel() {
                    Logger.debug("HttpObserver onCancel");
                    Logger.debug();
                    RequestBase.this.onRequestCancel();
                    RequestBase.this.dismissDialog();
                }


                @Override
                public void checkCode(int code, String message) throws Exception {
                    Logger.info("time:" + System.currentTimeMillis());
                    Logger.debug("doRequest responseCodeParam:" + code + " responseMessageParam:" + message);
                    RequestBase.this.responseCode = code;
                    RequestBase.this.responseMessage = message;
                }


                @Override
                public void onResult(Object response) {
                    Logger.debug("HttpObserver onSuccess");
                    Logger.debug("doRequest onSuccess:" + RequestBase.this.url);
                    Logger.info("time:" + System.currentTimeMillis());
                    try {
                        RequestBase.this.dismissDialog();
                        RequestBase.this.handleResponse(response);
                    } catch (Exception e) {
                        Logger.debug("exception:" + RequestBase.getStackTrace(e));
                    }
                }

                @Override
                public void onServerError(int code, String errorMessage) {
                    Logger.debug("HttpObserver onError");
                    Logger.debug("doRequest onError:" + RequestBase.this.url);
                    try {
                        RequestBase.this.dismissDialog();
                        RequestBase.this.showMessage(errorMessage);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Renders the full stack trace, including any causes, into a string for logging.
     */
    public static String getStackTrace(Throwable throwable) {

        StringWriter writer = new StringWriter();

        PrintWriter printWriter = new PrintWriter(writer);

        throwable.printStackTrace(printWriter);

        return writer.getBuffer().toString();

    }

    /**
     * showDialog runs before doRequest, so dialogEnabled reflects this call's message when the
     * response arrives. A null or empty message means no dialog and no recharge redirect on code
     * 152.
     */
    public void post(String url, Map params, String message) {
        this.url = url;
        Logger.debug("API_URL:" + this.url);
        this.loadingMessage = message;
        showDialog();
        doRequest(typePost, params);
    }

    /**
     * Same flow as post but builds a GET request; params go to the builder unchanged.
     */
    public void get(String url, Map params, String message) {
        this.url = url;
        Logger.debug("API_URL:" + this.url);
        this.loadingMessage = message;
        showDialog();
        doRequest(typeGet, params);
    }

    /**
     * Adds fixed language, accept, encoding and charset entries to the default headers, and sends
     * url params and files as a POST. Unlike get and post it has no surrounding try, so an error
     * while building is thrown to the caller.
     */
    protected void upload(String url, Map<String, String> urlParams, Map<String, File> files,
                          String loadingMessage) {
        this.url = url;
        Logger.debug("API_URL:" + this.url);
        this.loadingMessage = loadingMessage;
        showDialog();
        Map<String, Object> headers = HttpHeaders.getDefaultHeaders();
        headers.put("Accept-Language", "zh-Hans-CN;q=1");
        headers.put("Accept", "*/*");
        headers.put("Accept-Encoding", "br, gzip, deflate");
        headers.put("charset", "utf-8");
        request = new HttpRequest.HttpRequestBuilder()
                .post()
                .baseUrl(AppConfig.getApiBaseUrl())
                .url(this.url)
                .params(urlParams)
                .files(files)
                .lifecycle(lifecycle)
                .headers(headers)
                .build();
        // Mirrors the doRequest observer; progress callbacks are only logged.
        request.subscribe(new FileJsonObserver() {
            @Override
            public Object parseObject(JSONObject jsonObject) throws Exception {
                Logger.debug();
                return RequestBase.this.parseObject(jsonObject);
            }


            @Override
            public Object parseArray(JSONArray jsonArray) throws Exception {
                Logger.debug();
                return RequestBase.this.parseArray(jsonArray);
            }

            @Override
            public void notifyCancel() {
                Logger.debug();
                RequestBase.this.onRequestCancel();
                RequestBase.this.dismissDialog();
            }

            @Override
            public void onFileProgress(File file, long position, long total, float percent, int type, int code) {
                Logger.debug();
            }

            @Override
            public void checkCode(int code, String message) throws Exception {
                Logger.debug("doRequest responseCodeParam:" + code + " responseMessageParam:" + message);
                RequestBase.this.responseCode = code;
                RequestBase.this.responseMessage = message;
            }


            @Override
            public void onResult(Object response) {
                Logger.debug("doRequest onSuccess:" + RequestBase.this.url);
                try {
                    RequestBase.this.dismissDialog();
                    RequestBase.this.handleResponse(response);
                } catch (Exception e) {
                    Logger.debug("exception:" + RequestBase.getStackTrace(e));
                }
            }

            @Override
            public void onServerError(int code, String errorMessage) {
                Logger.debug("doRequest onError:" + RequestBase.this.url);
                try {
                    RequestBase.this.dismissDialog();
                    RequestBase.this.showMessage(errorMessage);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Example: with a live activity and the message "Loading", dialogEnabled becomes true and a
     * dialog is built and shown. With a null or "" message, dialogEnabled becomes false,
     * loadingDialog is cleared and nothing is shown.
     */
    public void showDialog() {
        AppCompatActivity activity = getActivity();
        if (activity == null || loadingMessage == null || loadingMessage.length() <= 0) {
            dialogEnabled = false;
            loadingDialog = null;
            return;
        }
        dialogEnabled = true;

        // A dialog from an earlier call on this instance that is still showing is closed before
        // the new one replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // DefaultLoadingDialog is used only when CommonConfig.specialActivityName is set and
        // equals the simple class name of the lifecycle activity; every other case gets a
        // CircleLoadingDialog. Example: a name of "ReaderActivity" with a lifecycle of class
        // ReaderActivity gives the default dialog.
        if (lifecycle != null) {
            String activityName = lifecycle.getClass().getSimpleName();

            if (TextUtils.isEmpty(CommonConfig.specialActivityName)) {
                loadingDialog = new CircleLoadingDialog(activity);
                ((CircleLoadingDialog) loadingDialog)
                        .configure(
                                activity,
                                loadingMessage,
                                cancelable,
                                new View.OnClickListener() {
                                    // The click closes the dialog and calls onDialogCancel. The
                                    // request keeps running unless onDialogCancel calls cancel().
                                    @Override
                                    public void onClick(View v) {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        onDialogCancel();
                                    }
                                });
            } else {
                if (CommonConfig.specialActivityName.equals(activityName)) {
                    loadingDialog = new DefaultLoadingDialog(activity);
                    ((DefaultLoadingDialog) loadingDialog).configure(activity, loadingMessage, cancelable,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    onDialogCancel();
                                }
                            });
                } else {
                    loadingDialog = new CircleLoadingDialog(activity);
                    ((CircleLoadingDialog) loadingDialog)
                            .configure(
                                    activity,
                                    loadingMessage,
                                    cancelable,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                            onDialogCancel();
                                        }
                                    });
                }
            }
        } else {
            loadingDialog = new CircleLoadingDialog(activity);
            ((CircleLoadingDialog) loadingDialog)
                    .configure(
                            activity,
                            loadingMessage,
                            cancelable,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    onDialogCancel();
                                }
                            });
        }

        // Cancelling the dialog itself, when cancelable allows it, also reaches onDialogCancel,
        // separately from the click listener.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onDialogCancel();
            }
        });
        // A finishing activity gets no dialog, but dialogEnabled stays true for this request.
        if (!activity.isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Null when the instance was built without an activity or after the activity has been
     * garbage-collected.
     */
    protected AppCompatActivity getActivity() {
        if (activityRef == null || activityRef.get() == null) {
            return null;
        } else {
            return activityRef.get();
        }
    }

    /**
     * When the activity reference is gone, getActivity() returns null and the resulting exception
     * is caught, so nothing is dismissed. A finishing activity also skips the dismiss.
     */
    public void dismissDialog() {
        try {
            if (getActivity().isFinishing()) {
                return;
            }
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }

    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Marks a request whose data is a JSON array: the flag the response observer reads to hand
     * the data to parseArray (the same flag setSilent sets).
     */
    public void setArrayResponse(boolean arrayResponse) {
        this.silent = arrayResponse;
    }

    /**
     * Must be called before get or post to affect a request, since doRequest reads the field when
     * building it.
     */
    public void setLifecycleEvent(ActivityEvent activityEvent) {
        this.lifecycleEvent = activityEvent;
    }

    /**
     * The order of checks matters. Code 152 with a dialog goes to the recharge center, then
     * handleError may claim any code, and only successCode reaches onSuccess. Example: code 100
     * with handleError returning false calls onSuccess; code 152 without a loading message reaches
     * handleError and, if unclaimed, toasts responseMessage.
     */
    protected void handleResponse(Object response) throws Exception {
        Logger.debug("responseCode:" + responseCode + " responseMessage:" + responseMessage);
        boolean gotoRecharge = ((responseCode == 152) && dialogEnabled);     //152时打开充值中心，无加载框的请求不打开
        if (gotoRecharge) {
            PayService payService = RouterHub.getPayService();
            if (payService != null) {
                payService.openRechargeCenter(getActivity());
            }
            return;
        }
        boolean intercept = handleError(responseCode, responseMessage, response);               //自定义错误处理，return true则自己处理错误
        if (intercept) {
            return;
        }
        if (responseCode == successCode) {
            onSuccess(response);
        } else {
            CommonUtils.showToast(responseMessage, false);
        }
    }

    /**
     * Checked by showMessage for server-error messages only; returning true drops the toast.
     * Code-based failures in handleResponse are toasted regardless of this hook.
     */
    public boolean shouldSuppressMessage(String message) {
        return false;
    }

    /**
     * Does nothing before the first request or once the request is disposed.
     */
    public void cancel() {
        if (request != null && !request.isDisposed()) {
            request.cancel();
        }
    }

    private void showMessage(String message) {
        if (shouldSuppressMessage(message)) {
            return;
        }
        ToastUtils.showError(message);
    }
}
