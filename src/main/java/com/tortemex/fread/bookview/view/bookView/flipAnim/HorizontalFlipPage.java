/*
 * Turns pages by sliding them sideways with the finger, or by crossfading when the touch is a tap
 * without a drag. The touch handlers record touchOffset. On release, startAnimation runs a
 * background thread that steps the shared animator, writes touchOffset or alpha, and calls
 * onFlipUpdate so the view redraws through drawPage, which reads those fields. The animThread
 * field marks the only run allowed to report, so a newer release or a touch down silences older
 * threads.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tortemex.fread.framework.utils.Logger;

import javax.microedition.khronos.opengles.GL10;

public class HorizontalFlipPage extends FlipPage {

    private float touchOffset=0;
    private float touchStart=0;
    private float threshold=0;
    private int duration=600;
    private int alpha=0;
    private Paint paint=new Paint();
    private boolean isFadeMode=false;
    /**
     * Volatile so each animation thread sees when a newer one has replaced it.
     */
    private volatile Thread animThread;

    public HorizontalFlipPage(int w, int h) {
        super();
        pageWidth=w;
        pageHeight=h;
        // Integer division: a 1080 px page gives 108, the shortest drag that completes a turn.
        threshold=w/10;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        pageWidth=w;
        pageHeight=h;
        threshold=w/10;
    }

    @Override
    public void setBitmaps(Bitmap next, Bitmap cur, Bitmap prev) {

    }

    @Override
    public void setForward(boolean isForward) {
        this.isForward=isForward;
    }

    @Override
    public void onTouchDown(float x, float y) {
        this.isDragging=false;
        // Clearing isAnimating makes any running animation thread leave its loop without reporting
        // a result.
        this.isAnimating=false;
        this.isFadeMode=false;
        this.touchOffset=0;
        this.touchStart=x;
        listener.onFlipUpdate();
    }

    @Override
    public void onTouchMove(float x, float y) {
        this.isDragging=true;
        touchOffset=x-touchStart;
        // Forward flips follow only leftward drags and backward flips only rightward ones; e.g.
        // going forward from 500 to 600 gives +100, which is clamped to 0.
        if (isForward) {
            if (touchOffset>0) {
                touchOffset=0;
            }
        } else {
            if (touchOffset<0) {
                touchOffset=0;
            }
        }
        listener.onFlipUpdate();
    }

    @Override
    public void onTouchUp(float x, float y) {
        this.isAnimating=true;
        if (isDragging) {
            this.isFadeMode=false;
            // Below the threshold the page snaps back; e.g. an 80 px drag on a 1080 px page.
            if (Math.abs(touchOffset)<threshold) {
                this.isFlipCompleting=true;
            } else {
                this.isFlipCompleting=false;
            }
            this.isDragging=false;
            this.startAnimation();
        } else {
            // A release without a drag is a tap, and it crossfades instead of sliding.
            isFlipCompleting=false;
            isFadeMode=true;
            alpha=0;
            paint.setAlpha(255-alpha);
            this.startAnimation();
        }
    }

    @Override
    public void startAnimation() {
        // Joining the previous thread keeps two runs from driving the shared animator at once;
        // that thread exits soon because animThread no longer names it.
        final Thread prev=animThread;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    if (prev!=null) {
                        prev.join();
                    }
                    if (isFadeMode) {
                        animator.finish();
                        int startAlpha=0;
                        int endAlpha=255;
                        animator.start(startAlpha, endAlpha, duration);
                        // update returns true on the call that finishes, so one last pass writes
                        // the end value before the loop stops.
                        while (isAnimating && animThread==Thread.currentThread() && animator.update()) {
                            alpha=(int) animator.getValue();
                            listener.onFlipUpdate();
                            // Progress comes from the clock, so the sleep sets only how often
                            // redraws are requested, not how long the fade lasts.
                            Thread.sleep(1);
                        }
                        animator.finish();
                        // Only the current, unstopped run reports, so a superseded or stopped flip
                        // never calls onFlipFinished.
                        if (isAnimating && animThread==Thread.currentThread()) {
                            isAnimating=false;
                            listener.onFlipFinished(true);
                        }
                    } else if (!isFlipCompleting) {
                        final int endOffset;
                        if (isForward) {
                            endOffset=-pageWidth;
                        } else {
                            endOffset=pageWidth;
                        }
                        animator.finish();
                        animator.start((int)touchOffset, endOffset, duration);
                        while (isAnimating && animThread==Thread.currentThread() && animator.update()) {
                            touchOffset=(float) animator.getValue();
                            listener.onFlipUpdate();
                            Thread.sleep(1);
                        }
                        animator.finish();
                        if (isAnimating && animThread==Thread.currentThread()) {
                            isAnimating=false;
                            listener.onFlipFinished(true);
                        }
                    } else {
                        animator.finish();
                        // Back to zero offset; the result reported is false because the page did
                        // not turn.
                        animator.start((int)touchOffset,0,duration);

                        while (isAnimating && animThread==Thread.currentThread() && animator.update()) {
                            animator.update();
                            touchOffset=(float) animator.getValue();
                            listener.onFlipUpdate();
                            Thread.sleep(1);
                        }
                        animator.finish();
                        if (isAnimating && animThread==Thread.currentThread()) {
                            isAnimating=false;
                            listener.onFlipFinished(false);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from join, sleep or the listener end the run here without calling
                    // onFlipFinished.
                    e.printStackTrace();
                }

            }
        };
        Thread t = new Thread(r);
        animThread=t;
        t.start();
    }

    @Override
    public void stopAnimation() {
        // The running thread notices this at its next loop check and exits without calling
        // onFlipFinished.
        isAnimating=false;
    }

    @Override
    public void drawPage(Canvas canvas, Bitmap leftbitmap, Bitmap rightbitmap, Bitmap tempbitmap) {
        if (!isAnimating && !isDragging) {
            canvas.drawBitmap(rightbitmap, 0, 0, null);
        } else if (isFadeMode) {
            if (isForward) {
                paint.setAlpha(255-alpha);
                canvas.drawBitmap(rightbitmap, 0, 0, paint);
                paint.setAlpha(alpha);
                canvas.drawBitmap(tempbitmap, 0, 0, paint);
            } else {
                paint.setAlpha(255-alpha);
                canvas.drawBitmap(rightbitmap, 0, 0, paint);
                paint.setAlpha(alpha);
                canvas.drawBitmap(leftbitmap, 0, 0, paint);
            }
        } else {
            float dstOffset=touchOffset;
            if (isForward) {
                // The incoming page sits one width to the right of the current one; e.g. width
                // 1080 and offset -300 put them at -300 and 780.
                canvas.drawBitmap(rightbitmap, dstOffset, 0, null);
                canvas.drawBitmap(tempbitmap, dstOffset+pageWidth, 0, null);
            } else {
                canvas.drawBitmap(rightbitmap, dstOffset, 0, null);
                canvas.drawBitmap(leftbitmap, dstOffset-pageWidth, 0, null);
            }
        }
    }

    @Override
    public void drawGl(GL10 gl) {
        Logger.trace();
    }

    @Override
    public void recycle() {
    }
}
