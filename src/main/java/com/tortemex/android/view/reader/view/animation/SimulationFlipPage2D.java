package com.tortemex.android.view.reader.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import javax.microedition.khronos.opengles.GL10;

/**
 * Page-curl turn drawn on a Canvas: the page corner nearest the finger (bottom or top right) is folded
 * to the finger along the perpendicular bisector of corner and finger. The part beyond the fold shows the
 * page below; the folded flap shows the page's back (mirrored, faded over the background colour).
 * Turning forward folds the current page over the next one; turning back unfolds the previous page over
 * the current one. A tap (no drag) turns the page with the full animation. Like the horizontal turn,
 * a drag shorter than a tenth of the width springs back.
 */
public class SimulationFlipPage2D extends FlipPage {

    private final int scrollerTime = 600;
    private int animationRun;
    private final Paint backPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint bgPaint = new Paint();
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float flipMaxX;
    /** Finger (folded corner) position. */
    private float touchX;
    private float touchY;
    /** The corner being folded. */
    private float cornerX;
    private float cornerY;
    private float startPosX;

    public SimulationFlipPage2D(int width, int height, int bgColor) {
        super();
        this.width = width;
        this.height = height;
        this.flipMaxX = width / 10;
        backPaint.setAlpha(70);
        bgPaint.setColor(bgColor);
        shadowPaint.setColor(0x55000000);
        shadowPaint.setStrokeWidth(2);
        resetTouch();
    }

    private void resetTouch() {
        cornerX = width;
        cornerY = height;
        touchX = isFlipNextPage ? width : -width;
        touchY = cornerY;
    }

    @Override
    public void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.flipMaxX = width / 10;
        resetTouch();
    }

    @Override
    public void setFlipNextPage(boolean isNext) {
        this.isFlipNextPage = isNext;
        resetTouch();
    }

    @Override
    public synchronized void onDown(float x, float y) {
        isScroll = false;
        isAutoFlipPage = false;
        startPosX = x;
        cornerX = width;
        cornerY = y < height / 2f ? 0 : height;
        touchX = isFlipNextPage ? width : -width;
        touchY = cornerY;
        animationCallBack.callBackRepaint();
    }

    @Override
    public void onScroll(float x, float y) {
        isScroll = true;
        float dx = x - startPosX;
        if (isFlipNextPage) {
            touchX = Math.min(width, width + dx);
        } else {
            touchX = Math.min(width, -width + 2 * Math.max(0, dx));
        }
        // the fold follows the finger's height, but never lifts the corner past the page's middle
        touchY = cornerY == 0 ? Math.min(y, height / 2f) : Math.max(y, height / 2f);
        animationCallBack.callBackRepaint();
    }

    @Override
    public void onUp(float x, float y) {
        isAutoFlipPage = true;
        if (isScroll) {
            float moved = isFlipNextPage ? width - touchX : touchX + width;
            isBack = moved < flipMaxX;
            isScroll = false;
        } else {
            isBack = false;
            touchY = cornerY;
        }
        autoFlipPage();
    }

    @Override
    public void autoFlipPage() {
        final int run;
        synchronized (this) {
            run = ++animationRun;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    float endX;
                    if (isFlipNextPage) {
                        endX = isBack ? width : -width;
                    } else {
                        endX = isBack ? -width : width;
                    }
                    scroller.abortAnimation();
                    scroller.startScroll(touchX, touchY, endX, cornerY, scrollerTime);
                    while (stepAnimation(run)) {
                        animationCallBack.callBackRepaint();
                        Thread.sleep(1);
                    }
                    if (finishAnimation(run)) {
                        animationCallBack.finish(!isBack);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private synchronized boolean stepAnimation(int run) {
        if (!isAutoFlipPage || run != animationRun || !scroller.computeScrollOffset()) {
            return false;
        }
        touchX = (float) scroller.getCurrX();
        touchY = (float) scroller.getCurrY();
        return true;
    }

    private synchronized boolean finishAnimation(int run) {
        if (run != animationRun) {
            return false;
        }
        scroller.abortAnimation();
        if (!isAutoFlipPage) {
            return false;
        }
        isAutoFlipPage = false;
        return true;
    }

    @Override
    public void stopAnimation() {
        isAutoFlipPage = false;
    }

    @Override
    public void setBitmap(Bitmap mBitmapCurrent, Bitmap pre, Bitmap next) {
    }

    @Override
    public void clean() {
    }

    @Override
    public void onDraw(GL10 gl) {
    }

    @Override
    public void onDraw(Canvas c, Bitmap preBitmap, Bitmap curBitmap, Bitmap nextBitmap) {
        if (!isAutoFlipPage && !isScroll) {
            c.drawBitmap(curBitmap, 0, 0, null);
            return;
        }
        Bitmap folding = isFlipNextPage ? curBitmap : preBitmap;
        Bitmap under = isFlipNextPage ? nextBitmap : curBitmap;
        float nx = cornerX - touchX;
        float ny = cornerY - touchY;
        float len = (float) Math.sqrt(nx * nx + ny * ny);
        if (len < 1f) {
            c.drawBitmap(folding, 0, 0, null);
            return;
        }
        nx /= len;
        ny /= len;
        float mx = (cornerX + touchX) / 2;
        float my = (cornerY + touchY) / 2;
        Path beyond = clipRect(mx, my, nx, ny);
        if (beyond == null) {
            c.drawBitmap(folding, 0, 0, null);
            return;
        }
        // the folding page outside the fold
        c.save();
        c.clipPath(beyond, Region.Op.DIFFERENCE);
        c.drawBitmap(folding, 0, 0, null);
        c.restore();
        // the page below inside it
        c.save();
        c.clipPath(beyond);
        c.drawBitmap(under, 0, 0, null);
        c.restore();
        // the flap: the folded part mirrored across the fold line
        float d = mx * nx + my * ny;
        Matrix m = new Matrix();
        m.setValues(new float[] { 1 - 2 * nx * nx, -2 * nx * ny, 2 * d * nx, -2 * nx * ny, 1 - 2 * ny * ny,
                2 * d * ny, 0, 0, 1 });
        c.save();
        c.concat(m);
        c.clipPath(beyond);
        c.drawRect(0, 0, width, height, bgPaint);
        c.drawBitmap(folding, 0, 0, backPaint);
        c.restore();
        // fold shadow
        float far = width + height;
        c.drawLine(mx - ny * far, my + nx * far, mx + ny * far, my - nx * far, shadowPaint);
    }

    /** The part of the page where (p - M)·n > 0, as a path; null when it is empty. */
    private Path clipRect(float mx, float my, float nx, float ny) {
        float[][] rect = { { 0, 0 }, { width, 0 }, { width, height }, { 0, height } };
        float[] xs = new float[8];
        float[] ys = new float[8];
        int count = 0;
        for (int i = 0; i < 4; i++) {
            float[] a = rect[i];
            float[] b = rect[(i + 1) % 4];
            float da = (a[0] - mx) * nx + (a[1] - my) * ny;
            float db = (b[0] - mx) * nx + (b[1] - my) * ny;
            if (da > 0) {
                xs[count] = a[0];
                ys[count++] = a[1];
            }
            if ((da > 0) != (db > 0)) {
                float t = da / (da - db);
                xs[count] = a[0] + (b[0] - a[0]) * t;
                ys[count++] = a[1] + (b[1] - a[1]) * t;
            }
        }
        if (count < 3) {
            return null;
        }
        Path p = new Path();
        p.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            p.lineTo(xs[i], ys[i]);
        }
        p.close();
        return p;
    }
}
