/*
 * Base for MVP fragments that inflate a layout once, bind it with ButterKnife and show a loading
 * dialog. onCreateView caches the inflated root and the host activity in paired fields for
 * subclasses, and onDestroy releases the binding. showMessageDialog picks a CircleLoadingDialog or
 * a DefaultLoadingDialog from AppConfig.defaultLoadingActivity and the host's simple class name,
 * and both paths report cancellation through OnCancelCallback. Template steps with two names each
 * let a subclass override either name.
 */
package com.melrevia.common.view.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.base.dialog.CircleLoadingDialog;
import com.melrevia.common.base.dialog.DefaultLoadingDialog;
import com.melrevia.common.config.AppConfig;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.MvpFragment;
import com.tortemex.mvp.presenter.Presenter;

public abstract class BaseFragment extends MvpFragment {

    /**
     * Host activity, set in onCreateView on first inflation; while it is null, showMessageDialog
     * takes its dismiss branch.
     */
    public AppCompatActivity activity = null;

    /**
     * Non-null once inflated; onCreateView tests it to skip inflating again.
     */
    public View rootView = null;

    /**
     * rootView and activity under the names some subclasses use; set together with them.
     */
    protected View baseView = null;

    protected AppCompatActivity mActivity = null;

    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    protected Unbinder unbinder;

    /**
     * Dialog created by showMessageDialog; it is replaced on each new message and cleared on
     * dismissal.
     */
    private BaseDialog dialog = null;

    protected boolean dialogEnabled = true;

    /**
     * Logs and drops the reference only when the dialog is showing; a dialog already hidden stays
     * referenced.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            Logger.log();
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Runs initPresenter once, in onCreate, so the presenters it makes exist when they are attached.
     */
    @Override
    protected Presenter[] createPresenters() {
        initPresenter();
        return super.createPresenters();
    }

    protected void initPresenter() {
        Logger.log("AAA", "initPresenter");
    }

    /**
     * The layout to inflate (subclasses name it getLayoutId or getLayoutResId); 0 is not allowed.
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        // The default 0 makes onCreateView throw, so a subclass must override one of the two
        // layout methods.
        return 0;
    }

    /**
     * Runs after the view is bound (subclasses name it initViews or initView).
     */
    protected void initViews() {
        initView();
    }

    protected void initView() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated and bound once and reused when the view is recreated. initViews
        // still runs on every call.
        if (rootView == null) {
            int layoutId = this.getLayoutId();
            if (layoutId != 0) {
                // The cast requires the host to be an AppCompatActivity; any other host throws
                // ClassCastException here.
                this.activity = (AppCompatActivity)getActivity();
                rootView = inflater.inflate(layoutId, container, false);
                // Binding must follow inflation so that ButterKnife finds the annotated views
                // inside rootView.
                unbinder = ButterKnife.bind(this, rootView);
                baseView = rootView;
                mActivity = activity;
            } else {
                throw new IllegalStateException("layoutId can not be 0");
            }
        }
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The binding lives as long as the cached rootView, so it is released only when the
        // fragment itself is destroyed.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    public void showMessageDialog(String msg, final boolean cancelable, final OnCancelCallback cancelCallback) {
        // Showing needs a host activity and a non-empty message; otherwise the else branch below
        // turns dialogs off.
        if (activity != null && msg != null && msg.length() > 0) {
            Logger.log();
            dialogEnabled = true;

            // The previous dialog is closed first, so only one message dialog is shown at a time.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            String activityName = activity.getClass().getSimpleName();

            // 未配置则用圆圈
            if (TextUtils.isEmpty(AppConfig.defaultLoadingActivity)) {
                dialog = new CircleLoadingDialog(activity);
                ((CircleLoadingDialog) dialog).configure(activity, msg, cancelable, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click dismisses the dialog and reports a cancel, so cancelCallback can
                        // run from this click or from the cancel listener below.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (cancelCallback != null) {
                            cancelCallback.cancel();
                        }
                    }
                });
            }

            // 当前界面启用默认loading
            else if (AppConfig.defaultLoadingActivity.equals(activityName)) {
                // Only a host whose simple class name equals AppConfig.defaultLoadingActivity gets
                // this dialog; a host named ReaderActivity with that setting "ReaderActivity"
                // lands here.
                dialog = new DefaultLoadingDialog(activity);
                ((DefaultLoadingDialog) dialog).configure(activity, msg, cancelable, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (cancelCallback != null) {
                            cancelCallback.cancel();
                        }
                    }
                });
            }

            // 默认圆圈
            else {
                dialog = new CircleLoadingDialog(activity);
                ((CircleLoadingDialog) dialog).configure(activity, msg, cancelable, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (cancelCallback != null) {
                            cancelCallback.cancel();
                        }
                    }
                });
            }

            // A dialog cancel also reaches cancelCallback; a null callback is ignored on every
            // path.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (cancelCallback != null) {
                        cancelCallback.cancel();
                    }
                }
            });

            // While the host is finishing, the new dialog stays referenced but is not shown.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } else {
            // A null or empty message turns dialogs off, dismisses any showing dialog and
            // drops the reference.
            dialogEnabled = false;
            dismissDialog();
            dialog = null;
        }
    }
}
