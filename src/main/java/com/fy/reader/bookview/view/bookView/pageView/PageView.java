/*
 * Renders book pages into bitmaps with Canvas and hands them to an OpenGL page-flip animation
 * drawn on this surface. A PageProvider supplies the current, next and previous pages. updatePages
 * renders all three and passes them to the FlipPage. After a completed turn, the listener built in
 * initFlip rotates the three bitmaps and renders only the newly exposed neighbour. Touches go
 * through handleTouch, which picks a direction via shouldFlip and startFlip and reports impossible
 * turns to the provider. Frames are drawn only on request, and the provider must be set through
 * setListener before updatePages, which uses it without a null check.
 */
package com.fy.reader.bookview.view.bookView.pageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melrevia.common.utils.ScreenUtil;
import com.fy.reader.bookview.R;
import com.fy.reader.bookview.view.bookView.flipAnim.FlipAnimListener;
import com.fy.reader.bookview.view.bookView.flipAnim.FlipPage;
import com.fy.reader.bookview.view.bookView.flipAnim.HorizontalFlipAnim;
import com.fy.reader.bookview.view.bookView.flipAnim.SimulationFlipAnim;
import com.fy.reader.bookview.view.bookView.parser.model.ChapterInfo;
import com.fy.reader.bookview.view.bookView.parser.model.Chapter;
import com.fy.reader.bookview.view.bookView.parser.model.Paragraph;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PageView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * The same count is passed to each of the three PageManager instances built in the
     * constructor.
     */
    private final int textureCount = 20;
    protected PageProvider provider;
    protected PageConfig style;
    /**
     * These bitmaps are owned here. Each one is recycled before it is replaced and again in
     * release. A null neighbour means no page in that direction, which startFlip treats as a
     * blocked turn.
     */
    private Bitmap prevPageBitmap;
    private Bitmap nextPageBitmap;
    private Bitmap bookmarkIcon = null;
    private Bitmap currentPageBitmap = null;

    /**
     * Captured in onSurfaceChanged so the runnable queued by onPause can delete textures; it stays
     * null until the surface first changes.
     */
    private GL10 gl = null;

    //时间格式
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    //是否翻动
    public boolean flipping = false;
    /**
     * Set true only when a release commits a turn. It is cleared on touch down, on a blocked turn,
     * when the animation ends, and on pause.
     */
    public boolean pageTurning = false;
    //无可翻页面
    public boolean flipBlocked = false;
    //翻页方向
    public boolean flipForward = true;
    /**
     * Holds the direction chosen by the last startFlip call; onPageTurned reads it to decide which
     * way to rotate the bitmaps.
     */
    public boolean turningForward = false;

    public FlipPage pageFlip = null;
    /**
     * initFlip and shouldFlip both switch on this mode, so a new mode needs a case in both.
     */
    private FlipPage.FlipPageMode flipMode = FlipPage.FlipPageMode.SimulationFlipPage;

    /**
     * When true, onDrawFrame requests one more frame and clears the flag, so a full update is
     * drawn twice.
     */
    private boolean surfaceReady = false;

    /**
     * The texture managers must exist before initFlip because the animations are built with them,
     * and style must exist before they get its background colour. RENDERMODE_WHEN_DIRTY means
     * frames appear only after requestRender.
     */
    public PageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setWillNotDraw(false);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        style = new PageConfig(context);
        bookmarkIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.fy_book_mark_icon_h);
        prevTexture = new PageManager(textureCount);
        nextTexture = new PageManager(textureCount);
        curTexture = new PageManager(textureCount);
        curTexture.setBackgroundColor(style.backgroundColor);
        nextTexture.setBackgroundColor(style.backgroundColor);
        prevTexture.setBackgroundColor(style.backgroundColor);
        initFlip();
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(style.backgroundColor);
        // The whole page is filled with the plain colour first, so the page stays painted when the
        // background bitmap is missing or recycled.
        canvas.drawRect(0, 0, style.width, style.height, paint);
        Bitmap bitmap = style.getBackgroundBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /**
     * 绘制文字
     */
    private void drawParagraphs(Canvas canvas, Chapter chapter) {
        // Each paragraph draws itself with the shared content paint, and null entries are skipped.
        int size = chapter.getParagraphCount();
        for (int i = 0; i < size; i++) {
            Paragraph paragraph = chapter.getParagraph(i);
            if (paragraph != null) {
                paragraph.draw(canvas, style.contentPaint);
            }
        }
    }

    /**
     * 滑动切换
     */
    private float touchStartX = 0.0f;
    /**
     * The horizontal distance in pixels, converted from 10dp, that turns a tap into a swipe.
     */
    private final int swipeThreshold = ScreenUtil.dpToPx(10.0F);

    /**
     * Returns false only when startFlip refuses a turn. Once flipping is set, the method returns
     * true without deciding again, so the first decision fixes the direction for the whole
     * gesture.
     */
    private boolean shouldFlip(float x, float y) {
        boolean bool = true;
        try {
            if (!flipping) {
                switch (flipMode) {
                    case SimulationFlipPage:
                        // Picks the screen half. With width 1080, x=300 gives 600/1080 = 0 (left)
                        // and x=700 gives 1400/1080 = 1 (right). On the left half a rightward
                        // swipe goes back, a leftward one goes forward and a tap goes back; the
                        // right half always goes forward. x equal to the width yields 2, which
                        // matches no case and returns true without starting a flip.
                        switch ((int) ((x * 2) / getWidth())) {
                            case 0:
                                if ((x - touchStartX) > swipeThreshold) {
                                    if (!startFlip(false)) {
                                        bool = false;
                                    }
                                } else if ((x - touchStartX) < -swipeThreshold) {
                                    if (!startFlip(true)) {
                                        bool = false;
                                    }
                                } else {
                                    if (!startFlip(false)) {
                                        bool = false;
                                    }
                                }
                                break;
                            case 1:
                                if (!startFlip(true)) {
                                    bool = false;
                                }
                                break;
                        }
                        break;
                    case HorizontalFlipPage:
                        // In horizontal mode the swipe distance decides first, and the screen half
                        // is used only when the finger moved no more than the threshold.
                        if ((x - touchStartX) > swipeThreshold) {
                            if (!startFlip(false)) {
                                bool = false;
                            }
                        } else if ((x - touchStartX) < -swipeThreshold) {
                            if (!startFlip(true)) {
                                bool = false;
                            }
                        } else {
                            switch ((int) ((x * 2) / getWidth())) {
                                case 0:
                                    if (!startFlip(false)) {
                                        bool = false;
                                    }
                                    break;
                                case 1:
                                    if (!startFlip(true)) {
                                        bool = false;
                                    }
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }


    /**
     * A forward turn needs nextPageBitmap and a backward turn needs prevPageBitmap. When the
     * bitmap is missing, the direction is stored in flipForward for provider.onNoPage, flipBlocked
     * is set, and the rest of the gesture is ignored.
     */
    private boolean startFlip(boolean forward) {
        this.turningForward = forward;
        if (forward) {
            if (this.nextPageBitmap != null) {
                this.flipping = true;
                this.pageFlip.setFlipEnabled(forward);
            } else {
                this.flipForward = forward;
                this.flipBlocked = true;
                this.pageTurning = false;
                return false;
            }
        } else if (this.prevPageBitmap != null) {
            this.flipping = true;
            this.pageFlip.setFlipEnabled(forward);
        } else {
            this.flipForward = forward;
            this.flipBlocked = true;
            this.pageTurning = false;
            return false;
        }
        return true;
    }


    /**
     * Caps the title at width / titleSize characters using integer division. With width 1080 and
     * titleSize 40 the limit is 27, so a longer title keeps its first 27 characters followed by
     * "...". The baseline sits one title size below the top margin.
     */
    private void drawTitle(Canvas canvas, Chapter chapter) {
        String title = chapter.getChapterInfo().getTitle();
        if (title.length() > style.width / style.titleSize) {
            title = title.substring(0, style.width / style.titleSize) + "...";
        }
        style.titlePaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, style.marginLeft, style.marginTop + style.titleSize, style.titlePaint);
    }


    /**
     * Passing true makes onDrawFrame request one extra frame after this one.
     */
    private void requestDraw(boolean surfaceReady) {
        this.surfaceReady = surfaceReady;
        requestRender();
    }

    /**
     * Any earlier animation is reset and dropped first. All three slots start with the background
     * bitmap until updatePages supplies real pages.
     */
    private void initFlip() {
        if (pageFlip != null) {
            pageFlip.reset();
            pageFlip = null;
        }
        switch (flipMode) {
            case HorizontalFlipPage:
                pageFlip = new HorizontalFlipAnim(style.width, style.height, curTexture, nextTexture, prevTexture);
                break;
            case SimulationFlipPage:
                pageFlip = new SimulationFlipAnim(style.width, style.height, curTexture, nextTexture, prevTexture);
                break;
            default:
                break;
        }
        pageFlip.setPages(style.getBackgroundBitmap(), style.getBackgroundBitmap(), style.getBackgroundBitmap());
        pageFlip.setListener(new FlipAnimListener() {
            @Override
            public void onRequestRender() {
                try {
                    // Passes false, so animation frames never trigger the extra frame used after a
                    // full update.
                    requestDraw(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageTurned(boolean forward) {
                // Only a callback with forward true rotates pages; the direction of the rotation
                // comes from turningForward.
                if (forward) {
                    try {
                        if (turningForward) {
                            // The pages rotate forward. With prev, current, next = A, B, C, the
                            // result is B, C and the old A in the next slot. A is then recycled
                            // and replaced by a freshly rendered page D.
                            Bitmap result = prevPageBitmap;
                            prevPageBitmap = currentPageBitmap;
                            currentPageBitmap = nextPageBitmap;
                            nextPageBitmap = result;

                            try {
                                if (nextPageBitmap != null) {
                                    nextPageBitmap.recycle();
                                    nextPageBitmap = null;
                                }
                                // The provider must advance before getNextPage so that the new
                                // neighbour is taken relative to the new position.
                                provider.toNextPage();
                                Chapter nextChapter = provider.getNextPage();
                                nextPageBitmap = renderPage(nextChapter, true);
                            } catch (Exception e) {
                                // A failed render leaves next null, so forward turns stay blocked
                                // until updatePages runs again.
                                nextPageBitmap = null;
                            }

                            if (nextPageBitmap != null) {
                                // Only the next slot is supplied; the setPages argument order is
                                // current, previous, next, as in updatePages.
                                pageFlip.setPages(null, null, nextPageBitmap);
                            } else {
                                pageFlip.setPages(null, null, style.getBackgroundBitmap());
                            }

                            try {
                                Chapter chapter = provider.getCurrentPage();
                                if (chapter != null) {
                                    ChapterInfo info = chapter.getChapterInfo();
                                    if ((info != null ? info.getIndex() : 0) != 0) {
                                        chapter = provider.getPreviousPage();
                                        if (chapter != null) {
                                            info = chapter.getChapterInfo();
                                            if (info != null) {
                                                info.getIndex();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // The backward mirror of the forward case: the old next bitmap lands
                            // in the previous slot, is recycled and is replaced by the page before
                            // the new current one.
                            Bitmap result = nextPageBitmap;
                            nextPageBitmap = currentPageBitmap;
                            currentPageBitmap = prevPageBitmap;
                            prevPageBitmap = result;

                            try {
                                if (prevPageBitmap != null) {
                                    prevPageBitmap.recycle();
                                    prevPageBitmap = null;
                                }
                                // The provider steps back before getPreviousPage for the same
                                // reason the forward case advances first.
                                provider.toPreviousPage();
                                Chapter prevChapter = provider.getPreviousPage();
                                prevPageBitmap = renderPage(prevChapter, true);
                            } catch (Exception e) {
                                prevPageBitmap = null;
                            }

                            if (prevPageBitmap != null) {
                                // Only the previous slot is supplied, with the background bitmap
                                // used when rendering failed.
                                pageFlip.setPages(null, prevPageBitmap, null);
                            } else {
                                pageFlip.setPages(null, style.getBackgroundBitmap(), null);
                            }

                            try {
                                Chapter chapter = provider.getCurrentPage();
                                if (chapter != null) {
                                    ChapterInfo info = chapter.getChapterInfo();
                                    if ((info != null ? info.getIndex() : 0) != 0) {
                                        chapter = provider.getNextPage();
                                        if (chapter != null) {
                                            info = chapter.getChapterInfo();
                                            if (info != null) {
                                                info.getIndex();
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

            @Override
            public void onAnimationEnd() {
                pageTurning = false;
            }
        });
    }

    /**
     * The clock sits on the left and the provider's progress text on the right, both on the
     * baseline one bottom margin above the page edge. The time is fixed when the bitmap is
     * rendered.
     */
    private void drawHeaderFooter(Canvas canvas, Chapter chapter) {
        style.infoPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(timeFormat.format(new Date()), style.marginLeft, style.height - style.marginBottom, style.infoPaint);


        style.infoPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(chapter.getProgressText(), style.width - style.marginRight, style.height - style.marginBottom, style.infoPaint);
    }


    /**
     * The icon is drawn at the top, 20dp in from the screen's right edge. A failure only skips the
     * icon, so the page still renders.
     */
    private void drawBookmark(Canvas canvas, Chapter chapter) {
        try {
            if (provider.isBookmarked(chapter)) {
                canvas.drawBitmap(bookmarkIcon, ScreenUtil.getScreenWidth() - bookmarkIcon.getWidth() - ScreenUtil.dpToPx(20.0F), 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制页面
     */
    public Bitmap renderPage(Chapter chapter, boolean mark) {
        // Returns null for a null chapter or on any drawing failure, and callers treat null as a
        // missing neighbour. The layers are drawn in order, so the bookmark ends up on top of the
        // header and text. The CLEAR pass is painted over by the full-size rectangle in
        // drawBackground.
        Bitmap bitmap = null;
        try {
            if (chapter != null) {
                bitmap = Bitmap.createBitmap(this.style.width, this.style.height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(this.style.backgroundColor, PorterDuff.Mode.CLEAR);
                drawBackground(canvas);
                drawParagraphs(canvas, chapter);
                drawTitle(canvas, chapter);
                drawHeaderFooter(canvas, chapter);
                if (mark) {
                    drawBookmark(canvas, chapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns false and leaves every bitmap untouched when the provider has no current page. A
     * missing neighbour is shown by the animation as the background bitmap, but its field stays
     * null, so startFlip still blocks turns toward it.
     */
    public synchronized boolean updatePages() {
        boolean result = true;
        Chapter chapter = provider.getCurrentPage();
        if (chapter != null) {
            if (currentPageBitmap != null) {
                currentPageBitmap.recycle();
                currentPageBitmap = null;
            }
            currentPageBitmap = renderPage(chapter, true);
            // The animation always gets a non-null current page, falling back to the background.
            Bitmap current = currentPageBitmap == null ? style.getBackgroundBitmap() : currentPageBitmap;

            // 渲染下页
            Bitmap next;
            try {
                if (nextPageBitmap != null) {
                    nextPageBitmap.recycle();
                    nextPageBitmap = null;
                }
                Chapter nextChapter = provider.getNextPage();
                nextPageBitmap = renderPage(nextChapter, true);
                next = nextPageBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                next = null;
            }
            if (next == null) {
                next = style.getBackgroundBitmap();
            }

            // 渲染上页
            Bitmap prev;
            try {
                if (prevPageBitmap != null) {
                    prevPageBitmap.recycle();
                    prevPageBitmap = null;
                }
                Chapter prevChapter = provider.getPreviousPage();
                prevPageBitmap = renderPage(prevChapter, true);
                prev = prevPageBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                prev = null;
            }

            if (prev == null) {
                prev = style.getBackgroundBitmap();
            }

            // The argument order is current, previous, next. requestDraw(true) then produces two
            // frames.
            pageFlip.setPages(current, prev, next);
            requestDraw(true);

        } else {
            result = false;
        }
        return result;
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture; exceptions are
     * swallowed.
     */
    public boolean handleTouch(MotionEvent event) {
        try {
            switch (event.getAction()) {
                // Each gesture starts from a clean state, clearing any block or flip left by the
                // previous gesture.
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    pageTurning = false;
                    flipping = false;
                    flipBlocked = false;
                    pageFlip.startFlip(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are ignored until the finger has travelled past the threshold. For
                    // example, with a 30px threshold a 20px drift does nothing.
                    if (!flipping && Math.abs(event.getX() - touchStartX) <= swipeThreshold) {
                        break;
                    }
                    // After a turn is blocked, later moves in the same gesture are ignored.
                    if (!flipBlocked) {
                        if (shouldFlip(event.getX(), event.getY())) {
                            pageFlip.moveFlip(event.getX(), event.getY());
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!flipBlocked) {
                        // A plain tap reaches its direction decision here, chosen by which half of
                        // the screen was tapped.
                        if (shouldFlip(event.getX(), event.getY())) {
                            pageTurning = true;
                            pageFlip.endFlip(event.getX(), event.getY());
                        } else {
                            pageTurning = false;
                            // The provider is told which direction had no page, using the
                            // direction stored by startFlip.
                            provider.onNoPage(flipForward);
                        }
                    } else {
                        pageTurning = false;
                        provider.onNoPage(flipForward);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * After release, style is null, so methods that read it without a check, such as onDrawFrame
     * and setTheme, must not run again.
     */
    public void release() {
        try {
            if (style != null) {
                style.release();
                style = null;
            }
            if (prevPageBitmap != null) {
                prevPageBitmap.recycle();
                prevPageBitmap = null;
            }
            if (nextPageBitmap != null) {
                nextPageBitmap.recycle();
                nextPageBitmap = null;
            }
            if (currentPageBitmap != null) {
                currentPageBitmap.recycle();
                currentPageBitmap = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public PageConfig getPaint() {
        return this.style;
    }

    /**
     * Converts the ARGB background colour to 0..1 channels; a red value of 245 gives 245/255 ≈
     * 0.96.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        int color = this.style.backgroundColor;
        float red = (float) Color.red(color) / 255.0F;
        float green = (float) Color.green(color) / 255.0F;
        float blue = (float) Color.blue(color) / 255.0F;
        float alpha = (float) Color.alpha(color) / 255.0F;
        gl.glClearColor(red, green, blue, alpha);
        gl.glClear(16384 | 256);
        gl.glLoadIdentity();
        if (this.pageFlip != null) {
            this.pageFlip.drawFrame(gl);
        }

        // Consumes the flag set by requestDraw(true), requesting exactly one follow-up frame.
        if (this.surfaceReady) {
            this.requestDraw(false);
        }

    }

    @Override
    public void onPause() {
        if (this.pageTurning) {
            this.pageTurning = false;
        }

        // The texture deletion is queued onto the GL thread, because GL calls must run there, and
        // it is queued before super.onPause. One id, at offset 0, is deleted from each manager's
        // array.
        this.queueEvent(new Runnable() {
            @Override
            public synchronized void run() {
                try {
                    if (PageView.this.gl != null) {
                        if (PageView.this.curTexture != null) {
                            PageView.this.gl.glDeleteTextures(1, PageView.this.curTexture.getTextureIds(), 0);
                        }

                        if (PageView.this.nextTexture != null) {
                            PageView.this.gl.glDeleteTextures(1, PageView.this.nextTexture.getTextureIds(), 0);
                        }

                        if (PageView.this.prevTexture != null) {
                            PageView.this.gl.glDeleteTextures(1, PageView.this.prevTexture.getTextureIds(), 0);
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
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        // The passed width and height are ignored in favour of the screen size. For a 1080×2340
        // screen the aspect ratio is ≈ 0.4615, so the x axis spans -0.4615 to 0.4615 while y spans
        // -1 to 1.
        this.gl = gl;
        int screenWidth = ScreenUtil.getScreenWidth();
        height = ScreenUtil.getScreenHeight();
        gl.glViewport(0, 0, screenWidth, height);

        float hw = (float) screenWidth / height;
        gl.glMatrixMode(5889);
        gl.glLoadIdentity();
        GLU.gluOrtho2D(gl, -hw, hw, -1.0F, 1.0F);
        gl.glMatrixMode(5888);
        gl.glLoadIdentity();

        try {
            // Here the texture id arrays are checked for null, unlike in onPause.
            if (this.curTexture != null && this.curTexture.getTextureIds() != null) {
                gl.glDeleteTextures(1, this.curTexture.getTextureIds(), 0);
            }

            if (this.nextTexture != null && this.nextTexture.getTextureIds() != null) {
                gl.glDeleteTextures(1, this.nextTexture.getTextureIds(), 0);
            }

            if (this.prevTexture != null && this.prevTexture.getTextureIds() != null) {
                gl.glDeleteTextures(1, this.prevTexture.getTextureIds(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap = style.getBackgroundBitmap();
        boolean needRedraw = false;
        // A redraw is needed when the background bitmap exists and differs from the screen size,
        // or when the stored page size differs from the screen. For example, moving from 1080×1920
        // to 1080×2340 updates the style size and reloads the provider.
        if (bitmap == null || screenWidth == bitmap.getWidth() && height == bitmap.getHeight()) {
            if (screenWidth != this.style.width || height != this.style.height) {
                needRedraw = true;
            }
        } else {
            needRedraw = true;
        }

        if (needRedraw) {
            style.width = screenWidth;
            style.height = height;
            try {
                this.provider.reload(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (pageFlip != null) {
            this.pageFlip.setViewSize(screenWidth, height);
        }
        // Setting this flag makes the next drawn frame request one more.
        surfaceReady = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glShadeModel(7425);
        gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        gl.glHint(3152, 4353);
        gl.glHint(3152, 4354);
        gl.glHint(3154, 4354);
        gl.glHint(3155, 4354);
        gl.glEnable(2848);
        gl.glDisable(2929);
        gl.glDisable(2884);
    }

    /**
     * Forwarded only while the style exists, so it is ignored after release.
     */
    public void setFontLine(float f1, float f2) {
        if (style != null) {
            style.setFontLine(f1, f2);
        }
    }

    /**
     * This provider is the only page source for rendering and turning, and it receives the
     * onNoPage reports.
     */
    public void setListener(PageProvider provider) {
        this.provider = provider;
    }

    /**
     * The three texture managers are created in the constructor and shared with whichever flip
     * animation initFlip builds.
     */
    private PageManager prevTexture;
    private PageManager nextTexture;
    private PageManager curTexture;

    /**
     * Keeps the texture background colour in step with the style. Bitmaps that are already
     * rendered are not redrawn here.
     */
    public void setTheme(int themePrimaryColor, int themePrimaryBackgroundColor, int themePrimaryTextColor) {
        this.style.setTheme(themePrimaryColor, themePrimaryBackgroundColor, themePrimaryTextColor);
        curTexture.setBackgroundColor(themePrimaryBackgroundColor);
        nextTexture.setBackgroundColor(themePrimaryBackgroundColor);
        prevTexture.setBackgroundColor(themePrimaryBackgroundColor);
    }
}
