/*
 * Base MVP activity that sets its content, binds views with ButterKnife, plays slide transitions
 * on entry and exit, and hosts a floating cover badge shared across screens. onCreate sets the
 * content from getLayoutId or createLayoutView, binds, registers a local receiver for float show
 * and hide broadcasts, adds the FloatLayout and then calls initViews; onDestroy undoes the
 * binding, the receiver, the image and the dialog. The static floatShowing flag and a cover URL
 * saved in preferences let each new activity start its badge in the last broadcast state. Helpers
 * start activities with a chosen transition, pass one Serializable under a fixed key, detect a
 * double back press and show loading dialogs.
 */
package com.melrevia.common.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrevia.common.R;
import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.base.dialog.CircleLoadingDialog;
import com.melrevia.common.base.dialog.DefaultLoadingDialog;
import com.melrevia.common.config.AppConfig;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.DeviceUtils;
import com.melrevia.common.ui.PreferenceUtils;
import com.melrevia.common.ui.ScreenUtils;
import com.melrevia.common.view.layout.FloatLayout;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.MvpAppCompatActivity;
import com.tortemex.mvp.presenter.Presenter;

import java.io.Serializable;

public abstract class BaseFragmentActivity extends MvpAppCompatActivity {
    /**
     * Intent extra key written by startActivityWithSerializable and read by getSerializableExtra2.
     */
    public final String SERIALIZABLE_KEY = "serializaModel";

    public View customView = null;

    private BaseDialog dialog = null;

    protected boolean dialogEnabled = true;

    protected Unbinder unbinder;

    /**
     * Static so that it outlives each activity: the receiver writes it and addFloatLayout reads it
     * when the next activity builds its badge.
     */
    public static boolean floatShowing = false;

    public static final String ACTION_FLOAT_SHOW = "action_float_show";

    public static final String ACTION_FLOAT_HIDE = "action_float_hide";

    /**
     * Used as the intent extra key that carries the cover URL, not as a broadcast action.
     */
    public static final String ACTION_FLOAT_IMG = "action_float_img";

    /**
     * Added to the content frame in onCreate and null until then; each float method checks for
     * null.
     */
    public FloatLayout floatLayout;

    public FloatLayout getFloatLayout() {
        return floatLayout;
    }

    @Override
    protected Presenter[] createPresenters() {
        return super.createPresenters();
    }

    private FloatBroadcastReceiver floatReceiver;

    public enum AnimType {
        ANIM_NONE,
        ANIM_LEFT_TO_RIGHT,
        ANIM_RIGHT_TO_LEFT
    }

    /**
     * Returns null when the extra is absent, and also when reading it throws, after printing the
     * stack trace.
     */
    public Serializable getSerializableExtra2() {
        Serializable serializable = null;
        try {
            serializable = getIntent().getSerializableExtra(SERIALIZABLE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serializable;
    }

    /**
     * Does nothing while the activity is finishing or the dialog is hidden, so the reference is
     * kept in those cases; onDestroy clears it.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    public BaseFragmentActivity() {
    }

    /**
     * Starts at 0, so the first call is always past the interval and shows the toast.
     */
    private long lastBackPressTime;
    private final int exitIntervalMillis = 2000;

    /**
     * 检测是否点击了两次
     *
     * @return true 两次返回； false 未返回两次
     */
    public final boolean checkExitTwice() {
        // A press at t shows the toast and stores t; a press at t+1500 ms returns true; a press at
        // t+2500 ms instead shows the toast again and restarts the window.
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime >= exitIntervalMillis) {
            CommonUtils.showToast((CommonUtils.getString(R.string.exit_message)), false);
            lastBackPressTime = now;
            return false;
        }
        return true;
    }

    /**
     * 关闭Activity
     * */
    @Override
    public void finish() {
        // The transition is set right after finish so that it replaces the default exit animation.
        super.finish();
        System.gc();
        overridePendingTransition(R.anim.le_hd_activity_right_in, R.anim.le_hd_activity_right_out);
    }

    /**
     * 解决修改文字大小，影响视图大小的情况
     **/
    @Override
    public Resources getResources() {
        // Resets the shared Resources to a default Configuration on every call; its font scale of
        // 1 keeps text sizes independent of the system font setting. If the update throws
        // ClassCastException, super.getResources() is returned as is.
        Resources orignalRes = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        try {
            orignalRes.updateConfiguration(config, orignalRes.getDisplayMetrics());
        } catch (ClassCastException e) {
            return super.getResources();
        }
        return orignalRes;
    }

    @Override
    public void onBackPressed() {
        // Uses the same exit transition as finish.
        super.onBackPressed();
        System.gc();
        overridePendingTransition(R.anim.le_hd_activity_right_in, R.anim.le_hd_activity_right_out);
    }

    /**
     * Return 0 to build the content in code through createLayoutView instead of from a layout
     * resource.
     */
    protected abstract int getLayoutId();

    /**
     * The content view when getLayoutId is 0. Subclasses name this step createLayoutView,
     * getLayoutView or getHeaderView; the first that gives a view is used.
     */
    protected View createLayoutView() {
        View view = getLayoutView();
        return view != null ? view : getHeaderView();
    }

    protected View getLayoutView() {
        return null;
    }

    protected View getHeaderView() {
        return null;
    }

    /**
     * 处理逻辑 (subclasses name it initViews or initView)
     */
    protected void initViews() {
        initView();
    }

    protected void initView() {
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.le_hd_activity_left_in, R.anim.le_hd_activity_left_out);
        // The no-title feature must be requested before setContentView, which is why this step
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            View view = createLayoutView();
            if (view != null) {
                setContentView(view);
            } else {
                throw new IllegalStateException("layoutId can not be 0");
            }
        }
        // Binding comes after the content is set, so the annotated views exist.
        unbinder = ButterKnife.bind(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BaseFragmentActivity.ACTION_FLOAT_SHOW);
        filter.addAction(BaseFragmentActivity.ACTION_FLOAT_HIDE);
        floatReceiver = new FloatBroadcastReceiver();
        // Only broadcasts sent through this app's LocalBroadcastManager reach the receiver; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(floatReceiver, filter);
        // The badge is added before initViews, so subclasses can already use getFloatLayout there.
        addFloatLayout(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (floatReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(floatReceiver);
        }
        if (floatLayout != null) {
            floatLayout.clearImage();
        }
        // A showing dialog is closed before the window goes away, and the reference is dropped in
        // either case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rotation restarts on resume only while the badge is visible; onStop stops it every time.
        if (floatLayout != null && floatLayout.getVisibility() == View.VISIBLE) {
            floatLayout.startRotation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (floatLayout != null) {
            floatLayout.stopRotation();
        }
    }

    public View addFloatLayout(Activity activity) {
        // The content parent with id android.R.id.content is cast to FrameLayout, and the badge is
        // laid over the page content there.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout contentParent = (FrameLayout) decorView.findViewById(android.R.id.content);
        floatLayout = new FloatLayout(contentParent.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin is 10 px, and the top margin puts the badge 141 dp above the screen
        // bottom: on a 1920 px screen at density 3, 141 dp is 423 px, so the top is 1497 px.
        params.setMargins(10, DeviceUtils.getScreenHeight((Context) this) - ScreenUtils.dipToPx(this, 141.0), 0, 0);
        // Visibility and cover come from floatShowing and the saved cover URL, since no broadcast
        // intent is at hand here.
        updateFloatLayout(floatShowing, false, null);
        contentParent.addView(floatLayout, params);
        // When called from onCreate, index 0 is the view set by setContentView, not the badge
        // appended after it.
        return contentParent.getChildAt(0);
    }

    protected void updateFloatLayout(boolean show, boolean needIntent, Intent intent) {
        if (floatLayout != null) {
            if (show) {
                floatLayout.setVisibility(View.VISIBLE);
                String url = "";
                // A show broadcast carries the cover URL under ACTION_FLOAT_IMG; the URL is saved
                // so activities created later read the same cover.
                if (needIntent) {
                    url = intent.getStringExtra(BaseFragmentActivity.ACTION_FLOAT_IMG);
                    PreferenceUtils.setPlayingCover(this, url);
                } else {
                    url = PreferenceUtils.getPlayingCover(this);
                }
                floatLayout.setImgUrl(url);
            } else {
                // Hiding also stops the rotation; this path does not read the intent.
                floatLayout.setVisibility(View.GONE);
                floatLayout.stopRotation();
            }
        }

    }

    /**
     * Each live activity registers its own receiver, so every one of them updates its badge on a
     * show or hide broadcast.
     */
    class FloatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            switch (intent.getAction()) {
                case BaseFragmentActivity.ACTION_FLOAT_SHOW:
                    // Updating the static flag here lets activities created later start in the
                    // same state.
                    floatShowing = true;
                    updateFloatLayout(true, true, intent);
                    break;
                case BaseFragmentActivity.ACTION_FLOAT_HIDE:
                    floatShowing = false;
                    updateFloatLayout(false, true, intent);
                    break;
            }
        }
    }

    public void startActivityByClass(Class<?> cls,boolean isFinish,AnimType animType) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivityWithAnim(intent, isFinish, animType);
    }

    /**
     * Same as startActivityByClass.
     */
    public void openActivity(Class<?> cls, boolean isFinish, AnimType animType) {
        startActivityByClass(cls, isFinish, animType);
    }

    public void startActivityWithSerializable(Class<?> cls, Serializable serializable, boolean isFinish,AnimType animType) {
        Intent intent = new Intent();
        intent.putExtra(SERIALIZABLE_KEY, serializable);
        intent.setClass(this, cls);
        startActivityWithAnim(intent, isFinish, animType);
    }

    /**
     * The transition is set right after startActivity so it applies to this launch. LEFT_TO_RIGHT
     * uses the same right-in and right-out pair as finish, and RIGHT_TO_LEFT uses the left pair
     * that onCreate uses.
     */
    public void startActivityWithAnim(Intent intent, boolean isFinish, AnimType animType) {
        this.startActivity(intent);
        switch (animType) {
            case ANIM_NONE:
                break;
            case ANIM_LEFT_TO_RIGHT:
                overridePendingTransition(R.anim.le_hd_activity_right_in, R.anim.le_hd_activity_right_out);
                break;
            case ANIM_RIGHT_TO_LEFT:
                overridePendingTransition(R.anim.le_hd_activity_left_in, R.anim.le_hd_activity_left_out);
                break;
        }
        // finish sets its own right-in and right-out transition after the one chosen above.
        if (isFinish) {
            finish();
        }
    }

    /**
     * A non-empty message replaces any showing dialog. A null or empty one sets dialogEnabled
     * false, dismisses any showing dialog and drops the reference.
     */
    public void showMessageDialog(String msg, final boolean cancelable, final OnCancelCallback cancelCallback) {
        Logger.log();
        if (msg != null && msg.length() > 0) {
            Logger.log();
            dialogEnabled = true;

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            // Compared with AppConfig.defaultLoadingActivity to choose the dialog type; the name
            // is the runtime subclass's, so a subclass named ReaderActivity matches the setting
            // "ReaderActivity".
            String activityName = this.getClass().getSimpleName();

            // 未配置则用圆圈
            if (TextUtils.isEmpty(AppConfig.defaultLoadingActivity)) {
                dialog = new CircleLoadingDialog(this);
                ((CircleLoadingDialog) dialog).configure(this, msg, cancelable, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click dismisses the dialog and then runs cancelCallback; a null
                        // callback is skipped.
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
                dialog = new DefaultLoadingDialog(this);
                ((DefaultLoadingDialog) dialog).configure(this, msg, cancelable, new View.OnClickListener() {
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
                dialog = new CircleLoadingDialog(this);
                ((CircleLoadingDialog) dialog).configure(this, msg, cancelable, new View.OnClickListener() {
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

            // A dialog cancel also runs cancelCallback.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (cancelCallback != null) {
                        cancelCallback.cancel();
                    }
                }
            });

            // While the activity is finishing, the dialog is built but not shown.
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            dialogEnabled = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
