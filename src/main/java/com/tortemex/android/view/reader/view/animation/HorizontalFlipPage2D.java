/*
 * Horizontal page turn drawn on a Canvas. During a drag, the current bitmap moves by posX with the
 * next or previous bitmap drawn beside it, while a tap cross-fades between the two bitmaps
 * instead. onDown records the start point, onScroll clamps the offset to the turn direction, and
 * onUp chooses a fade, a snap back or a full slide. autoFlipPage runs that choice on a new
 * background thread, which waits for the previous thread and stops once it is superseded or
 * stopAnimation or onDown clears isAutoFlipPage. The UI thread and the animation thread share
 * posX, alphaValue and the flags.
 */
package com.tortemex.android.view.reader.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL10;

public class HorizontalFlipPage2D extends FlipPage {
    /**
     * Horizontal offset of the current page in pixels. It is zero or negative when turning to the
     * next page and zero or positive when turning back.
     */
    private float posX = 0;
    /**
     * 按下时的起始坐标
     */
    private float startPosX = 0;
    /**
     * 设置翻页最大距离,滑动该距离后才会翻页
     */
    private float flipPageMaxX = 0;
    /**
     * 设置动画时间
     */
    private int scrollerTime = 600;

    /**
     * Fade progress from 0 to 255: the opacity of the incoming page. The current page is drawn
     * with 255 minus this value.
     */
    private int alphaValue = 0;
    private Paint alphaPaint = new Paint();
    private boolean alphaFlag = false;
    /**
     * Newest animation thread. Running loops compare themselves with it and quit as soon as a
     * newer thread has replaced them.
     */
    private volatile Thread animThread;

    public HorizontalFlipPage2D(final int width, int height) {
        super();
        this.width = width;
        this.height = height;
        // Integer division, so a width of 1080 gives a 108-pixel threshold. A drag shorter than
        // that snaps back.
        this.flipPageMaxX = width / 10;
    }

    @Override
    public void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.flipPageMaxX = width / 10;
    }

    @Override
    public void setFlipNextPage(boolean isFlipNextPage) {
        this.isFlipNextPage = isFlipNextPage;
    }

    @Override
    public void onDown(float x, float y) {
        isScroll = false;
        isAutoFlipPage = false;
        // Clearing these here also makes any running animation loop exit and skip its finish
        // callback.
        alphaFlag = false;
        posX = 0;
        startPosX = x;
        animationCallBack.callBackRepaint();
    }

    @Override
    public void onScroll(float x, float y) {
        isScroll = true;
        // Clamps a drag in the wrong direction. For example, when turning to the next page with
        // the press at 500 and the finger at 600, posX becomes 100 and is then clamped to 0.
        posX = x - startPosX;
        if (isFlipNextPage) {
            if (posX > 0) {
                posX = 0;
            }
        } else {
            if (posX < 0) {
                posX = 0;
            }
        }
        animationCallBack.callBackRepaint();
    }

    @Override
    public void onUp(float x, float y) {
        isAutoFlipPage = true;
        if (isScroll) {
            alphaFlag = false;
            // With a width of 1080, posX -80 is under 108, so the page slides back to 0. With posX
            // -300 the slide completes to -1080.
            if (Math.abs(posX) < flipPageMaxX) {
                isBack = true;
            } else {
                isBack = false;
            }
            isScroll = false;
            autoFlipPage();
        } else {
            isBack = false;
            alphaFlag = true;
            alphaValue = 0;
            alphaPaint.setAlpha(255 - alphaValue);
            autoFlipPage();
        }
    }

    /**
     * The Canvas path receives its bitmaps on every onDraw call, so nothing is stored here.
     */
    @Override
    public void setBitmap(Bitmap curBitmap, Bitmap preBitmap, Bitmap nextBitmap) {

    }

    @Override
    public void stopAnimation() {
        isAutoFlipPage = false;
    }

    @Override
    public void autoFlipPage() {
        // Captured before animThread is replaced, so the new thread joins it and only starts work
        // after the previous animation has ended.
        final Thread prev = animThread;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    if (prev != null) {
                        prev.join();
                    }
                    int limitX;
                    if (alphaFlag) {
                        scroller.abortAnimation();
                        scroller.startScrollX(0, 255, scrollerTime);
                        // The loop ends when the gesture is cancelled, when a newer thread takes
                        // over, or when the scroller reports no more progress. Each step publishes
                        // a value and requests a repaint.
                        while (isAutoFlipPage && animThread == Thread.currentThread() && scroller.computeScrollOffset()) {
                            alphaValue = (int) scroller.getCurrX();
                            animationCallBack.callBackRepaint();
                            Thread.sleep(1);
                        }
                        scroller.abortAnimation();
                        // Only a run that completed without being cancelled or superseded reports
                        // finish. The fade always counts as a turned page.
                        if (isAutoFlipPage && animThread == Thread.currentThread()) {
                            isAutoFlipPage = false;
                            animationCallBack.finish(true);
                        }
                    } else if (isBack) {
                        scroller.abortAnimation();
                        scroller.startScrollX((int) posX, 0, scrollerTime);
                        while (isAutoFlipPage && animThread == Thread.currentThread() && scroller.computeScrollOffset()) {
                            scroller.computeScrollOffset();
                            posX = (float) scroller.getCurrX();
                            animationCallBack.callBackRepaint();
                            Thread.sleep(1);
                        }
                        scroller.abortAnimation();
                        if (isAutoFlipPage && animThread == Thread.currentThread()) {
                            isAutoFlipPage = false;
                            // Snap back: finish(false) tells the listener that the original page
                            // remains.
                            animationCallBack.finish(false);
                        }
                    } else {
                        // The slide target is one full width, so the current page leaves the
                        // screen entirely: to the left for the next page, to the right for the
                        // previous one.
                        if (isFlipNextPage) {
                            limitX = -width;
                        } else {
                            limitX = width;
                        }
                        scroller.abortAnimation();
                        scroller.startScrollX((int) posX, limitX, scrollerTime);
                        while (isAutoFlipPage && animThread == Thread.currentThread() && scroller.computeScrollOffset()) {
                            posX = (float) scroller.getCurrX();
                            animationCallBack.callBackRepaint();
                            Thread.sleep(1);
                        }
                        scroller.abortAnimation();
                        if (isAutoFlipPage && animThread == Thread.currentThread()) {
                            isAutoFlipPage = false;
                            animationCallBack.finish(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread t = new Thread(r);
        animThread = t;
        t.start();

    }

    @Override
    public void clean() {

    }

    @Override
    public void onDraw(GL10 gl) {

    }

    @Override
    public void onDraw(Canvas c, Bitmap preBitmap, Bitmap curBitmap, Bitmap nextBitmap) {
        float x, y;
        // At rest, with no drag and no animation, only the current page is drawn.
        if (!isAutoFlipPage && !isScroll) {
            c.drawBitmap(curBitmap, 0, 0, null);
        } else if (alphaFlag) {
            if (isFlipNextPage) {
                alphaPaint.setAlpha(255 - alphaValue);
                c.drawBitmap(curBitmap, 0, 0, alphaPaint);
                alphaPaint.setAlpha(alphaValue);
                c.drawBitmap(nextBitmap, 0, 0, alphaPaint);

            } else {
                alphaPaint.setAlpha(255 - alphaValue);
                c.drawBitmap(curBitmap, 0, 0, alphaPaint);
                alphaPaint.setAlpha(alphaValue);
                c.drawBitmap(preBitmap, 0, 0, alphaPaint);
            }
        } else {
            x = posX;
            y = 0;
            if (isFlipNextPage) {
                c.drawBitmap(curBitmap, x, y, null);
                // The next page sits immediately to the right of the current one. For example,
                // with posX -300 and width 1080 it is drawn at x 780.
                c.drawBitmap(nextBitmap, x + width, y, null);
            } else {
                c.drawBitmap(curBitmap, x, y, null);
                // The previous page sits immediately to the left. For example, with posX 300 it is
                // drawn at x -780.
                c.drawBitmap(preBitmap, x - width, y, null);
            }
        }
    }

}
