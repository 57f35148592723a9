/*
 * Shows a splash built from the slot's JSON content. loadAd reads clickthrough, clicktype and the
 * data array, inflates the splash layout into the container for each image entry and loads its
 * bitmap in the background. Once the bitmap arrives the view is shown, loaded and exposure are
 * reported, and a countdown starts whose end, like the close button, dismisses the splash.
 * Detaching the container releases the ad, which cancels the timer.
 */
package com.dordevel.ffadsdk.splash.vendor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordevel.ffadsdk.R;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.CountdownTimer;
import com.dordevel.ffadsdk.common.JumpManager;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.image.BitmapLoadTask;
import com.dordevel.ffadsdk.splash.SplashAdBase;
import com.dordevel.ffadsdk.splash.SplashCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSplashAd extends SplashAdBase {
    private RelativeLayout splashContainer;
    private View splashView;
    private Button closeButton;
    private CountdownTimer countDownTimer;
    private String clickThrough;
    private String clickType;
    /**
     * Countdown length in ms, ticked every 1000 ms by startCountDown.
     */
    private int countdownMillis = 5000;
    private TextView adLabel;

    public ImageSplashAd(Context context, int index, String appId, String labelText, AllianceAd allianceAd, SplashCallback listener, ViewGroup container) {
        super(context, index, appId, labelText, allianceAd, listener, container);
    }

    private void startCountDown() {
        // Any running timer is cancelled first, so only one countdown drives the close button.
        cancelCountDown();
        countDownTimer = new CountdownTimer(countdownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.logErrorMessage("FFSplashManager  .CountDownTimer" + millisUntilFinished / 1000f);
                if (closeButton != null) {
                    // Remaining time rounds to whole seconds: 4600 ms left shows as 5, 4400 ms as
                    // 4.
                    closeButton.setText(Math.round(millisUntilFinished / 1000.0d) + "  |  关闭");
                }
            }

            @Override
            public void onFinish() {
                Logger.logErrorMessage("FFSplashManager  .CountDownTimer -1");
                if (closeButton != null) {
                    closeButton.setText(1 + "  |  关闭");
                }
                finishSplash(context);
            }
        }.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void release() {
        super.release();
        // Release also stops the countdown, so a detached splash cannot dismiss itself later.
        cancelCountDown();
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(allianceAd.getContent());
        } catch (JSONException e) {
            // Unparseable content and a missing data array both fail with 10009 before any view is
            // created.
            notifyError(new AdErrorInfo(10009, "模版解析失败"));
            return;
        }
        // optString gives an empty string for an absent key, so the click handler then ignores
        // taps.
        clickThrough = jsonObject.optString("clickthrough");
        clickType = jsonObject.optString("clicktype");

        String adStyle = allianceAd.getStyle();
        JSONArray imgArray = jsonObject.optJSONArray("data");
        if (imgArray == null) {
            notifyError(new AdErrorInfo(10009, "模版解析失败"));
            return;
        }
        final String adLab = allianceAd.getIconText();
        for (int i = 0; i < imgArray.length(); i++) {
            JSONObject fileDict = imgArray.optJSONObject(i);
            // Only entries of type 0 are rendered; each one inflates another layout into the
            // container and replaces the fields that point at the previous one.
            if (fileDict.optInt("type") == 0) {
                this.splashView = View.inflate(context, R.layout.ff_splashview_layout, container);
                splashContainer = splashView.findViewById(R.id.splash_container);
                splashContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no target URL the tap does nothing: no pause, click report or
                        // dismissal.
                        if (TextUtils.isEmpty(clickThrough)) return;
                        pauseAd();
                        notifyClick();
                        finishSplash(context);
                        // The splash is dismissed before any jump; clicktype "1" stops the jump,
                        // so only the click and dismissal are reported.
                        if (!clickType.equals("1")) {
                            JumpManager.getInstance().jump(context, clickThrough);
                        }
                    }
                });
                splashContainer.getLayoutParams().width = AdUtils.getScreenWidth(context);
                closeButton = splashView.findViewById(R.id.splash_close_btn);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.logDebug("splash closeed");
                        finishSplash(context);
                    }
                });
                Logger.logErrorMessage("FFSplashManager  .CountDownTimer 5");
                final ImageView imageView = splashView.findViewById(R.id.splash_imag_view);
                imageView.getLayoutParams().width = AdUtils.getScreenWidth(context);
                container.getLayoutParams().width = AdUtils.getScreenWidth(context);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                // Puts the close button 32 px from the right edge; with a 1080 px screen and a 200
                // px wide button the left margin is 848.
                lp.leftMargin = splashContainer.getLayoutParams().width - lp.width - 32;

                // Only the O_FULL_SCREEN style stretches the heights to fill the parent; other
                // styles keep the layout's heights.
                if (adStyle.equals("O_FULL_SCREEN")) {
                    splashContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // 图片加载完成前先隐藏
                splashView.setVisibility(View.INVISIBLE);
                String content = fileDict.optString("content");
                BitmapLoadTask loadTask = new BitmapLoadTask(context, content, new BitmapLoadTask.BitmapListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {

                        // A null bitmap makes the ad report 10012 instead of showing.
                        if (bitmap == null) {
                            Logger.logDebug("ImgLoader failed " + bitmap);
                            notifyError(new AdErrorInfo(10012, "图片加载失败"));

                        } else {
                            Logger.logDebug("ImgLoader success " + bitmap);
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            imageView.setImageDrawable(drawable);
                            imageView.invalidate();

                            // Shown only now, then loaded is reported, the countdown starts, and
                            // exposure and present follow, so the timer runs only for a visible
                            // image.
                            splashView.setVisibility(View.VISIBLE);
                            reportLoaded();
                            startCountDown();
                            reportExposure();
                            notifyPresent();
                        }
                    }
                });
                loadTask.execute();

                container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Releasing on detach stops the countdown; the listener then removes
                        // itself so this happens once.
                        release();
                        container.removeOnAttachStateChangeListener(this);

                    }
                });

                adLabel = splashView.findViewById(R.id.splash_ad_lbl);
                adLabel.setVisibility(TextUtils.isEmpty(adLab) ? View.INVISIBLE : View.VISIBLE);
                adLabel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adLabel.getLayoutParams();
                        // Pins the label 16 px from the container's bottom-right corner: in a 1080
                        // by 1920 container an 80 by 40 label gets topMargin 1864 and leftMargin
                        // 984.
                        lp.topMargin = container.getHeight() - adLabel.getHeight() - 16;
                        lp.leftMargin = container.getWidth() - adLabel.getWidth() - 16;
                    }
                });
                // Falls back to the text 广告 when the slot has no icon text, though the label is
                // then invisible.
                adLabel.setText(TextUtils.isEmpty(adLab) ? "广告" : adLab);
            }
        }
    }

    @Override
    public String getClickThrough() {
        return clickThrough;
    }

    @Override
    public String getClickType() {
        return clickType;
    }

    private void finishSplash(Context context) {

        cancelCountDown();
        // The timer is cancelled even when context is null, but the dismissal is then not
        // reported.
        if (context == null) return;
        notifyDismissed();
    }
}
