/*
 * Loading dialog showing the animated image of layout_default_loading over a transparent window,
 * with the content moved down by top padding. onCreate sets the layout, prepares the loading view
 * and reapplies the cancel flag kept by configure. It then installs a dismiss listener that stops
 * the animation and forwards the dismiss to cancelListener if one is set. onStart starts the
 * animation again whenever the dialog is shown anew, and the immersive step is skipped unless
 * isImmersive is overridden.
 */
package com.melrevia.common.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.R;
import com.melrevia.common.ui.CommonUtils;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Loading dialog whose animation starts when shown and stops on dismiss. The content is pushed
 * down by a fixed top padding. It needs an AppCompatActivity.
 */
public class DefaultLoadingDialog extends BaseDialog {
    private AnimationDrawable loadingAnimation;
    private DialogInterface.OnCancelListener cancelListener;
    private View.OnClickListener clickListener;
    private String message = null;
    /**
     * False by default: back and outside touches do nothing until configure passes true.
     */
    private boolean cancelable = false;
    private boolean animated = true;
    protected AppCompatActivity activity;
    protected Window window;
    protected ImmersionBar immersionBar;
    protected boolean isImmersive() {
        return false;
    }

    /**
     * These stay 0 unless the immersive block runs and reads the display size.
     */
    protected int screenWidth;
    protected int screenHeight;

    public DefaultLoadingDialog(AppCompatActivity mActivity) {
        super(mActivity, R.style.dialog_bg_blank);
        activity = mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set first, since setupLoadingView looks its views up in it.
        setContentView(R.layout.layout_default_loading);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(0)); // transparent background
        setupLoadingView();
        // The cancelable flag given to configure decides whether back or an outside touch cancels.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        super.onCreateLoading(savedInstanceState);

        // Replaces any dismiss listener set before the first show, as a dialog keeps only one.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != loadingAnimation && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                if (null != cancelListener) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
    }

    private void setupLoadingView() {

        if (isImmersive()) {
            window = getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            // From KitKat the real display metrics are read, covering system bar areas; older
            // versions use the resource metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            } else {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
            immersionBar = ImmersionBar.with(activity, this);
            immersionBar.init();
        }
        LinearLayout loadingRootLayout = (LinearLayout) findViewById(R.id.ll_loading_root);
        // Sets only the top padding; the other three sides become 0, replacing any padding from
        // the layout.
        loadingRootLayout.setPadding(0, CommonUtils.dpToPx(220f), 0, 0);


        ImageView loadingView = (ImageView) findViewById(R.id.iv_loading_animation);
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();

        // Started here once; the isRunning check in onStart keeps the first show from starting it
        // twice.
        if (null != loadingAnimation && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != loadingAnimation && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    public boolean isLoading() {
        return isShowing();
    }

    public void configure(Context context, String message, boolean cancelable,
                          View.OnClickListener listener) {
        this.message = message;
        // Kept in a field because onCreate reapplies it; setting only the dialog flags would be
        // undone by the default false on first show.
        this.cancelable = cancelable;
        this.clickListener = listener;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
