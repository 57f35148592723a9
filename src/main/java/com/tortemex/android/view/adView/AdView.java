package com.tortemex.android.view.adView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dordevel.ffadsdk.splash.SplashAdController;
import com.dordevel.ffadsdk.splash.SplashCallback;
import com.melrevia.common.view.counter.OnTickListener;
import com.tortemex.android.model.AdInfo;
import com.tortemex.android.router.HomeRouterImpl;
import com.tortemex.android.view.AdCounterButton;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.android.view.WelcomeActivity;
import com.tortemex.fread.bookshelf.utils.ShelfLayoutUtils;

import java.io.File;

/**
 * The opening ad over the launch screen. It shows either an ad-SDK splash (adType "1") or the
 * image or video the app downloaded earlier (WelcomeActivity only builds one when the file is
 * there), with a skip countdown of showTime seconds. When the ad ends or is skipped the launch
 * screen moves on to home; a click opens home with the ad's link in its launch bundle. An ad that
 * cannot be shown removes itself and leaves the launch screen's own timer to go on.
 */
public class AdView {

    /** Heard by the launch screen: the ad is on screen, so its fallback timer must stop. */
    public interface Listener {
        void onAdShowSuccess();
    }

    /** Ad-SDK slot of the opening ad. */
    public static final String SPLASH_AD_KEY = "splash";
    /** Keys of HomeActivity's launch bundle that carry the clicked ad's link. */
    public static final String AD_BUNDLE_EXT_KEY = "ad_bundle_ext";
    public static final String AD_BUNDLE_NATIVE_KEY = "ad_bundle_native_in";

    private static final int DEFAULT_SHOW_TIME = 3;

    private final Activity activity;
    private final AdInfo adInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    private FrameLayout rootView;
    private VideoView videoView;
    private AdCounterButton skipButton;
    private boolean shown;
    private boolean finished;

    public AdView(Activity activity, AdInfo adInfo) {
        this.activity = activity;
        this.adInfo = adInfo == null ? new AdInfo() : adInfo;
        // Shown on the next turn of the main loop, so a listener set right after construction
        // hears onAdShowSuccess.
        handler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Removes the ad without moving on (the caller goes home itself). */
    public void close() {
        finished = true;
        handler.removeCallbacksAndMessages(null);
        if (skipButton != null) {
            skipButton.reset();
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        rootView = null;
    }

    public void pause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void resume() {
        if (videoView != null && shown && !finished && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    public void stop() {
        if (finished && skipButton != null) {
            skipButton.reset();
        }
    }

    private void show() {
        if (finished || activity.isFinishing()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        rootView = new FrameLayout(activity);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setClickable(true);
        content.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (AdInfo.TYPE_SDK.equals(adInfo.getAdType())) {
            showSdkAd();
            return;
        }
        File video = localFile(adInfo.getVideoUrl());
        if (video != null) {
            showVideo(video);
            return;
        }
        File image = localFile(adInfo.getImgUrl());
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeFile(image.getAbsolutePath());
        if (bitmap == null) {
            close();
            return;
        }
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdLink();
            }
        });
        rootView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        onShown();
    }

    private void showSdkAd() {
        SplashAdController.create(activity).loadAd(activity, SPLASH_AD_KEY, "", rootView, new SplashCallback() {
            @Override
            public void onAdReady(String key, ViewGroup viewGroup, int h, int w) {
            }

            @Override
            public void onAdExposure() {
                if (!shown) {
                    shown = true;
                    notifyShown();
                }
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDismissed() {
                finishAd();
            }

            @Override
            public void onAdStop() {
                finishAd();
            }

            @Override
            public void onAdFailed(String message) {
                // No ad: the launch screen's timer is still running and goes home.
                close();
            }
        });
    }

    private void showVideo(File video) {
        videoView = new VideoView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        rootView.addView(videoView, params);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0f, 0f);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishAd();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The launch screen stopped its own timer for a video, so move on here.
                finishAd();
                return true;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdLink();
            }
        });
        videoView.setVideoURI(Uri.fromFile(video));
        videoView.start();
        onShown();
    }

    private void onShown() {
        shown = true;
        addSkipButton();
        notifyShown();
    }

    private void notifyShown() {
        if (listener != null) {
            listener.onAdShowSuccess();
        }
    }

    private void addSkipButton() {
        skipButton = new AdCounterButton(activity);
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        skipButton.setTextColor(Color.WHITE);
        skipButton.setBackgroundColor(0x80000000);
        int showTime = adInfo.getShowTime() > 0 ? adInfo.getShowTime() : DEFAULT_SHOW_TIME;
        skipButton.setTotalTime(showTime);
        skipButton.setText(skipText(showTime));
        skipButton.setOnTickListener(new OnTickListener() {
            @Override
            public void onTick(int seconds) {
                skipButton.setText(skipText(seconds));
            }

            @Override
            public void onStart(int seconds) {
                skipButton.setText(skipText(seconds));
            }

            @Override
            public void onFinish() {
                finishAd();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAd();
            }
        });
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(margin, margin * 2, margin, margin);
        rootView.addView(skipButton, params);
        skipButton.start();
    }

    private static String skipText(int seconds) {
        return "跳过 " + seconds;
    }

    /**
     * The ad ended or was skipped: the launch screen goes home (once).
     */
    private void finishAd() {
        if (finished) {
            return;
        }
        close();
        if (activity instanceof WelcomeActivity) {
            ((WelcomeActivity) activity).goToHome();
        } else {
            activity.finish();
        }
    }

    /**
     * Opens home with the ad's link in its launch bundle: the native scheme or the web page in the
     * app, or the external link in the browser. An ad without a link ignores the click.
     */
    private void openAdLink() {
        if (finished) {
            return;
        }
        String link = adInfo.getLinkUrl();
        String nativeLink = adInfo.getNativeUrl();
        String extLink = adInfo.getExtLinkUrl();
        if (TextUtils.isEmpty(link) && TextUtils.isEmpty(nativeLink) && TextUtils.isEmpty(extLink)) {
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(extLink)) {
            bundle.putString(AD_BUNDLE_EXT_KEY, extLink);
        } else {
            if (!TextUtils.isEmpty(link)) {
                bundle.putString(HomeRouterImpl.AD_BUNDLE_KEY, link);
            }
            if (!TextUtils.isEmpty(nativeLink)) {
                bundle.putString(AD_BUNDLE_NATIVE_KEY, nativeLink);
            }
        }
        close();
        Intent intent = activity.getIntent() == null ? new Intent() : activity.getIntent();
        intent.setClass(activity, HomeActivity.class);
        intent.putExtra(HomeRouterImpl.HOME_BUNDLE_KEY, bundle);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The downloaded file of an ad URL, or null when it is not there. */
    private static File localFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = new File(ShelfLayoutUtils.getStorageDir(), ShelfLayoutUtils.getFileName(url));
        return file.isFile() ? file : null;
    }
}
