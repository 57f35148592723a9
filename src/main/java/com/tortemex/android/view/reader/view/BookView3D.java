/*
 * Renders reader pages through OpenGL ES, using three BookPage objects (previous, curling, next)
 * whose textures the flip animation draws. initAnimation sets their background colour, builds a
 * flip object for the configured model and installs a callback. That callback's finish rotates the
 * shared page bitmaps, composes and renders the newly exposed neighbour page, passes only that
 * page to the flip object, and starts text caching on a chapter change. repaint only requests a
 * render; onDrawFrame clears to the background colour, lets the flip object draw and can schedule
 * one extra frame. onSurfaceChanged sets an orthographic projection, deletes page textures and
 * refreshes the page, rebuilding images and layout when the display size changed.
 */
package com.tortemex.android.view.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.view.reader.model.ScreenInfo;
import com.tortemex.android.view.reader.view.animation.BookPage;
import com.tortemex.android.view.reader.view.animation.FlipPageCallBack;
import com.tortemex.android.view.reader.view.animation.HorizontalFlipPage3D;
import com.tortemex.android.view.reader.view.animation.SimulationFlipPage3D;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BookView3D extends BookView implements GLSurfaceView.Renderer {
    protected BookPage mPageNext;
    protected BookPage mPageCurl;
    protected BookPage mPagePre;
    /**
     * Line count passed to each of the three BookPage constructors.
     */
    protected int mMaxLineNum = 20;
    /**
     * Captured in onSurfaceChanged so onPause can delete textures; while it is still null, onPause
     * deletes nothing.
     */
    private GL10 gl = null;

    public BookView3D(Context context) {
        super(context);
        setRenderer(this);
        // Frames are drawn only after requestRender, which repaint issues.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // The three pages are created once and passed to every flip object initAnimation builds,
        // so switching flip model reuses the same page objects.
        mPageNext = new BookPage(mMaxLineNum);
        mPageCurl = new BookPage(mMaxLineNum);
        mPagePre = new BookPage(mMaxLineNum);
    }

    @Override
    public void onPause() {
        if (this.isFlipPageAnimation) {
            this.isFlipPageAnimation = false;
        }

        // Texture deletion is queued onto the GL thread with queueEvent before the superclass
        // pauses; a count of 1 deletes only the first id of each page's array.
        queueEvent(new Runnable() {
            @Override
            public synchronized void run() {
                try {
                    if (gl != null) {
                        if (mPagePre != null) {
                            gl.glDeleteTextures(1, mPagePre.getTextureIds(), 0);
                        }
                        if (mPageCurl != null) {
                            gl.glDeleteTextures(1, mPageCurl.getTextureIds(), 0);
                        }
                        if (mPageNext != null) {
                            gl.glDeleteTextures(1, mPageNext.getTextureIds(), 0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        super.onPause();
    }

    @Override
    public void initAnimation() {
        // The previous flip object is cleaned before it is replaced.
        if (flipPage != null) {
            flipPage.clean();
        }

        mPagePre.setBgColor(this.bookActivity.getSettingInfo().getBgColor());
        mPageCurl.setBgColor(this.bookActivity.getSettingInfo().getBgColor());
        mPageNext.setBgColor(this.bookActivity.getSettingInfo().getBgColor());

        flipPage = null;

        // Model 0 selects the simulated curl, 1 the horizontal flip, and any other value falls
        // back to the curl; all share the same three pages.
        switch (bookActivity.getSettingInfo().getFlipPageModel()) {
            case 0:
                flipPage = new SimulationFlipPage3D((int) this.bookActivity.getBookPaint().srcWidth, (int) this.bookActivity.getBookPaint().srcHeight,
                        mPagePre, mPageCurl, mPageNext);
                break;

            case 1:
                flipPage = new HorizontalFlipPage3D((int) this.bookActivity.getBookPaint().srcWidth, (int) this.bookActivity.getBookPaint().srcHeight, mPagePre, mPageCurl, mPageNext);
                break;

            default:
                flipPage = new SimulationFlipPage3D((int) this.bookActivity.getBookPaint().srcWidth, (int) this.bookActivity.getBookPaint().srcHeight,
                        mPagePre, mPageCurl, mPageNext);
                break;
        }

        // All three slots start as the background bitmap until real pages are supplied.
        flipPage.setBitmap(bgBitmap, bgBitmap, bgBitmap);

        flipPage.setCallBack(new FlipPageCallBack() {

            @Override
            public void callBackRepaint() {
                try {
                    repaint(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void animationDrawEnd() {
                // The animation flag is cleared here, when drawing of the animation ends, not in
                // finish.
                isFlipPageAnimation = false;
            }

            // Runs directly on the caller's thread rather than being posted; a cancelled flip
            // (flag false) changes nothing.
            @Override
            public void finish(final boolean flag) {

                if (flag) {
                    try {

                        // Forward flip: old current becomes previous, old next becomes current,
                        // and the old previous bitmap is recycled in the next slot before the page
                        // after the new current one is composed and rendered.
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

                                bookActivity.getBookManage().composeNext();

                                nextBitmap = getScrBitmap(bookActivity.getBookManage().getNextSrc());
                            } catch (Exception e) {
                                nextBitmap = null;
                            }

                            // Passes null for the other two slots and supplies only the new next
                            // page, using bgBitmap when rendering failed.
                            if (nextBitmap != null) {
                                flipPage.setBitmap(null, null, nextBitmap);
                            } else {
                                flipPage.setBitmap(null, null, bgBitmap);
                            }
                            // 获取当前最新页面章节编号
                            int cur_chapterNum = 0;
                            // Caching starts only when both chapter numbers are non-zero and
                            // differ, e.g. current 5 and previous 4 after flipping forward into
                            // chapter 5.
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
                            // Backward flip: old current becomes next, old previous becomes
                            // current, and the old next bitmap is recycled in the previous slot
                            // before the page before the new current one is rendered.
                            Bitmap temp = nextBitmap;
                            nextBitmap = curBitmap;
                            curBitmap = preBitmap;
                            preBitmap = temp;

                            try {

                                if (preBitmap != null) {
                                    preBitmap.recycle();
                                    preBitmap = null;
                                }

                                bookActivity.getBookManage().composePre();

                                preBitmap = getScrBitmap(bookActivity.getBookManage().getPreSrc());

                            } catch (Exception e) {
                                preBitmap = null;
                            }

                            // Only the previous slot is supplied, with bgBitmap when rendering
                            // failed.
                            if (preBitmap != null) {
                                flipPage.setBitmap(null, preBitmap, null);
                            } else {
                                flipPage.setBitmap(null, bgBitmap, null);
                            }
                            // 获取当前最新页面章节编号
                            int cur_chapterNum = 0;
                            // Mirror of the forward check: current 4 with next 5 means the flip
                            // went back across the start of chapter 5.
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Set by repaint(true) and consumed in onDrawFrame to request one follow-up frame.
     */
    private boolean rePaintFlag = false;

    @Override
    public void repaint(boolean doubleFlag) {

        // Several requestRender calls before a frame yield a single frame, so a second frame is
        // asked for from onDrawFrame via this flag instead.
        rePaintFlag = doubleFlag;
        requestRender();
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        int bgColor = this.bookActivity.getSettingInfo().getBgColor();
        // Channels 0–255 are scaled to 0–1, e.g. a red of 255 gives 1.0f and 128 gives about
        // 0.502f.
        gl.glClearColor(Color.red(bgColor) / 255.0f, Color.green(bgColor) / 255.0f, Color.blue(bgColor) / 255.0f, Color.alpha(bgColor) / 255.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();

        if (flipPage != null) {
            flipPage.onDraw(gl);
        }

        // Called after each frame is drawn, on the GL thread.
        bookActivity.removeFrontView();

        // The flag is cleared before repaint(false), so exactly one extra frame is requested and
        // it does not loop.
        if (rePaintFlag) {
            rePaintFlag = false;
            repaint(false);
        }
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {

        this.gl = gl;

        // 重设图形上下文的大小和形状来响应屏幕大小的改变
        int displayWidth = bookActivity.getWindowManager().getDefaultDisplay().getWidth();
        // The viewport uses the display size minus the notification height, not the width and
        // height arguments; e.g. 1080×1920 with notificationHeight 72 gives 1080×1848.
        int displayHeight = bookActivity.getWindowManager().getDefaultDisplay().getHeight() - this.bookActivity.getBookPaint().notificationHeight;

        gl.glViewport(0, 0, displayWidth, displayHeight);

        // x spans −ratio to ratio and y spans −1 to 1, so one unit is the same length on both
        // axes; for 1080×1848 the ratio is about 0.584.
        float ratio = (float) displayWidth / displayHeight;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        GLU.gluOrtho2D(gl, -ratio, ratio, -1, 1);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Closing the menu bar is posted to the UI thread because this method runs on the GL
        // thread.
        bookActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                bookActivity.getDialogManage().closeMenuBar();
            }
        });

        try {

            // Page textures are deleted on every surface change, each guarded against a null id
            // array.
            if (mPagePre != null && mPagePre.getTextureIds() != null) {
                gl.glDeleteTextures(1, mPagePre.getTextureIds(), 0);
            }
            if (mPageCurl != null && mPageCurl.getTextureIds() != null) {
                gl.glDeleteTextures(1, mPageCurl.getTextureIds(), 0);
            }
            if (mPageNext != null && mPageNext.getTextureIds() != null) {
                gl.glDeleteTextures(1, mPageNext.getTextureIds(), 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A size change is detected when the background bitmap no longer matches the display or
        // when the stored screen size differs.
        boolean myFlag = false;
        if (bgBitmap != null && (displayWidth != bgBitmap.getWidth() || displayHeight != bgBitmap.getHeight())) {
            myFlag = true;
        }

        if (myFlag || (displayWidth != this.bookActivity.getBookPaint().srcWidth || displayHeight != this.bookActivity.getBookPaint().srcHeight)) {

            this.bookActivity.getBookPaint().srcWidth = displayWidth;
            this.bookActivity.getBookPaint().srcHeight = displayHeight;

            // On the first change or while the book is opening only the size is stored; otherwise
            // images and layout are rebuilt before the page is refreshed.
            if (!firstSufaceChange && !bookActivity.openbookFlag) {
                initImage();

                bookActivity.getBookPaint().reset(bookActivity.getSettingInfo());

                try {
                    flushSrc(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Same size: the page is refreshed without rebuilding images or layout, under the same
            // first-change and opening checks.
            if (!firstSufaceChange && !bookActivity.openbookFlag) {
                try {
                    flushSrc(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The flip object is resized in every branch, after any refresh.
        if (flipPage != null) {
            flipPage.setScreenSize(displayWidth, displayHeight);
        }
        firstSufaceChange = false;
        // Makes the next onDrawFrame request one more frame.
        rePaintFlag = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1f);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        // Depth testing and, below, back-face culling are disabled, so page geometry draws in
        // submission order with both faces visible.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        // 禁用背面剔除
        gl.glDisable(GL10.GL_CULL_FACE);
    }
}
