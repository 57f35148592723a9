/*
 * Base for dialog fragments that inflate a subclass-chosen layout and bind it with ButterKnife. In
 * onViewCreated, if shouldSetupWindow allows, it makes outside touches cancel, sets pan input
 * mode, records the screen size, starts ImmersionBar and calls onWindowReady. After that,
 * initData, initViews and initListeners run in that order either way. The binding is released in
 * onDestroyView and ImmersionBar in onDestroy.
 */
package com.melrevia.common.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrevia.common.R;
import com.gyf.immersionbar.ImmersionBar;
import com.tortemex.mvp.MvpDialogFragment;

public abstract class BaseDialogFragment extends MvpDialogFragment {

    /**
     * Screen size in pixels, filled only by the window step in onViewCreated, so it stays 0 when
     * shouldSetupWindow returns false.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected Activity activity; // activity the fragment is attached to
    protected Window window; // window of the dialog
    protected View rootView;
    /**
     * Set in onCreateView and released in onDestroyView, so bound views are valid only between
     * those two calls.
     */
    Unbinder unbinder;
    private Dialog dialog;
    /**
     * Non-null only after the window step ran, which is how onDestroy knows whether ImmersionBar
     * needs destroying.
     */
    protected ImmersionBar immersionBar;

    protected abstract int getLayoutId();


    /**
     * find activity view
     */
    protected <T extends View> T findActivityView(int viewId) {
        return activity.findViewById(viewId);
    }

    /**
     * find dialog root view
     */
    protected View findRootView(int viewId) {
        return rootView.findViewById(viewId);
    }

    /**
     * initialize views in onViewCreated
     */
    protected void initViews() {
    }

    /**
     * Returning false skips the whole window step, leaving dialog, window, screen size and
     * immersionBar unset and onWindowReady uncalled.
     */
    protected boolean shouldSetupWindow() {
        return true;
    }

    protected void onWindowReady() {
    }

    /**
     * initialize data in onViewCreated, before initViews
     */
    protected void initData() {
    }

    protected void initListeners() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the fragment is attached to a context that is
        // not an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created; a subclass may call setStyle again
        // after this to replace it.
        setStyle(STYLE_NORMAL, R.style.dialog_blank);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable  Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        unbinder = ButterKnife.bind(this, rootView); // Initialized to ButterKnife
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            ImmersionBar.destroy(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (shouldSetupWindow()) {
            dialog = getDialog();
            dialog.setCanceledOnTouchOutside(true);

            window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            // Real metrics cover the whole display, including the areas the system bars take.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            } else {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }

            immersionBar = ImmersionBar.with(this);
            immersionBar.init();
            onWindowReady();
        }
        initData();
        initViews();
        initListeners();
    }

}
