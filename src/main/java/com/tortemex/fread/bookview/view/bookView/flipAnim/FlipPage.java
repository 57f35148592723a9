/*
 * Shared base for page-flip effects: it holds the page size, the drag and animation flags, an
 * animator, the GLPage references the GL-based subclass uses, and the listener. Subclasses take
 * touch events in down, move, up order and are drawn through drawPage or drawGl. The listener must
 * be set before touch events arrive, since subclasses call it without a null check.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.tortemex.fread.bookview.view.bookView.pageView.GLPage;

import javax.microedition.khronos.opengles.GL10;

public abstract class FlipPage {

    public enum FlipPageMode {
        SimulationFlipPage,
        HorizontalFlipPage
    }

    protected GLPage nextPage, currentPage, prevPage;
    
    protected int pageWidth,pageHeight;
    protected boolean isForward=true;
    protected boolean isAnimating=false;
    protected boolean isDragging=false;
    protected boolean isFlipping=false;
    /**
     * Set on release when the gesture is to snap back to the original page instead of completing
     * the turn.
     */
    protected boolean isFlipCompleting=false;
    /**
     * Lets SimulationFlipPage defer onFlipEnd until drawGl has drawn the finished frame.
     */
    protected boolean needsCallback=false;
    protected RectF pageRect=new RectF();
    /**
     * All zeros on construction and not assigned here; subclasses subtract its left and right from
     * the travel distance.
     */
    protected RectF marginRect=new RectF();
    protected FlipAnimator animator;
    protected float progress=0;
    protected FlipPageListener listener;
    
    public FlipPage() {
        super();
        animator=new FlipAnimator();
    }

    public void setListener(FlipPageListener listener) {
        this.listener=listener;
    }

    public abstract void onSizeChanged(int w, int h);
    public abstract void setBitmaps(Bitmap next, Bitmap cur, Bitmap prev);
    public abstract void onTouchDown(float x, float y);
    public abstract void drawPage(Canvas canvas, Bitmap leftbitmap, Bitmap rightbitmap, Bitmap tempbitmap);
    /**
     * HorizontalFlipPage draws only with drawPage (drawGl traces); SimulationFlipPage draws with
     * both.
     */
    public abstract void drawGl(GL10 gl);
    public abstract void setForward(boolean isForward);
    public abstract void startAnimation();
    public abstract void stopAnimation();
    public abstract void onTouchUp(float x, float y);
    public abstract void onTouchMove(float x, float y);
    public abstract void recycle();

}
