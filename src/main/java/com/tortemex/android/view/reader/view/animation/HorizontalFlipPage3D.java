/*
 * Horizontal page turn drawn with OpenGL through three BookPage objects: previous, current and
 * next. Each page is placed by a rectangle in view units, where the screen height spans 2 units
 * and the width spans twice the width-to-height ratio. A drag moves the current and next
 * rectangles, and a release starts the scroller. A tap instead cross-fades the pages through their
 * alphaValue from 0 to 100. No thread is used: onDraw(GL10) calls autoFlipPage once per frame to
 * advance the scroller. At the end, the three page references are rotated so the page now shown
 * sits in mPageCurl, the rectangles are rebuilt, and the callback is told.
 */
package com.tortemex.android.view.reader.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

public class HorizontalFlipPage3D extends FlipPage {
    /**
     * Drag distance in pixels. onScroll keeps it between 0 and the width minus the left and right
     * margins, whatever the direction.
     */
    private int posX = 0;
    /**
     * 按下时的起始坐标
     */
    private float startPosX = 0;
    /**
     * 设置翻页最大距离,滑动该距离后才会翻页
     */
    private float flipPageMaxX = 0;

    /**
     * Previous-page rectangle. It is parked at y 2 to 4, outside the visible range from 1 to -1.
     */
    private RectF mPagePreRect = new RectF();
    private RectF mPageCurrentRect = new RectF();
    private RectF mPageNextRect = new RectF();

    /**
     * 设置动画时间
     */
    protected long mAnimationDurationTime = 600;

    /**
     * Fade progress from 0 to 100.
     */
    private int alphaValue = 0;

    /**
     * True while a tap cross-fade runs. It changes how setFlipNextPage rotates the pages, how
     * onDraw draws them and how the animation ends.
     */
    private boolean gradientFlag = false;

    public HorizontalFlipPage3D(final int width, int height, BookPage mPagePre, BookPage mPageCurl,
                                BookPage mPageNext) {
        super();
        this.width = width;
        this.height = height;
        this.flipPageMaxX = width / 10;
        this.mPagePre = mPagePre;
        this.mPageCurl = mPageCurl;
        this.mPageNext = mPageNext;
        updatePageRects();
    }

    private void updatePageRects() {
        // Float division. For example, 1080 by 1920 gives a ratio of 0.5625, so the view spans x
        // from -0.5625 to 0.5625 and y from 1 to -1.
        float ratio = (float) width / height;
        mViewRect.top = 1;
        mViewRect.bottom = -1;
        mViewRect.left = -ratio;
        mViewRect.right = ratio;

        mPagePreRect.set(mViewRect);
        mPagePreRect.top = 4;
        mPagePreRect.bottom = 2;

        mPageCurrentRect.set(mViewRect);

        mPageNextRect.set(mViewRect);

        mPagePre.setRect(mPagePreRect);
        mPagePre.setFlipTexture();
        mPagePre.reset();

        // The next and current pages both get the full view rectangle, so the next page lies under
        // the current one.
        mPageNext.setRect(mViewRect);
        mPageNext.setFlipTexture();
        mPageNext.reset();

        mPageCurl.setRect(mViewRect);
        mPageCurl.setFlipTexture();
        mPageCurl.reset();
    }

    @Override
    public void setScreenSize(int w, int h) {
        this.width = w;
        this.height = h;
        this.flipPageMaxX = w / 10;

        // Fade state is cleared before the rectangles are rebuilt, so all pages come back fully
        // opaque.
        mPageCurl.alphaValue = 100;
        mPageNext.alphaValue = 100;
        mPagePre.alphaValue = 100;
        mPageCurl.gradientFlag = false;
        mPageNext.gradientFlag = false;
        mPagePre.gradientFlag = false;

        updatePageRects();
        if (mPagePre != null) {
            mPagePre.resetTexture();
        }
        if (mPageCurl != null) {
            mPageCurl.resetTexture();
        }
        if (mPageNext != null) {
            mPageNext.resetTexture();
        }
    }

    @Override
    public void setFlipNextPage(boolean isFlipNextPage) {
        this.isFlipNextPage = isFlipNextPage;
        // Turning forward keeps the slot order and only restores each page to its own rectangle.
        if (isFlipNextPage) {
            mPagePre.setRect(mPagePreRect);
            mPagePre.setFlipTexture();
            mPagePre.reset();

            mPageNext.setRect(mPageNextRect);
            mPageNext.setFlipTexture();
            mPageNext.reset();

            mPageCurl.setRect(mPageCurrentRect);
            mPageCurl.setFlipTexture();
            mPageCurl.reset();
        } else {
            // The two swaps combine into a single exchange. Starting from (pre, curl, next) = (P,
            // C, N), the result is (P, N, C).
            if (gradientFlag) {
                BookPage mPageTemp = mPagePre;
                mPagePre = mPageCurl;
                mPageCurl = mPageNext;
                mPageNext = mPageTemp;

                mPageTemp = mPagePre;
                mPagePre = mPageNext;
                mPageNext = mPageTemp;
            } else {
                // For a backward slide, (P, C, N) becomes (N, P, C). The previous page becomes
                // mPageCurl and slides in, and the old current page moves to mPageNext.
                BookPage mPageTemp = mPagePre;
                mPagePre = mPageNext;
                mPageNext = mPageCurl;
                mPageCurl = mPageTemp;
            }

            mPageNext.setRect(mPageNextRect);
            mPageNext.setFlipTexture();
            mPageNext.reset();

            mPageCurl.setRect(mPageCurrentRect);
            mPageCurl.setFlipTexture();
            mPageCurl.reset();

            mPagePre.setRect(mPagePreRect);
            mPagePre.setFlipTexture();
            mPagePre.reset();
        }
    }

    @Override
    public void onDown(float x, float y) {
        isScroll = false;
        isAutoFlipPage = false;

        posX = 0;
        startPosX = x;

        gradientFlag = false;
        alphaValue = 0;
        mAnimate = false;
        mPageCurl.alphaValue = 100;
        mPageNext.alphaValue = 100;
        mPagePre.alphaValue = 100;
        mPageCurl.gradientFlag = false;
        mPageNext.gradientFlag = false;
        mPagePre.gradientFlag = false;
    }

    @Override
    public void onScroll(float x, float y) {
        isScroll = true;
        // When turning forward, the sign is flipped so posX is positive. For example, a press at
        // 900 with the finger at 600 gives -300, which becomes 300.
        posX = (int) (x - startPosX);
        if (isFlipNextPage) {
            if (posX > 0) {
                posX = 0;
            }
            posX = -posX;
        } else {
            if (posX < 0) {
                posX = 0;
            }
        }
        // Caps the drag at the usable width, so the page cannot be pulled past the margins.
        if (posX > (width - mMargin.left - mMargin.right)) {
            posX = (int) (width - mMargin.left - mMargin.right);
        }

        updateView();
    }

    @Override
    public void onUp(float x, float y) {
        if (isScroll) {  // 滑动
            // A drag that ended at zero offset is reset at once, without animation.
            if (posX > 0) {
                isScroll = false;
                isAutoFlipPage = true;
                mAnimate = true;
                scroller.abortAnimation();
                // With a width of 1080 the threshold is 108. A posX of 100 scrolls back to 0, and
                // a posX of 200 scrolls forward to the full width minus the margins.
                if (posX < flipPageMaxX) {  // 回滚到原来位置
                    scroller.startScrollX(posX, 0, (int) mAnimationDurationTime);
                    isBack = true;
                } else {
                    scroller.startScrollX(posX, (width - (int) (mMargin.left + mMargin.right)),
                            (int) mAnimationDurationTime);
                    isBack = false;
                }
            } else { // 滚回到原位置
                isScroll = false;
                mAnimate = false;
                isAutoFlipPage = false;
                alphaValue = 100;
                scroller.abortAnimation();
                gradientFlag = false;
                animateEnd = false;

                // This rotation undoes the one that setFlipNextPage(false) applied: (N, P, C)
                // becomes (P, C, N) again.
                if (!isFlipNextPage) {
                    BookPage mPageTemp = mPagePre;
                    mPagePre = mPageCurl;
                    mPageCurl = mPageNext;
                    mPageNext = mPageTemp;
                }
                mPageCurl.alphaValue = 100;
                mPageNext.alphaValue = 100;
                mPagePre.alphaValue = 100;
                mPageCurl.gradientFlag = false;
                mPageNext.gradientFlag = false;
                mPagePre.gradientFlag = false;
                updatePageRects();
                animationCallBack.animationDrawEnd();
            }

        } else {
            // A tap starts a cross-fade. setFlipNextPage runs again so the rectangles are reset.
            // The next page starts transparent, and the scroller drives alphaValue from 0 to 100.
            isAutoFlipPage = true;
            mAnimate = true;
            gradientFlag = true;

            setFlipNextPage(isFlipNextPage);
            mPageCurl.alphaValue = 100;
            mPageNext.alphaValue = 0;
            mPagePre.alphaValue = 100;
            mPageCurl.gradientFlag = true;
            mPageNext.gradientFlag = true;
            mPagePre.gradientFlag = true;

            scroller.abortAnimation();
            scroller.startScrollX(0, 100, (int) mAnimationDurationTime);
        }
        animationCallBack.callBackRepaint();
    }


    private void updateView() {
        // Converts pixels to view units, with 2 units per screen height. For example, with height
        // 1920, posX 960 and no margin, x is 1.0.
        float x = (posX + mMargin.right) * 2.0f / height;
        if (isFlipNextPage) {// 下一页
            mPageCurrentRect.left = mViewRect.left - x;
            mPageCurrentRect.right = mViewRect.right - x;
            mPageCurl.setRect(mPageCurrentRect);
            mPageCurl.setFlipTexture();
            mPageCurl.reset();

            // The next page starts at the right edge of the current page. It ends at 3 times the
            // right edge minus x, which makes it exactly one page width (2 times the right edge)
            // wide.
            mPageNextRect.left = mPageCurrentRect.right;
            mPageNextRect.right = mViewRect.right * 3 - x;
            mPageNext.setRect(mPageNextRect);
            mPageNext.setFlipTexture();
            mPageNext.reset();
        } else {// 上一页
            // The sliding page starts one page width left of the view and moves right with x. The
            // page under it shifts right by the same amount.
            mPageCurrentRect.left = mViewRect.left * 3 + x;
            mPageCurrentRect.right = mViewRect.left + x;
            mPageCurl.setRect(mPageCurrentRect);
            mPageCurl.setFlipTexture();
            mPageCurl.reset();

            mPageNextRect.left = mViewRect.left + x;
            mPageNextRect.right = mViewRect.right + x;
            mPageNext.setRect(mPageNextRect);
            mPageNext.setFlipTexture();
            mPageNext.reset();
        }
        animationCallBack.callBackRepaint();
    }

    @Override
    public void stopAnimation() {
        isAutoFlipPage = false;
    }

    @Override
    public void autoFlipPage() {
        // Called on every frame from onDraw(GL10). It does nothing until onUp sets mAnimate.
        if (mAnimate) {
            if (gradientFlag) {
                if (isAutoFlipPage) {// 自动翻页
                    animateEnd = false;
                    if (scroller.computeScrollOffset()) {
                        // The current page fades from 100 to 0 while the next page fades from 0 to
                        // 100.
                        alphaValue = (int) scroller.getCurrX();

                        mPageCurl.alphaValue = 100 - alphaValue;
                        mPageNext.alphaValue = alphaValue;

                        mPageCurl.reset();
                        mPageNext.reset();
                        animationCallBack.callBackRepaint();
                    } else {
                        isAutoFlipPage = false;
                    }
                }
                if (!isAutoFlipPage) {
                    alphaValue = 100;
                    scroller.abortAnimation();
                    isScroll = false;
                    mAnimate = false;
                    gradientFlag = false;
                    // After a forward fade, (P, C, N) becomes (C, N, P), so the faded-in page
                    // becomes current. After a backward fade, curl and next are exchanged.
                    if (isFlipNextPage) {
                        BookPage mPageTemp = mPagePre;
                        mPagePre = mPageCurl;
                        mPageCurl = mPageNext;
                        mPageNext = mPageTemp;
                    } else {
                        BookPage mPageTemp = mPageCurl;
                        mPageCurl = mPageNext;
                        mPageNext = mPageTemp;
                    }
                    mPageCurl.alphaValue = 100;
                    mPageNext.alphaValue = 100;
                    mPagePre.alphaValue = 100;
                    mPageCurl.gradientFlag = false;
                    mPageNext.gradientFlag = false;
                    mPagePre.gradientFlag = false;
                    updatePageRects();
                    animationCallBack.callBackRepaint();
                    animationCallBack.finish(true);
                    // Deferred, so onDraw reports animationDrawEnd only after it has drawn a frame
                    // with the new layout.
                    animateEnd = true;
                }
            } else {
                if (isAutoFlipPage) {// 自动翻页
                    animateEnd = false;
                    if (scroller.computeScrollOffset()) {
                        posX = (int) scroller.getCurrX();
                        updateView();
                    } else {
                        isAutoFlipPage = false;
                    }
                }
                if (!isAutoFlipPage) {
                    scroller.abortAnimation();
                    isScroll = false;
                    mAnimate = false;
                    // Only two outcomes need a rotation. A completed forward slide rotates to (C,
                    // N, P). A backward snap back undoes the rotation made by
                    // setFlipNextPage(false). A completed backward slide needs none, because that
                    // earlier rotation already made the previous page current.
                    if (isBack && !isFlipNextPage) {
                        BookPage mPageTemp = mPagePre;
                        mPagePre = mPageCurl;
                        mPageCurl = mPageNext;
                        mPageNext = mPageTemp;
                    } else if (!isBack && isFlipNextPage) {
                        BookPage mPageTemp = mPagePre;
                        mPagePre = mPageCurl;
                        mPageCurl = mPageNext;
                        mPageNext = mPageTemp;
                    }
                    updatePageRects();
                    // Reports false after a snap back and true after a completed turn.
                    animationCallBack.finish(isBack ? false : true);
                    animationCallBack.animationDrawEnd();
                    // animationDrawEnd was already called directly above, so the deferred flag is
                    // cleared.
                    animateEnd = false;
                }
            }
        }
    }

    @Override
    public synchronized void clean() {
        mPageCurrentRect = null;
        mPageNextRect = null;
    }

    @Override
    public void onDraw(Canvas canvas, Bitmap preBitmap, Bitmap curBitmap, Bitmap nextBitmap) {

    }

    @Override
    public void onDraw(GL10 gl) {
        autoFlipPage();

        // During a fade, only the current and next pages are drawn, with blending and texture,
        // vertex and color arrays enabled. Each of these is disabled again afterwards.
        if (gradientFlag) {
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

            if (mPageNext != null) {
                mPageNext.onDrawFrame(gl);
            }
            if (mPageCurl != null) {
                mPageCurl.onDrawFrame(gl);
            }

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisable(GL10.GL_BLEND);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        } else {
            // Drawn in this order, so the current page ends up on top.
            if (mPagePre != null) {
                mPagePre.onDrawFrame(gl);
            }
            if (mPageNext != null) {
                mPageNext.onDrawFrame(gl);
            }
            if (mPageCurl != null) {
                mPageCurl.onDrawFrame(gl);
            }
        }
        // Fires once, on the frame after the fade has ended.
        if (animateEnd) {
            animateEnd = false;
            animationCallBack.animationDrawEnd();
        }
    }

    @Override
    public void setBitmap(Bitmap currentBitmap, Bitmap preBitmap, Bitmap nextBitmap) {
        // A null bitmap leaves that page's existing texture as it is.
        if (mPageCurl != null && currentBitmap != null) {
            mPageCurl.setTexture(currentBitmap);
            mPageCurl.setMargin(null);
        }
        if (mPagePre != null && preBitmap != null) {
            mPagePre.setTexture(preBitmap);
            mPagePre.setMargin(null);
        }
        if (mPageNext != null && nextBitmap != null) {
            mPageNext.setTexture(nextBitmap);
            mPageNext.setMargin(null);
        }
    }

}
