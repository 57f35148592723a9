/*
 * Builds height and alpha animations for a message bar. A caller sets the target height, and
 * optionally the duration and hold delay. playShow then grows the view from 0 to that height while
 * fading it in, waits, and shrinks it back while fading it out. playDismiss runs only the
 * shrink-and-fade. A duration of 0 means 300 ms, and a start delay of 0 means 2000 ms before the
 * collapse.
 */
package com.tortemex.fread.bookstore.view.message;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class MessageAnimator {

    /**
     * Delay between the end of the expand phase and the start of the collapse phase in playShow; 0
     * means 2000 ms.
     */
    private int startDelay;

    /**
     * Full height in pixels. It must be set before the expand or collapse animator is created,
     * because each one captures it at creation.
     */
    private int height;

    /**
     * Length of each phase in milliseconds; 0 means 300.
     */
    private int duration;

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public Animator createFadeIn(View view){
        // Fades from 0.1 rather than 0, so the view is never fully transparent.
        return ObjectAnimator.ofFloat(view,"alpha",0.1f,1.0f);
    }

    public Animator createExpandAnimator(final View view){
        ValueAnimator va = ValueAnimator.ofInt(0, height);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated height into the layout params and reapplies them
                // so the view is laid out again at that height.
                int mHeight = Integer.valueOf("" + valueAnimator.getAnimatedValue());
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = mHeight;
                view.setLayoutParams(layoutParams);
            }
        });
        return va;
    }
    /**
     * 设置动画的时间
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }
    public Animator createFadeOut(View view){
        return ObjectAnimator.ofFloat(view,"alpha",1.0f,0.1f);
    }
    /**
     * Only collapses and fades out; no callback is reported.
     */
    public void playDismiss(View view){
        AnimatorSet as = new AnimatorSet();
        as.play(createCollapseAnimator(view)).with(createFadeOut(view));
        as.setDuration(duration==0?300:duration);
        as.start();
    }
    public Animator createCollapseAnimator(final View view){
        ValueAnimator va = ValueAnimator.ofInt(height, 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int mHeight = Integer.valueOf("" + valueAnimator.getAnimatedValue());
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = mHeight;
                view.setLayoutParams(layoutParams);
            }
        });
        return va;
    }

    /**
     * The startDelay argument delays the whole sequence, while the field delays only the collapse.
     * With defaults and an argument of 500, expand runs from 500 to 800 ms and collapse from 2800
     * to 3100 ms.
     */
    public void playShow(View view, long startDelay, final AnimationCallback callback){
        AnimatorSet as = new AnimatorSet();
        as.play(createExpandAnimator(view)).with(createFadeIn(view));
        as.setDuration(duration==0?300:duration);
        AnimatorSet judgeSet = new AnimatorSet();
        judgeSet.play(createCollapseAnimator(view)).with(createFadeOut(view));
        judgeSet.setDuration(duration==0?300:duration);
        judgeSet.setStartDelay(this.startDelay==0?2000:this.startDelay);
        // The listener is on the collapse set, so callback.start and onEnd report the collapse
        // phase, not the expand.
        judgeSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (callback!=null){
                    callback.start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (callback!=null){
                    callback.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        AnimatorSet allAs = new AnimatorSet();
        allAs.setStartDelay(startDelay);
        allAs.play(as).before(judgeSet);
        allAs.start();
    }

    /**
     * Plays the same sequence as playShow without a callback.
     */
    public void show(View view, long startDelay){
        playShow(view,startDelay,null);
    }

    public interface AnimationCallback{
        void onEnd();
        void start();
    }
}
