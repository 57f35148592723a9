/*
 * Abstract base for page-turn animations rendered through OpenGL ES. Subclasses receive the view
 * size and the page bitmaps, follow a drag as startFlip, moveFlip and endFlip calls, and draw each
 * frame in drawFrame with a GL10 handle. The class holds the state those subclasses share: the
 * flags, page references, rectangles, progress value and FlipState, plus one FlipAnimListener for
 * reporting events.
 */
package com.fy.reader.bookview.view.bookView.flipAnim;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.fy.reader.bookview.view.bookView.pageView.PageManager;

import javax.microedition.khronos.opengles.GL10;

public abstract class FlipPage {

    public enum FlipPageMode
    {
        SimulationFlipPage,	// 仿真翻页模式
        HorizontalFlipPage;	// 左右翻页模式
    };

    // 控件大小
    protected int viewWidth; // 宽度
    protected int viewHeight; // 高度

    // 翻页状态
    protected boolean touchable = true; // 是否接受触摸事件

    protected boolean flipping = false; // 是否正在翻转
    protected boolean dragging = false; // 是否被手指拖动
    protected boolean flipped = false; // 是否已经翻过一半
    protected boolean finished = false; // 是否结束了翻页
    protected boolean reversed = false; // 是否向前一页

    protected PageManager currentPage; // 当前页面
    protected PageManager nextPage; // 下一页面
    protected PageManager backPage; // 背面页面

    // 翻页动画需要的变量
    protected RectF currentRect = new RectF();
    protected RectF nextRect = new RectF();

    protected float flipProgress = 0; // 翻页进度

    protected FlipState flipState = new FlipState();

    // 事件监听
    protected FlipAnimListener listener;

    // 初始化页面大小
    public abstract void setViewSize(int width, int height);

    // 设置显示页面
    public abstract void setPages(Bitmap currentpage, Bitmap nextpage, Bitmap backPage);

    // 启用，禁用页面翻转
    public abstract void setFlipEnabled(boolean enabled);

    // 开始翻页
    public abstract void startFlip(float x, float y);

    // 移动翻页
    public abstract void moveFlip(float x, float y);

    // 结束滑动
    public abstract void endFlip(float x, float y);

    // 正常重置
    public abstract void reset();

    // 设置监听器
    public void setListener(FlipAnimListener listener)
    {
        // Only one listener is kept, so a later call replaces the earlier one and null clears it.
        this.listener = listener;
    }

    /**
     * Subclasses render one frame of the current flip state here, using the supplied GL10.
     */
    public abstract void drawFrame(GL10 gl);
}
