package com.tortemex.android.common.communication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.tortemex.android.common.exception.APIException;
import com.tortemex.android.common.exception.NetworkNotException;
import com.tortemex.android.common.exception.NetworkTimeoutException;
import com.tortemex.android.common.exception.ParseException;
import com.tortemex.android.common.util.Tools;

/**
 * One request of the legacy code: {@link #onStartTask()} runs on a background thread, then on the main thread
 * {@link #onFinishTask(Object)} gets the result, or {@link #onException(Exception)} the failure. Optionally shows a
 * progress dialog (cancelable: cancelling drops the connection), reports failures as a toast and finishes the
 * activity when the request fails or is cancelled.
 */
public abstract class RequestTask<T> {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Activity hostActivity;
	private final RequestBean requestBean;
	private final String message;
	private final boolean showDialog;
	private final boolean cancelable;
	private final boolean finishOnFail;
	private final boolean showError;
	private ProgressDialog dialog;
	private volatile boolean cancelled;

	public RequestTask(Activity activity, RequestBean requestBean, String message, boolean showDialog,
			boolean cancelable, boolean finishOnFail, boolean showError) {
		this.hostActivity = activity;
		this.requestBean = requestBean;
		this.message = message;
		this.showDialog = showDialog;
		this.cancelable = cancelable;
		this.finishOnFail = finishOnFail;
		this.showError = showError;
	}

	public RequestTask(Activity activity, RequestBean requestBean, String message, boolean showDialog,
			boolean cancelable, boolean finishOnFail) {
		this(activity, requestBean, message, showDialog, cancelable, finishOnFail, true);
	}

	/** Background task without dialog; failures are reported only when {@code showError}. */
	public RequestTask(Activity activity, boolean showError) {
		this(activity, null, null, false, false, false, showError);
	}

	/** Background task without dialog and without error messages. */
	public RequestTask(Activity activity) {
		this(activity, false);
	}

	public abstract T onStartTask() throws Exception;

	public abstract void onFinishTask(T result);

	/** Default failure handling: a toast naming the failure, and finishing the activity when asked to. */
	public void onException(Exception e) {
		if (showError) {
			Tools.showToast(describe(e), false);
		}
		if (finishOnFail && hostActivity != null && !hostActivity.isFinishing()) {
			hostActivity.finish();
		}
	}

	private static String describe(Exception e) {
		if (e instanceof NetworkNotException) {
			return "网络不可用，请检查网络设置";
		} else if (e instanceof NetworkTimeoutException) {
			return "网络连接超时，请稍后再试";
		} else if (e instanceof APIException && e.getMessage() != null && e.getMessage().length() > 0) {
			return e.getMessage();
		} else if (e instanceof ParseException) {
			return "数据解析错误";
		}
		return "网络连接失败，请稍后再试";
	}

	public void start() {
		if (showDialog && hostActivity != null && !hostActivity.isFinishing()) {
			dialog = new ProgressDialog(hostActivity);
			dialog.setMessage(message);
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					cancelled = true;
					if (requestBean != null) {
						requestBean.cancelConn();
					}
					if (finishOnFail && hostActivity != null) {
						hostActivity.finish();
					}
				}
			});
			dialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				T result = null;
				Exception error = null;
				try {
					result = onStartTask();
				} catch (Exception e) {
					error = e;
				}
				final T r = result;
				final Exception err = error;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						finish(r, err);
					}
				});
			}
		}, "RequestTask").start();
	}

	private void finish(T result, Exception error) {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ignored) {
			}
			dialog = null;
		}
		if (cancelled) {
			return;
		}
		if (error != null) {
			onException(error);
		} else {
			onFinishTask(result);
		}
	}
}
