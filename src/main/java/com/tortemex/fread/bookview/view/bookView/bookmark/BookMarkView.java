/*
 * Full-screen overlay for the pull-down gesture that adds or removes a bookmark. show or setPage
 * binds a page snapshot and the mode, and handleTouch then turns vertical drags into offsets for
 * the snapshot, the tip text and the bookmark icon. onDraw paints these and steps the highlight
 * fade and arrow rotation each frame, invalidating until both settle. After the finger lifts, each
 * onDraw calls animateRelease. That slides everything back up, then asks the listener to add or
 * remove the bookmark and hides the view after 100 ms.
 */
package com.tortemex.fread.bookview.view.bookView.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.bookview.R;

public class BookMarkView extends View {

    private Bitmap markIcon = null; // 书签图标
    private Bitmap markIconHighlight = null; // 高亮书签图标
    private Bitmap downArrow = null; // 箭头
    private Bitmap shadowBitmap = null; // 阴影

    private Paint bitmapPaint = null;
    /**
     * Alpha from 0 to 255, applied through bitmapPaint to the highlighted icon drawn over the
     * plain one, so the icon fades between the two.
     */
    private int alpha = 0; // 透明度
    private int alphaDirection = 0; // 透明度变化方向，1：从无到有，-1，从有到无
    private Matrix rotateMatrix = null; // 变换矩阵
    private Matrix originalMatrix = null; // 原始矩阵
    /**
     * Arrow angle in degrees, kept between 0 and 180. At 180 the down arrow is turned over.
     */
    private float rotation = 0; // 旋转角度
    private int rotateDirection = 0; // 旋转方向，1：正向，-1：反向

    private boolean deleteMode = false;

    private String tipText = ""; // 提示文字
    private final int defaultColor = Color.WHITE; // 文字颜色
    private final int backgroundColor = 0xff999999; // 背景颜色
    private Paint textPaint = null;
    private final float textSize = CommonUtils.dip2px(15.0F) ; // 文字大小

    private Bitmap pageBitmap; // 页面截图
    private float pageOffset = 0; // 页面偏移量
    private float pageLeft = 0; // 页面左侧位置
    private float baseOffset = 0; // 基础偏移量
    private float maxOffset = 0; // 最大偏移量
    private float markTop = 0; // 书签图标位置
    private float markX = 0; // 书签图标位置
    private float baseMarkTop = 0; // 基础书签图标位置
    private float maxMarkTop = 0; // 最大书签图标位置
    private float textY = 0; // 文字位置
    private float textX = 0; // 文字位置
    private float baseTextY = 0; // 基础文字位置
    private float maxTextY = 0; // 最大文字位置
    private float touchStartY = -1; // 触摸点
    private float markHeight = 0; // 图标高度
    /**
     * Set to the icon height in init. A pull longer than this, after the one-third damping,
     * switches the tip to release-to-act.
     */
    private float triggerDistance = 0; // 触发动画距离

    /**
     * Set on ACTION_UP and cleared by bindPage. While it is true, onDraw runs the release
     * animation instead of the fade and rotation steps.
     */
    private boolean released = false; // 触摸是否离开

    private final int stateIdle = 0; // 松开后添加书签
    private final int stateShowing = 1; // 松开后取消添加
    private final int stateHidingBack = 2; // 松开后删除书签
    private final int stateDismissing = 3; // 松开后取消删除
    /**
     * Chosen on ACTION_UP and read only by animateRelease. It decides which items retract and
     * which listener call, if any, is made.
     */
    private int state = 0;

    /**
     * Pixels moved per frame while retracting. ACTION_UP raises it to a fifth of the damped pull
     * when that is larger, and bindPage does not reset it, so a larger step carries over to later
     * gestures.
     */
    private float scrollStep = CommonUtils.dip2px(20.0F); // 滚动步长

    private BookMarkListener listener;

    private int screenHeight = 0;
    private int screenWidth = 0;

    public BookMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        init();
    }

    /**
     * Resets all gesture state for a new pull. In delete mode the highlight starts opaque and the
     * icon sits at the top edge. In add mode the highlight is transparent and the icon starts one
     * icon height above the view. The page may move down at most a third of the screen height.
     */
    private void bindPage(Bitmap pageBitmap, boolean deleteMode, float y) {

        this.pageBitmap = pageBitmap;
        this.deleteMode = deleteMode;

        this.released = false;

        // Passing -1 makes the next ACTION_MOVE record its Y as the start point. Any other value
        // becomes the start point directly.
        this.touchStartY = y;

        this.rotation = 0;
        if (deleteMode) {
            this.alpha = 255;
            bitmapPaint.setAlpha(this.alpha);
            this.tipText = "下拉删除书签";
        } else {
            this.alpha = 0;
            bitmapPaint.setAlpha(this.alpha);
            this.tipText = "下拉添加书签";
        }

        this.pageOffset = 0;
        this.maxOffset = screenHeight/3;

        this.baseOffset = 0;
        this.maxMarkTop = 0;

        this.markX = screenWidth - markIconHighlight.getWidth() - CommonUtils.dip2px(20.0F);
        // maxTextY centres the text within the icon height. textY starts one icon height above
        // that, so the text reaches its rest after a damped pull equal to the icon height. For
        // example, a 90 px icon and 45 px text give maxTextY 22.5 and a start of -67.5.
        this.maxTextY = (markHeight - textSize) / 2;
        this.textY = maxTextY - markHeight;
        this.baseTextY = textY;
        // The text is placed 20 dp left of the icon, using the width of the initial tip. Later tip
        // changes keep this x.
        this.textX = markX - textPaint.measureText(tipText, 0, tipText.length()) - CommonUtils.dip2px(20.0F);

        if (this.deleteMode) {
            this.markTop = 0;
            this.baseMarkTop = 0;
        } else {
            this.markTop = -1 * markHeight;
            this.baseMarkTop = -1 * markHeight;
        }

    }

    /**
     * Runs once, from the constructor, so the bitmaps are not loaded again after recycleBitmaps.
     * Any exception is logged, and the fields after the failing step stay null or zero.
     */
    private void init() {

        try {
            markIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.fy_book_mark_icon);
            markIconHighlight = BitmapFactory.decodeResource(getResources(), R.mipmap.fy_book_mark_icon_h);
            downArrow = BitmapFactory.decodeResource(getResources(), R.mipmap.fy_book_mark_down_arrow);
            shadowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.fy_book_mark_shadow);

            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(defaultColor);
            textPaint.setTextSize(textSize);

            screenWidth = CommonUtils.getScreenWidth();
            screenHeight = CommonUtils.getScreenHeight();

            bitmapPaint = new Paint();
            rotateMatrix = new Matrix();

            markHeight = markIconHighlight.getHeight();
            triggerDistance = markHeight;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from each onDraw after release. While the page is still offset, the page and text
     * move up by scrollStep. The icon moves too when the add was cancelled or the delete
     * confirmed; otherwise the added or kept icon stays. With offset 120 and a 60 px step, the
     * offset reaches 0 after two frames and the third frame takes the stop branch.
     */
    private void animateRelease() {

        boolean stop = pageOffset <= 0;
        if (!stop) {
            switch (state) {
                case stateIdle:
                case stateDismissing:

                    textY -= scrollStep;
                    pageOffset -= scrollStep;
                    if (pageOffset < 0)
                        pageOffset = 0;
                    break;
                case stateShowing:
                case stateHidingBack:
                    markTop -= scrollStep;
                    textY -= scrollStep;
                    pageOffset -= scrollStep;
                    if (pageOffset < 0)
                        pageOffset = 0;

                    break;
            }

            // Requesting another frame keeps the animation going. The stop branch makes no
            // request, which ends it.
            refresh();
        } else {
            // Only a confirmed add (stateIdle) or a confirmed delete (stateHidingBack) reaches the
            // listener. Cancelled gestures just hide.
            switch (state) {
                case stateIdle:
                    if (null != listener)
                        listener.onAddBookMark();
                    break;
                case stateHidingBack:
                    if (null != listener)
                        listener.onRemoveBookMark();
                    break;
            }

            hideDelayed();
        }
    }

    private void refresh() {
        postInvalidate();
    }

    /**
     * Hides after 100 ms on the calling thread's looper, which is the UI thread when reached from
     * onDraw. INVISIBLE keeps the layout space.
     */
    private void hideDelayed() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setVisibility(INVISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds a new gesture and makes the overlay visible at once.
     */
    public void show(Bitmap bitmap, boolean deleteMode, float touchY) {
        bindPage(bitmap, deleteMode, touchY);
        setVisibility(VISIBLE);
    }

    /**
     * BookViewManager's two-step form of show(bitmap, deleteMode, touchY).
     */
    public void setPage(Bitmap bitmap, boolean deleteMode, float touchY) {
        bindPage(bitmap, deleteMode, touchY);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void release() {
        recycleBitmaps();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Drives the pull from touch events and always reports them consumed. ACTION_DOWN is ignored;
     * the start point comes from bindPage or the first ACTION_MOVE. Each event ends with a redraw
     * request.
     */
    public boolean handleTouch(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (-1 == touchStartY) {
                        touchStartY = event.getY();
                        break;
                    }

                    // Dividing by three damps the pull. A 300 px finger movement gives deltaY 100,
                    // which passes a 90 px trigger distance.
                    float deltaY = (event.getY() - touchStartY)/3;        // 减小移动速度
                    if (deltaY > 0) {

                        // In delete mode the icon already sits at its highest allowed top, so only
                        // the text and page move. Passing the trigger fades the highlight out and
                        // turns the arrow over.
                        if (deleteMode) {
                            // 删除模式
                            if (deltaY > triggerDistance) {
                                alphaDirection = -1;
                                rotateDirection = 1;
                                tipText = "松开删除书签";
                            } else {
                                alphaDirection = 1;
                                rotateDirection = -1;
                                tipText = "下拉删除书签";
                            }

                            textY = baseTextY + deltaY;
                            if(textY > maxTextY) textY = maxTextY;

                            pageOffset = baseOffset + deltaY;
                            if (pageOffset > maxOffset) pageOffset = maxOffset;

                        }
                        else {
                            // 加书签
                            if (deltaY > triggerDistance) {
                                alphaDirection = 1;
                                rotateDirection = 1;
                                tipText = "松开添加书签";
                            } else {
                                alphaDirection = -1;
                                rotateDirection = -1;
                                tipText = "下拉添加书签";
                            }

                            markTop = baseMarkTop + deltaY;
                            if (markTop > maxMarkTop) markTop = maxMarkTop;

                            textY = baseTextY + deltaY;
                            if(textY > maxTextY) textY = maxTextY;

                            pageOffset = baseOffset + deltaY;
                            if (pageOffset > maxOffset) pageOffset = maxOffset;
                        }
                    }
                    else {
                        // A zero or upward pull puts everything back at its starting position,
                        // without changing the fade or rotation direction.
                        markTop = baseMarkTop;
                        textY = baseTextY;
                        pageOffset = baseOffset;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float deltaY = (event.getY() - touchStartY)/3;
                    released = true;
                    // A long pull speeds up the retract: deltaY 500 gives a step of 100 when that
                    // exceeds the current step.
                    if (deltaY / 5 > scrollStep)
                        scrollStep = deltaY/5;
                    // Release snaps the fade and rotation to their end values instead of stepping
                    // them, and picks the state animateRelease acts on.
                    if (deleteMode) {
                        // 删除模式
                        if (deltaY > triggerDistance) {
                            state = stateHidingBack;
                            rotateDirection = 0;
                            rotation = 180;
                            alphaDirection = 0;
                            alpha = 0;
                            bitmapPaint.setAlpha(alpha);
                        } else {
                            state = stateDismissing;
                            rotateDirection = 0;
                            rotation = 0;
                            alphaDirection = 0;
                            alpha = 255;
                            bitmapPaint.setAlpha(alpha);
                        }
                    } else {
                        // 加书签
                        if (deltaY > triggerDistance) {
                            state = stateIdle;
                            rotateDirection = 0;
                            rotation = 180;
                            alphaDirection = 0;
                            alpha = 255;
                            bitmapPaint.setAlpha(alpha);
                        } else {
                            state = stateShowing;
                            rotateDirection = 0;
                            rotation = 0;
                            alphaDirection = 0;
                            alpha = 0;
                            bitmapPaint.setAlpha(alpha);
                        }
                    }
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        refresh();
        return true;
    }

    /**
     * The page snapshot given to show or setPage is recycled here too, so callers must not use it
     * afterwards.
     */
    public void recycleBitmaps() {
        if (null != markIconHighlight) {
            markIconHighlight.recycle();
            markIconHighlight = null;
        }

        if (null != markIcon) {
            markIcon.recycle();
            markIcon = null;
        }

        if (null != downArrow) {
            downArrow.recycle();
            downArrow = null;
        }

        if (null != shadowBitmap) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }

        if (null != pageBitmap) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas cas) {
        super.onDraw(cas);

        try {
            boolean invalidate = false;

            // The canvas matrix is captured before any rotation, on the first draw, and restored
            // after the arrow, so the text and bitmaps are drawn unrotated.
            if (null == originalMatrix)
                originalMatrix = cas.getMatrix();

            cas.drawColor(backgroundColor);

            if ((null != downArrow) && (!downArrow.isRecycled())) {
                float pivotOffset = CommonUtils.dip2px(4.0F);
                // The arrow turns about its own centre, which lies just left of the tip text and
                // level with its middle.
                rotateMatrix.setRotate(rotation, textX - downArrow.getWidth() / 2 - pivotOffset,
                        textY + textSize / 2 + CommonUtils.dip2px(1.5f));
                cas.setMatrix(rotateMatrix);
                cas.drawBitmap(downArrow, textX - downArrow.getWidth() - pivotOffset,
                        textY + (textSize - downArrow.getHeight()) / 2 + CommonUtils.dip2px(1.5f), null);

                cas.setMatrix(originalMatrix);
            }

            cas.drawText(tipText, textX, textY + textSize, textPaint);

            // The shadow is tiled across the width just above the page's top edge, so it moves
            // down with the page.
            if (null != shadowBitmap) {
                for (float x = pageLeft; x < screenWidth; x += shadowBitmap.getWidth())
                    cas.drawBitmap(shadowBitmap, x, pageOffset - shadowBitmap.getHeight(), null);
            }

            // The plain icon is drawn first and the highlighted one over it with bitmapPaint's
            // alpha, so the fade reveals or hides the highlight.
            cas.drawBitmap(pageBitmap, pageLeft, pageOffset, null);
            cas.drawBitmap(markIcon, markX, markTop, null);
            cas.drawBitmap(markIconHighlight, markX, markTop, bitmapPaint);

            if (released) {
                // 松开之后，动画
                animateRelease();
            } else {
                // 没有松开，动画
                if (-1 == alphaDirection) {
                    if (0 != alpha) {
                        alpha -= 50;

                        if (alpha <= 0) {
                            alphaDirection = 0;
                            alpha = 0;
                        }
                        bitmapPaint.setAlpha(alpha);
                        invalidate = true;

                    } else
                        alphaDirection = 0;
                } else if (1 == alphaDirection) {
                    if (255 != alpha) {
                        alpha += 50;

                        if (alpha >= 255) {
                            alphaDirection = 0;
                            alpha = 255;
                        }
                        bitmapPaint.setAlpha(alpha);
                        invalidate = true;
                    } else
                        alphaDirection = 0;
                }

                // The rotation steps 36 degrees per frame, so going between 0 and 180 takes five
                // frames.
                if (-1 == rotateDirection) {
                    if (0 != rotation) {
                        rotation -= 36;

                        if (rotation <= 0) {
                            rotateDirection = 0;
                            rotation = 0;
                        }

                        invalidate = true;
                    } else
                        rotateDirection = 0;
                } else if (1 == rotateDirection) {
                    if (180 != rotation) {
                        rotation += 36;

                        if (rotation >= 180) {
                            rotateDirection = 0;
                            rotation = 180;
                        }

                        invalidate = true;
                    } else
                        rotateDirection = 0;
                }

                // Another frame is requested only while a fade or rotation is still moving.
                if (invalidate) {
                    refresh();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The listener is called from animateRelease when a confirmed gesture finishes retracting.
     */
    public void setListener(BookMarkListener listener) {
        this.listener = listener;
    }

}
