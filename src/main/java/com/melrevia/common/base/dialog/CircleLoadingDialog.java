/*
 * Loading dialog that plays the frame animation of its layout's image over a transparent window.
 * onCreate inflates the layout, builds the loading view and applies the stored cancel flag. It
 * also installs a dismiss listener that stops the animation and passes the dismiss to
 * cancelListener when one is set. onStart restarts the animation on each later show. The immersive
 * window step runs only if a subclass overrides isImmersive to return true.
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

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.R;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Loading dialog whose animation starts when shown and stops on dismiss. It needs an
 * AppCompatActivity.
 */
public class CircleLoadingDialog extends BaseDialog {
    private AnimationDrawable loadingAnimation;
    private DialogInterface.OnCancelListener cancelListener;
    private View.OnClickListener clickListener;
    private String message = null;
    /**
     * Defaults to false, so without configure neither back nor an outside touch closes the dialog.
     */
    private boolean cancelable = false;
    private boolean animated = true;
    protected AppCompatActivity activity;
    protected Window window;
    protected ImmersionBar immersionBar;
    /**
     * Gates the immersive block in setupLoadingView; returning false here leaves window,
     * immersionBar and the screen size unset.
     */
    protected boolean isImmersive() {
        return false;
    }


    protected int screenWidth;
    protected int screenHeight;

    public CircleLoadingDialog(AppCompatActivity mActivity) {
        super(mActivity, R.style.dialog_bg_blank);
        activity = mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_circle_default_loading);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the window draw behind the system bars on Lollipop and later.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(0)); // transparent background
        setupLoadingView();
        // The cancelable flag given to configure decides whether back or an outside touch cancels.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        super.onCreateLoading(savedInstanceState);

        // A dialog holds one dismiss listener, so this replaces any listener set before the first
        // show.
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

    @Override
    protected void onStart() {
        super.onStart();
        // Dismiss stopped the animation, so each show starts it again; the isRunning check avoids
        // a second start when setupLoadingView already started it.
        if (null != loadingAnimation && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    private void setupLoadingView() {

        if (isImmersive()) {
            window = getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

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

        ImageView loadingView = (ImageView) findViewById(R.id.iv_loading_animation);
        // The cast needs the image drawable to be an AnimationDrawable; a missing drawable gives
        // null, which the null checks tolerate.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();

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
        // The flag is stored as well as applied because onCreate, which runs on first show, calls
        // setCancelable again with this field; otherwise the default false would undo it.
        this.cancelable = cancelable;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        this.clickListener = listener;
    }
}
