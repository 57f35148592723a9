/*
 * Base class for page-turn animations. It holds the state that subclasses share: turn direction,
 * screen size, gesture and animation flags, a scroller, the finish callback and three page slots.
 * A caller feeds touch input through onDown, onScroll and onUp. The subclass then animates the
 * release in autoFlipPage and paints through one of the two onDraw forms: the Canvas form takes
 * bitmaps each frame, and the GL form draws the BookPage slots. The callback has to be set with
 * setCallBack before touch input arrives, because the subclasses call it from their gesture
 * handlers without a null check.
 */
package com.tortemex.android.view.reader.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

/**
 * 翻页动画类
 */
public abstract class FlipPage {
    // 仿真翻页
    public final static int SimulationFlipPage = 0;
    // 水平翻页
    public final static int HorizontalFlipPage = 1;

    /**
     * 是否下一页翻页
     */
    protected boolean isFlipNextPage = true;

    /**
     * Screen size in pixels. Subclasses derive the turn threshold and the slide distance from
     * these values.
     */
    protected int width;
    protected int height;

    /**
     * 是否自动(动画)翻页
     */
    protected boolean isAutoFlipPage = false;

    /**
     * 是否滑动翻页
     */
    protected boolean isScroll = false;

    /**
     * Created once per instance and reused for every release animation. Each new animation aborts
     * the scroller before starting it.
     */
    protected MyScroller scroller;

    /**
     * Stays null until setCallBack is called.
     */
    protected FlipPageCallBack animationCallBack;

    /**
     * 绘制上一页
     */
    protected BookPage mPagePre;

    /**
     * 绘制当前页
     */
    protected BookPage mPageCurl;

    /**
     * 绘制下一页
     */
    protected BookPage mPageNext;

    /**
     * 是否在绘制翻页
     */
    protected boolean mAnimate = false;

    /**
     * 是否回翻
     */
    protected boolean isBack = false;

    /**
     * 结束绘图标记
     */
    protected boolean animateEnd = false;

    /**
     * 绘制内容大小矩形
     */
    protected RectF mViewRect = new RectF();

    /**
     * 边距
     */
    protected RectF mMargin = new RectF();

    /**
     * 设置翻页最大距离,滑动该距离后才会翻页
     */
    protected float flipPageMaxX = 0;

    public FlipPage() {
        scroller = new MyScroller();
    }

    /**
     * 设置页面几何变量
     *
     * @param width
     * @param height
     */
    public abstract void setScreenSize(int width, int height);

    /**
     * 设置翻页方向(true:下一页翻页,false:上一页翻页)
     *
     * @param isNext
     */
    public abstract void setFlipNextPage(boolean isNext);


    /**
     * 按下屏幕
     *
     * @param x
     * @param y
     */
    public abstract void onDown(float x, float y);

    /**
     * 滑动屏幕
     *
     * @param x
     * @param y
     */
    public abstract void onScroll(float x, float y);

    /**
     * 释放屏幕
     *
     * @param x
     * @param y
     */
    public abstract void onUp(float x, float y);

    /**
     * 自动(动画)翻页
     */
    public abstract void autoFlipPage();

    /**
     * 停止动画
     */
    public abstract void stopAnimation();

    /**
     * Canvas path, which receives the previous, current and next bitmaps on every frame.
     * HorizontalFlipPage2D implements it, and HorizontalFlipPage3D leaves it empty.
     */
    public abstract void onDraw(Canvas canvas, Bitmap preBitmap, Bitmap curBitmap, Bitmap nextBitmap);

    /**
     * OpenGL path. HorizontalFlipPage3D implements it, and HorizontalFlipPage2D leaves it empty.
     */
    public abstract void onDraw(GL10 gl);

    public abstract void setBitmap(Bitmap mBitmapCurrent, Bitmap Pre, Bitmap Next);

    public abstract void clean();

    public void setCallBack(FlipPageCallBack callBack) {
        this.animationCallBack = callBack;
    }

}
