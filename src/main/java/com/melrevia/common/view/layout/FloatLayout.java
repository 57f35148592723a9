/*
 * Frame layout for a floating widget: a circular album image inside a play button that spins.
 * setImgUrl loads the image through Glide and restarts the spin; tapping the button asks the
 * router's launch service, when one is returned, to launch with the constructor's context.
 * stopRotation, clearImage and release wind the widget down, and startRotation and stopRotation do
 * nothing when no animator exists.
 */
package com.melrevia.common.view.layout;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrevia.common.R;
import com.melrevia.common.ui.CircleCropTransform;
import com.melrevia.common.ui.ScreenUtils;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.service.LaunchService;

public class FloatLayout extends FrameLayout {

    /**
     * Final, so it is assigned only in the two-argument constructor, which the one-argument
     * constructor delegates to.
     */
    private final ImageView albumImage;
    private Context context;

    private long timestamp;

    private FrameLayout playButton;
    private ObjectAnimator rotateAnimator;

    private long lastClickTime;


    /**
     * Inflation, view lookup, the click listener and the animator all come from the attribute
     * constructor; the field assignment below runs after that work.
     */
    public FloatLayout(Context context) {
        this(context, null);

        this.context = context;
    }

    // Endless linear rotation of the play button, one turn every 3 seconds
    private void initRotateAnimator() {
        // The property is named as a string, so ObjectAnimator drives the play button's
        // setRotation.
        rotateAnimator = ObjectAnimator.ofFloat(playButton, "rotation", 0f, 360f);
        rotateAnimator.setDuration(3000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }


    public void clearImage() {
        if (albumImage != null)
            Glide.clear(albumImage);
    }


    public void startRotation() {
        if (rotateAnimator == null) return;

        // Cancelling first ends any running cycle, so each call begins again from 0 degrees.
        rotateAnimator.cancel();
        rotateAnimator.start();
    }

    /**
     * Stops the rotation and drops the album image, when the overlay goes away.
     */
    public void release() {
        stopRotation();
        clearImage();
    }

    public void stopRotation() {
        if (rotateAnimator == null) return;
        rotateAnimator.cancel();
    }


    private boolean paused;

    public void setImgUrl(String url) {
        // Requests a 47dp square converted to pixels, caches the original download on disk, skips
        // the fade, shows the placeholder while loading and crops the result to a circle.
        Glide.with(albumImage.getContext()).load(url)
                .override(ScreenUtils.dipToPx(albumImage.getContext(), 47),
                        ScreenUtils.dipToPx(albumImage.getContext(), 47))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate().placeholder(R.mipmap.ic_pic_bg_circluar)
                .transform(new CircleCropTransform(albumImage.getContext()))
                .into(albumImage);
        // Rotation starts as soon as the load is requested, not when the image arrives.
        startRotation();
    }


    private float touchX;
    private float touchY;


    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.float_littlemonk_layout, this);
        // Both views come from the inflated layout by id, so the layout must contain them with
        // these types.
        playButton = (FrameLayout) findViewById(R.id.fl_play);
        albumImage = (ImageView) findViewById(R.id.iv_album);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the router returns no launch service.
                LaunchService launchService = RouterHub.getLaunchService();
                if (launchService != null)
                    launchService.launch(context);


            }
        });


        // Built after playButton is found, because the animator targets that view.
        initRotateAnimator();

    }


}
