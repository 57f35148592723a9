/*
 * Dialog-fragment version of the default loading screen. The base class inflates
 * layout_default_loading, and initViews pins the window to the top, pads the root and starts the
 * image's frame animation. Dismissing stops the animation, and cancelling passes the dialog to the
 * listener given to setCancelListener. setWindowEnabled decides whether the base window step runs.
 */
package com.melrevia.common.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrevia.common.R;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.mvp.BasePresenter;

public class LoadingDialogFragment extends BaseDialogFragment {

    private AnimationDrawable loadingAnimation;
    private DialogInterface.OnCancelListener cancelListener;
    private View.OnClickListener clickListener;
    private String message = null;
    private boolean cancelable = false;
    /**
     * Read through shouldSetupWindow in onViewCreated, so it must be set before the view is
     * created to take effect.
     */
    private boolean windowEnabled = true;


    @Override
    protected void initViews() {
        super.initViews();

        // Each link is checked because getDialog and its window can be null, for example when the
        // fragment is not shown as a dialog.
        if (getActivity() != null && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.TOP);
        }

        LinearLayout loadingRootLayout = (LinearLayout) findRootView(R.id.ll_loading_root);
        loadingRootLayout.setPadding(0, CommonUtils.dpToPx(220f), 0, 0);
        ImageView loadingView = (ImageView) findRootView(R.id.iv_loading_animation);
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();

        if (null != loadingAnimation && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }

    }

    @Override
    protected boolean shouldSetupWindow() {
        return windowEnabled;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_default_loading;
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onWindowReady() {
        super.onWindowReady();
    }

    public void setWindowEnabled(boolean windowEnabled) {
        this.windowEnabled = windowEnabled;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this style replaces the base's; it must be set before the
        // dialog is created.
        setStyle(STYLE_NORMAL, R.style.dialog_bg_blank);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != loadingAnimation && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel fires only for a cancellation such as back or an outside touch, not for a plain
        // dismiss.
        if (null != cancelListener) {
            cancelListener.onCancel(dialog);
        }
    }



    public void configure(Context context, String message, boolean cancelable,
                          View.OnClickListener listener) {
        this.message = message;
        this.cancelable = cancelable;
        this.clickListener = listener;
    }

    @Override
    protected BasePresenter[] createPresenters() {
        return new BasePresenter[0];
    }
}
