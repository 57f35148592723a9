/*
 * Draws reader pages onto a Canvas locked from the view's SurfaceHolder and drives a page-flip
 * animation object chosen from the flip-page setting. initAnimation builds that object and hands
 * it a callback. callBackRepaint redraws, and finish posts work to the activity's main looper that
 * rotates the shared previous/current/next bitmaps, renders the newly exposed neighbour page and
 * starts text caching when the flip crossed a chapter. repaint lets the flip object draw the three
 * bitmaps, or falls back to the background bitmap. onSizeChanged stores the new screen size in the
 * paint settings and refreshes the page after the first size change.
 */
package com.tortemex.android.view.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.view.reader.model.ScreenInfo;
import com.tortemex.android.view.reader.view.animation.FlipPageCallBack;
import com.tortemex.android.view.reader.view.animation.HorizontalFlipPage2D;
import com.tortemex.android.view.reader.view.animation.SimulationFlipPage2D;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Registers itself both as the surface callback and as the GL renderer, but the renderer methods
 * are empty, so every visible frame comes from repaint drawing on the locked canvas.
 */
public class BookView2D extends BookView implements SurfaceHolder.Callback, GLSurfaceView.Renderer {
    /**
     * Taken at field initialisation; the constructor adds this view as its callback so
     * surfaceCreated can trigger the first draw.
     */
    private SurfaceHolder surfaceHolder = this.getHolder();

    public BookView2D(Context context) {
        super(context);
        surfaceHolder.addCallback(this);
        setRenderer(this);
        // With render-when-dirty the empty onDrawFrame only runs on request; page content is
        // produced by repaint instead.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onPause() {
        // Clears the animation flag before the superclass pauses, so a flip cut off by pausing no
        // longer marks the view as mid-flip.
        if (this.isFlipPageAnimation) {
            this.isFlipPageAnimation = false;
        }
        super.onPause();
    }

    @Override
    public void initAnimation() {
        flipPage = null;

        // Model 0 selects the simulated curl, which also takes the background colour; 1 selects
        // the horizontal flip; any other value falls back to the curl. Sizes are the paint
        // settings' srcWidth/srcHeight truncated to int.
        switch (bookActivity.getSettingInfo().getFlipPageModel()) {
            case 0:
                flipPage = new SimulationFlipPage2D((int) this.bookActivity.getBookPaint().srcWidth, (int) this.bookActivity.getBookPaint().srcHeight, bookActivity.getSettingInfo().getBgColor());
                break;

            case 1:
                flipPage = new HorizontalFlipPage2D((int) this.bookActivity.getBookPaint().srcWidth, (int) this.bookActivity.getBookPaint().srcHeight);
                break;

            default:
                flipPage = new SimulationFlipPage2D((int) this.bookActivity.getBookPaint().srcWidth, (int) this.bookActivity.getBookPaint().srcHeight, bookActivity.getSettingInfo().getBgColor());
        }

        flipPage.setCallBack(new FlipPageCallBack() {

            @Override
            public void callBackRepaint() {
                repaint(false);
            }

            @Override
            public void animationDrawEnd() {
            }

            // flag is true when the flip completed, and only then are bitmaps rotated; in every
            // case the work runs on the main looper, then the animation flag is cleared and the
            // page redrawn.
            @Override
            public void finish(final boolean flag) {

                Handler handler = new Handler(bookActivity.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (flag) {
                                // Forward flip rotates the references left: old current becomes
                                // previous, old next becomes current, and the old previous bitmap
                                // lands in the next slot, where it is recycled and replaced.
                                if (isFlipNextPage) {
                                    Bitmap temp = preBitmap;
                                    preBitmap = curBitmap;
                                    curBitmap = nextBitmap;
                                    nextBitmap = temp;

                                    try {

                                        if (nextBitmap != null) {
                                            nextBitmap.recycle();
                                            nextBitmap = null;
                                        }

                                        // The manager is advanced before getNextSrc is read, so
                                        // the rendered bitmap is the page after the new current
                                        // one; if either step throws, the next slot stays null.
                                        bookActivity.getBookManage().composeNext();

                                        nextBitmap = getScrBitmap(bookActivity.getBookManage().getNextSrc());

                                    } catch (Exception e) {
                                        nextBitmap = null;
                                    }
                                    // 获取当前最新页面章节编号
                                    int cur_chapterNum = 0;
                                    // Chapter numbers start at 0, meaning unknown. Caching starts
                                    // only when both are non-zero and differ, e.g. current 5 and
                                    // previous 4 after flipping forward into chapter 5.
                                    int pre_chapterNum = 0;
                                    try {
                                        // 获取当前最新页面章节编号
                                        ScreenInfo scrInfo = bookActivity.getBookManage().getCurSrc();
                                        if (scrInfo != null) {
                                            ChapterInfo ci = scrInfo.getChapter();
                                            if (ci != null) {
                                                cur_chapterNum = ci.getChapterNum();
                                            }
                                            if (cur_chapterNum != 0) {
                                                // 获取前一页章节编号
                                                scrInfo = bookActivity.getBookManage().getPreSrc();
                                                if (scrInfo != null) {
                                                    ci = scrInfo.getChapter();
                                                    if (ci != null) {
                                                        pre_chapterNum = ci.getChapterNum();
                                                    }
                                                    if (pre_chapterNum != 0 && cur_chapterNum != pre_chapterNum) {
                                                        // 向下翻页遇到章节变化后触发
                                                        bookActivity.startCacheText();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // Backward flip rotates right: old current becomes next, old
                                    // previous becomes current, and the old next bitmap is
                                    // recycled in the previous slot before the new previous page
                                    // is rendered.
                                    Bitmap temp = nextBitmap;
                                    nextBitmap = curBitmap;
                                    curBitmap = preBitmap;
                                    preBitmap = temp;

                                    try {

                                        if (preBitmap != null) {
                                            preBitmap.recycle();
                                            preBitmap = null;
                                        }

                                        // Composed before getPreSrc is read, so the rendered
                                        // bitmap is the page before the new current one; on
                                        // failure the previous slot stays null.
                                        bookActivity.getBookManage().composePre();

                                        preBitmap = getScrBitmap(bookActivity.getBookManage().getPreSrc());

                                    } catch (Exception e) {
                                        preBitmap = null;
                                    }
                                    int cur_chapterNum = 0;
                                    int next_chapterNum = 0;
                                    try {
                                        // 获取当前最新页面章节编号
                                        ScreenInfo scrInfo = bookActivity.getBookManage().getCurSrc();
                                        if (scrInfo != null) {
                                            ChapterInfo ci = scrInfo.getChapter();
                                            if (ci != null) {
                                                cur_chapterNum = ci.getChapterNum();
                                            }
                                            if (cur_chapterNum != 0) {
                                                // 获取后一页章节编号
                                                scrInfo = bookActivity.getBookManage().getNextSrc();
                                                if (scrInfo != null) {
                                                    ci = scrInfo.getChapter();
                                                    if (ci != null) {
                                                        next_chapterNum = ci.getChapterNum();
                                                    }
                                                    // Mirror of the forward check: current 4 with next 5
                                                    // means the flip went back across the start of
                                                    // chapter 5.
                                                    if (next_chapterNum != 0 && cur_chapterNum != next_chapterNum) {
                                                        // 向上翻页遇到章节变化后触发
                                                        bookActivity.startCacheText();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Gives the rotated set to the flip object so the next animation
                                // starts from the new pages; skipped for a cancelled flip.
                                flipPage.setBitmap(curBitmap, preBitmap, nextBitmap);
                            }

                            // Also cleared in the catch below, so an exception during rotation
                            // does not leave the flag set.
                            isFlipPageAnimation = false;
                            repaint(false);

                        } catch (Exception e) {
                            e.printStackTrace();
                            isFlipPageAnimation = false;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void repaint(boolean doubleFlag) {
        // doubleFlag is not used here. lockCanvas can return null, for example before the surface
        // exists, and then nothing is drawn; the canvas is posted in finally only if it was
        // obtained, even when drawing threw.
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                myDraw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void myDraw(Canvas canvas) {
        try {
            // With a flip object it draws the three page bitmaps; without one the background
            // bitmap is copied at the origin; with neither, the canvas is posted as locked.
            if (flipPage != null) {
                flipPage.onDraw(canvas, preBitmap, curBitmap, nextBitmap);
            } else if (bgBitmap != null) {
                canvas.drawBitmap(bgBitmap, 0, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bookActivity.getDialogManage().closeMenuBar();
        // A size different from the stored screen size is saved first; the rebuild below is
        // skipped on the first size change, without a flip object, or while the book is opening.
        if (w != bookActivity.getBookPaint().srcWidth || h != bookActivity.getBookPaint().srcHeight) {
            bookActivity.getBookPaint().srcWidth = w;
            bookActivity.getBookPaint().srcHeight = h;

            if (!firstSufaceChange && flipPage != null && !bookActivity.openbookFlag) {

                // initImage and the paint reset run before setScreenSize and flushSrc, so the
                // refreshed page is laid out for the new size.
                initImage();

                bookActivity.getBookPaint().reset(bookActivity.getSettingInfo());

                flipPage.setScreenSize(w, h);

                try {
                    flushSrc(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else {
            // Same size: only the flip object is resized and the page refreshed, without
            // rebuilding images or layout.
            if (!firstSufaceChange && flipPage != null && !bookActivity.openbookFlag) {
                flipPage.setScreenSize(w, h);
                try {
                    flushSrc(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Cleared after the first call, so the first size change only records the size.
        firstSufaceChange = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Draws as soon as the surface exists, because lockCanvas gives no canvas before then.
        this.repaint(false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }
}
