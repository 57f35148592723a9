/*
 * Slides a view horizontally by one full screen width, using 300 ms ObjectAnimators on
 * translationX, then notifies an optional callback when the animation ends. The entry methods show
 * the view before moving it from off screen to its resting position. The exit methods move it off
 * screen and set it to GONE at the end.
 */
package com.tortemex.fread.framework.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.base.callback.AnimationCallback;

public class SlideAnimationUtils {
    // slide the view in from beyond the left screen edge to its current position
    public static void slideInFromLeft(final View view, AnimationCallback callback) {
        if (view == null) {
            return;
        }
        // The view is made visible before the animator starts, so it is drawn during the whole
        // slide.
        view.setVisibility(View.VISIBLE);
        // With a screen width of 1080 px, the view starts 1080 px left of its layout position and
        // ends at offset 0, so it enters from the left edge.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", -CommonUtils.getScreenWidth(), 0);
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (null != callback) callback.onEnd();
            }
        });
        slide.setDuration(300);
        slide.start();
    }

    public static void slideInFromRight(final View view, AnimationCallback callback) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Mirrors slideInFromLeft with a positive starting offset, so the view comes in from the
        // right edge.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", CommonUtils.getScreenWidth(), 0);
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (null != callback) callback.onEnd();
            }
        });
        slide.setDuration(300);
        slide.start();
    }

    public static void slideOutToLeft(final View view, AnimationCallback callback) {
        if (view == null) {
            return;
        }
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", 0, -CommonUtils.getScreenWidth());
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding happens only at the end, after the view has left the screen. translationX
                // stays at the off-screen value, which the entry methods overwrite because they
                // always set their own start value.
                view.setVisibility(View.GONE);
                if (null != callback) callback.onEnd();
            }
        });
        slide.setDuration(300);
        slide.start();
    }

    public static void slideOutToRight(final View view, AnimationCallback callback) {
        if (view == null) {
            return;
        }
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", 0, CommonUtils.getScreenWidth());
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
                if (null != callback) callback.onEnd();
            }
        });
        slide.setDuration(300);
        slide.start();
    }
}
