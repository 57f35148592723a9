/*
 * Watches whether an ad view is really on screen and reports it once through AdShowListener.
 * Attach, gaining window focus, the end of a temporary detach and resume() start a main-thread
 * Handler loop; detach, losing focus, a temporary detach and release() stop it. Each tick runs
 * isViewVisible, and a hit schedules a confirming check one second later. Only two hits in a row
 * mark the view shown and fire onAdVisible, and the remainingChecks budget is shared across all
 * restarts.
 */
package com.dordevel.ffadsdk.FFCore.layout;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordevel.ffadsdk.common.Logger;

public class FFAdView extends RelativeLayout implements Handler.Callback {

    public int viewId;
    private Handler handler;
    // 剩余可检测次数
    private int remainingChecks = 1800;

    /**
     * Set when onAdVisible fires and never cleared, so the callback runs at most once per
     * instance.
     */
    private boolean shown = false;
    private Boolean checking = false;

    private boolean enabled = true;

    public FFAdView(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper(), this);
    }

    private Boolean canCheck() {
        // The checking flag stops a second start from queuing a parallel loop.
        return adShowListener != null && enabled && !shown && !checking && getParent() != null;
    }

    private AdShowListener adShowListener;

    private boolean isViewVisible() {
        View checkView = getCheckView();
        Rect rect = new Rect();
        boolean show = checkView.getGlobalVisibleRect(rect);
        Logger.logInfo("监测是否在屏幕内:" + viewId +
                " hasWindowFocus():" + checkView.hasWindowFocus() +
                "getParent():" + getParent() +
                "rect width:" + rect.width() + " height:" + rect.height() + " left:" + rect.left + "top:" + rect.top +
                " show:" + show +
                "getMeasuredWidth:" + checkView.getMeasuredWidth() + "getMeasuredHeight:" + checkView.getMeasuredHeight());
        // Rejects a view that is not drawn, unmeasured, detached, without window focus, or 50
        // pixels or less on either side.
        if (!show || checkView.getMeasuredWidth() * checkView.getMeasuredHeight() <= 0 ||
                checkView.getParent() == null ||
                !checkView.hasWindowFocus() ||
                checkView.getMeasuredWidth() <= 50 || checkView.getMeasuredHeight() <= 50) return false;
        // More than 20% of the measured area must be on screen. A 200 by 100 view (20000) passes
        // with a 100 by 50 visible rect (5000) but fails with 80 by 50 (4000), because the test is
        // strict.
        if (rect.width() * rect.height() > checkView.getMeasuredWidth() * checkView.getMeasuredHeight() * 0.2)
            return true;
        return false;
    }

    //开始监测
    private void startCheck() {
        if (canCheck()) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper(), this);
            }
            checking = true;
            handler.sendEmptyMessage(1);
        }
    }

    //停止监测
    private void stopCheck() {
        checking = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Queued messages are removed and the handler is dropped; startCheck rebuilds it, and
            // handleMessage returns early while it is null.
            handler = null;
        }
    }

    protected void resume() {
        startCheck();
    }

    protected void release() {
        if (adShowListener != null) {
            adShowListener.onAdReleased();
            stopCheck();
            handler = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!checking) return false;
        if (remainingChecks <= 0 || handler == null) return false;
        if (remainingChecks == 0 || this.getParent() == null || this.getRootView() == null || adShowListener == null || shown || !enabled) {
            stopCheck();
            return false;
        }
        switch (msg.what) {
            case 1:
                if (isViewVisible()) {
                    // Message 1 is a first sighting; message 2, sent a second later, confirms it
                    // before the view is marked shown.
                    handler.sendEmptyMessageDelayed(2, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            case 2:
                if (isViewVisible()) {
                    shown = true;
                    adShowListener.onAdVisible();
                    stopCheck();
                } else {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
        }
        remainingChecks--;
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.logInfo("onAttachedToWindow" + viewId);
        startCheck();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.logInfo("onDetachedFromWindow" + viewId);
        stopCheck();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        startCheck();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopCheck();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            startCheck();
        } else {
            stopCheck();
        }
    }

    public void setAdShowListener(AdShowListener adShowListener, boolean enabled) {
        // This does not start checking by itself; the loop begins at the next attach, focus gain
        // or resume().
        this.adShowListener = adShowListener;
        this.enabled = enabled;
    }

    //可自定义被check的view
    protected View getCheckView() {
        // Subclasses can return another view whose geometry and focus isViewVisible should test
        // instead.
        return this;
    }

    public interface AdShowListener {
        void onAdReleased();

        void onAdVisible();
    }
}
