package com.tortemex.fread.bookview.view.bookView.pageView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookview.view.bookView.flipAnim.FlipPage;
import com.tortemex.fread.bookview.view.bookView.flipAnim.FlipPageListener;
import com.tortemex.fread.bookview.view.bookView.flipAnim.HorizontalFlipPage;
import com.tortemex.fread.bookview.view.bookView.flipAnim.SimulationFlipPage;
import com.tortemex.fread.bookview.view.bookView.layout.TextLine;
import com.tortemex.fread.bookview.view.bookView.layout.TextPage;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;

/**
 * The reader's page: draws the current page of the listener (chapter title, lines, progress
 * footer) and turns pages on taps and horizontal drags. The page model moves as soon as a turn
 * is decided; the flip animation (cover: SimulationFlipPage, slide: HorizontalFlipPage, picked by
 * the "KEY_FLIPPAGEMODE" preference, true = slide) only draws the change.
 */
public class PageView extends View implements FlipPageListener {

    /**
     * Top of the body text on a chapter's first page (below the chapter title), set by the
     * composer; 0 on other pages.
     */
    public static float bodyTop = 0;

    /**
     * While true (e.g. a pay block or a dialog is up) BookViewManager ignores touches.
     */
    public boolean touchLocked = false;

    private Activity activity;
    private PageViewListener listener;
    private PageLayoutConfig layoutConfig;
    private FlipPage flipPage;
    private boolean slideMode;
    private boolean adShown = false;

    private float downX;
    private boolean dragging = false;
    private boolean forward = true;
    private final int touchSlop = CommonUtils.dp2px(5.0f);

    private Bitmap animFrom;
    private Bitmap animTo;
    private boolean animating = false;

    public PageView(Context context) {
        super(context);
        init(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        layoutConfig = new PageLayoutConfig(context, this);
        slideMode = PreferenceUtils.get("KEY_FLIPPAGEMODE", false);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PageViewListener listener) {
        this.listener = listener;
    }

    public PageLayoutConfig getLayoutConfig() {
        return layoutConfig;
    }

    public Paint getPaint() {
        return layoutConfig.textPaint;
    }

    /**
     * "slide" (HorizontalFlipPage) when true, "cover" (SimulationFlipPage) when false.
     */
    public boolean isSlideMode() {
        return slideMode;
    }

    /**
     * Reads the flip mode again from the preferences (after the menu changed it).
     */
    public void updateFlipMode() {
        slideMode = PreferenceUtils.get("KEY_FLIPPAGEMODE", false);
        flipPage = null;
    }

    /**
     * Drops the animation state, so the next draw shows the listener's current page.
     */
    public void resetPages() {
        animating = false;
        if (flipPage != null) {
            flipPage.stopAnimation();
        }
        recycleAnimBitmaps();
        postInvalidate();
    }

    public void refreshPage() {
        postInvalidate();
    }

    public void invalidatePage() {
        postInvalidate();
    }

    /**
     * Reads the font, colours and margins again from the preferences.
     */
    public void reloadPage() {
        layoutConfig.loadSettings(getContext(), this);
    }

    public void setTheme(int theme, int front, int back) {
        layoutConfig.applyColors(front, back, theme);
    }

    /**
     * fontSize in dp (one of PageLayoutConfig.fontSizes).
     */
    public void setFontLine(float fontSize, float lineSpacing) {
        layoutConfig.setFontSize(fontSize, lineSpacing);
    }

    public void onAdShown() {
        adShown = true;
    }

    public void onAdHidden() {
        adShown = false;
    }

    public boolean isAdShown() {
        return adShown;
    }

    public void release() {
        if (flipPage != null) {
            flipPage.stopAnimation();
            flipPage.recycle();
            flipPage = null;
        }
        recycleAnimBitmaps();
        layoutConfig.recycleBackground();
    }

    private void recycleAnimBitmaps() {
        animFrom = null;
        animTo = null;
    }

    private int pageWidth() {
        return getWidth() > 0 ? getWidth() : CommonUtils.getScreenWidth();
    }

    private int pageHeight() {
        return getHeight() > 0 ? getHeight() : CommonUtils.getScreenHeight();
    }

    private FlipPage flipPage() {
        if (flipPage == null) {
            if (slideMode) {
                flipPage = new HorizontalFlipPage(pageWidth(), pageHeight());
            } else {
                flipPage = new SimulationFlipPage(pageWidth(), pageHeight(), new GLPage(), new GLPage(), new GLPage());
            }
            flipPage.setListener(this);
        }
        return flipPage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    forward = event.getX() < downX;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A drag shorter than a tenth of the page snaps back.
                    if (Math.abs(event.getX() - downX) >= pageWidth() / 10f) {
                        turnPage(forward);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap on the left half goes back, on the right half forward (the centre
                    // opens the menu in BookViewManager before it gets here).
                    turnPage(event.getX() >= pageWidth() / 2f);
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Turns one page. Past the buffered pages it asks for the next/previous chapter instead.
     *
     * @return true when the page moved inside the buffered pages
     */
    public boolean turnPage(boolean isNext) {
        TextPage current = listener.getCurrentPage();
        if (current == null) {
            return false;
        }
        TextPage target = isNext ? listener.getNextPage() : listener.getPreviousPage();
        if (target == null) {
            if (listener.canFlipChapter(current)) {
                listener.flipChapter(isNext);
            }
            return false;
        }
        Bitmap from = createPageBitmap(current, false);
        try {
            if (isNext) {
                listener.composeNext();
            } else {
                listener.composePrevious();
            }
        } catch (Exception e) {
            Logger.debug("turnPage:" + e);
            listener.flipChapter(isNext);
            return false;
        }
        startFlip(isNext, from, createPageBitmap(listener.getCurrentPage(), false));
        listener.onRepaint(false);
        return true;
    }

    private void startFlip(boolean isNext, Bitmap from, Bitmap to) {
        if (from == null || to == null) {
            return;
        }
        try {
            FlipPage flip = flipPage();
            animFrom = from;
            animTo = to;
            forward = isNext;
            flip.setForward(isNext);
            if (isNext) {
                flip.setBitmaps(to, from, null);
            } else {
                flip.setBitmaps(null, from, to);
            }
            animating = true;
            flip.onTouchDown(0, 0);
            flip.onTouchUp(0, 0);
        } catch (Exception e) {
            animating = false;
            Logger.debug("flip:" + e);
        }
    }

    @Override
    public void onFlipUpdate() {
        postInvalidate();
    }

    @Override
    public void onFlipStart() {
    }

    @Override
    public void onFlipEnd() {
    }

    @Override
    public void onFlipFinished(boolean result) {
        animating = false;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && flipPage != null && animFrom != null && animTo != null) {
            if (forward) {
                flipPage.drawPage(canvas, null, animFrom, animTo);
            } else {
                flipPage.drawPage(canvas, animTo, animFrom, null);
            }
            return;
        }
        drawPage(canvas, listener == null ? null : listener.getCurrentPage());
    }

    /**
     * Draws the page into a bitmap of the view's size (used for flips and the bookmark pull).
     */
    public Bitmap createPageBitmap(TextPage page, boolean withoutFooter) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(pageWidth(), pageHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawPage(canvas, page, withoutFooter);
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    private void drawPage(Canvas canvas, TextPage page) {
        drawPage(canvas, page, false);
    }

    private void drawPage(Canvas canvas, TextPage page, boolean withoutFooter) {
        canvas.drawColor(layoutConfig.bgColor);
        Bitmap background = layoutConfig.bgId != -1 ? layoutConfig.getBackground() : null;
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }
        if (page == null) {
            return;
        }
        ChapterInfo info = page.getChapterInfo();
        if (info != null && info.getChapterName() != null) {
            canvas.drawText(info.getChapterName(), layoutConfig.paddingLeft, layoutConfig.topPadding + layoutConfig.titleHeight, layoutConfig.titlePaint);
        }
        for (int i = 0; i < page.getLineCount(); i++) {
            TextLine line = page.getLine(i);
            if (line == null) {
                continue;
            }
            for (BaseBlock block : line.getBlocks()) {
                if (block != null) {
                    block.draw(canvas, layoutConfig.textPaint);
                }
            }
        }
        if (info != null && !withoutFooter) {
            canvas.drawText(page.getProgressPercent(), layoutConfig.paddingLeft,
                    pageHeight() - layoutConfig.footerMarginBottom, layoutConfig.footerPaint);
        }
    }
}
