/*
 * Flips pages with three textured GLPage quads laid out in normalized GL coordinates. A drag
 * slides the next and back quads through updateRects. On release the slide either animates to
 * completion or back; a tap instead starts a crossfade that changes the quads' alpha. Nothing runs
 * in the background: each drawGl or drawPage call steps startAnimation. When a flip ends,
 * startAnimation rotates the currentPage, nextPage and prevPage references and lays them out
 * again. The isFlipping, isCurlMode and isAnimating flags choose which step runs, and
 * needsCallback carries onFlipEnd to the end of the next drawGl.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tortemex.fread.bookview.view.bookView.pageView.GLPage;
import com.tortemex.fread.framework.utils.Logger;

import javax.microedition.khronos.opengles.GL10;

public class SimulationFlipPage extends FlipPage {

    /**
     * Distance in pixels the page has moved in the flip direction, never negative; 0 is the
     * resting layout.
     */
    private int scrollOffset=0;
    private float touchStart=0;
    private float threshold=0;
    private RectF frontRect=new RectF();
    private RectF midRect=new RectF();
    private RectF backRect=new RectF();

    protected long duration=600;
    private int flipProgress=0;
    private boolean isCurlMode=false;
    private Paint fadePaint=new Paint();


    public SimulationFlipPage(int w, int h,
                              GLPage cur,
                              GLPage next,
                              GLPage prev) {
        super();
        Logger.trace();
        pageWidth=w;
        pageHeight=h;
        threshold=w/10;
        currentPage=cur;
        nextPage=next;
        prevPage=prev;
        // All three pages must be non-null, since layoutPages uses them at once.
        layoutPages();
    }

    private void layoutPages() {
        float j, k, l;
        // Height always spans 2 units, from 1 down to -1, and width spans 2 × ratio, so a
        // 1080×1920 page spans x from -0.5625 to 0.5625.
        float ratio = (float)pageWidth/pageHeight;
        j = 1;
        k = -1;
        l = -ratio;
        float f = ratio;
        pageRect.top = j;
        pageRect.bottom = k;
        pageRect.left = l;
        pageRect.right = f;
        frontRect.set(pageRect);

        // The current page's quad is moved up to y 2..4, clear of the band the other two quads
        // occupy.
        frontRect.top=4.0f;
        frontRect.bottom=2.0f;

        midRect.set(pageRect);
        backRect.set(pageRect);
        currentPage.setBounds(frontRect);
        currentPage.computeVertices();currentPage.updateBuffers();
        prevPage.setBounds(pageRect);
        prevPage.computeVertices();prevPage.updateBuffers();
        nextPage.setBounds(pageRect);
        nextPage.computeVertices();nextPage.updateBuffers();

    }

    private void updateRects() {
        // Pixels become GL units at 2 units per page height; e.g. 540 px on a 1920 px page with
        // zero margin gives 0.5625.
        float offset = ((scrollOffset+marginRect.right)*2f)/pageHeight;
        if (isForward) {
            // Forward: the next quad shifts left by the offset and the back quad follows directly
            // to its right, one page width wide.
            midRect.left=pageRect.left-offset;
            midRect.right=pageRect.right-offset;
            nextPage.setBounds(midRect);
            nextPage.computeVertices();nextPage.updateBuffers();
            backRect.left=midRect.right;
            backRect.right=(pageRect.right*3f)-offset;
            prevPage.setBounds(backRect);
            prevPage.computeVertices();prevPage.updateBuffers();
        } else {
            // Backward: the next quad sits one page width to the left and slides right with the
            // back quad, which is the page rect shifted by the offset.
            midRect.left=(pageRect.left*3f)+offset;
            midRect.right=pageRect.left+offset;
            nextPage.setBounds(midRect);
            nextPage.computeVertices();nextPage.updateBuffers();
            backRect.left=pageRect.left+offset;
            backRect.right=pageRect.right+offset;
            prevPage.setBounds(backRect);
            prevPage.computeVertices();prevPage.updateBuffers();
        }

        listener.onFlipUpdate();
    }

    @Override
    public void onSizeChanged(int w, int h) {
        pageWidth=w;
        pageHeight=h;
        threshold=w/10;
        nextPage.alpha=100;
        prevPage.alpha=100;
        currentPage.alpha=100;
        nextPage.fadeEnabled = false;
        prevPage.fadeEnabled = false;
        currentPage.fadeEnabled = false;
        layoutPages();

    	if(currentPage!=null)currentPage.invalidateTexture();
    	if(nextPage!=null)nextPage.invalidateTexture();
    	if(prevPage!=null)prevPage.invalidateTexture();
    }

    @Override
    public void setBitmaps(Bitmap next, Bitmap cur, Bitmap prev) {
        Logger.trace();
        if(nextPage!=null && next!=null){
            nextPage.setBitmap(next);
            nextPage.setTextureRect((RectF)null);
        }
        if(currentPage!=null && cur!=null){
            currentPage.setBitmap(cur);
            currentPage.setTextureRect((RectF)null);
        }
        if(prevPage!=null && prev!=null){
            prevPage.setBitmap(prev);
            prevPage.setTextureRect((RectF)null);
        }
    }

    @Override
    public void onTouchMove(final float x, final float y) {
        this.isDragging=true;
        int offset=(int) (x-touchStart);
        scrollOffset=offset;
        // scrollOffset becomes a non-negative distance: forward flips take leftward drags and
        // negate them, e.g. touchStart 800 and x 500 give 300; backward flips take rightward drags
        // as they are.
        if (isForward) {
            if (scrollOffset>0) {
                scrollOffset=0;
            }
            scrollOffset=-scrollOffset;
        } else {
            if (scrollOffset<0) {
                scrollOffset=0;
            }
        }
        // Travel is capped at the page width less the left and right margins.
        if (scrollOffset>pageWidth-marginRect.left-marginRect.right) {
            scrollOffset=(int) (pageWidth-marginRect.left-marginRect.right);
        }
        this.updateRects();
    }

    @Override
    public void onTouchUp(float x, float y) {
        if (isDragging) {
            if (scrollOffset>0) {
                this.isDragging=false;
                isAnimating=true;
                isFlipping=true;
                animator.finish();
                int offset=scrollOffset;
                // At or past the threshold, a tenth of the width (108 px for 1080), the slide
                // completes; shorter drags animate back to 0 and mark the flip as snapping back.
                if (offset>=threshold) {
                    this.animator.start(offset, pageWidth-(int)(marginRect.left+marginRect.right), (int)(duration));
                    isFlipCompleting=false;
                } else {
                    this.animator.start(offset, 0, (int)(duration));
                    isFlipCompleting=true;
                }
            } else {
                // The drag never moved in the flip direction, so the flip ends at once without
                // animation.
                isDragging=false;
                isFlipping=false;
                isAnimating=false;
                flipProgress=100;
                animator.finish();
                isCurlMode=false;
                needsCallback=false;
                // This rotation is the inverse of the one setForward(false) applies outside tap
                // mode, so it puts the pages back in their earlier roles.
                if (!isForward) {
                    GLPage t=currentPage;
                    currentPage=nextPage;
                    nextPage=prevPage;
                    prevPage=t;
                }
                nextPage.alpha=100;
                prevPage.alpha=100;
                currentPage.alpha=100;
                nextPage.fadeEnabled = false;
                prevPage.fadeEnabled = false;
                currentPage.fadeEnabled = false;
                layoutPages();
                listener.onFlipEnd();
            }
        } else {
            isAnimating=true;
            isFlipping=true;
            isCurlMode=true;
            this.setForward(isForward);
            nextPage.alpha=100;
            // prevPage starts transparent and fades in while nextPage fades out, as startAnimation
            // sets their alpha from the animator's 0..100 value.
            prevPage.alpha=0;
            currentPage.alpha=100;
            nextPage.fadeEnabled = true;
            prevPage.fadeEnabled = true;
            currentPage.fadeEnabled = true;

            animator.finish();
            animator.start(0, 100, (int)(duration));
        }
        listener.onFlipUpdate();
    }

    @Override
    public synchronized void recycle() {
    	// Afterwards updateRects and setForward must not run, since they use these rects.
    	midRect=null;
    	backRect=null;
    }


    @Override
    public void setForward(boolean isForward) {
        this.isForward=isForward;
        if (isForward) {
            currentPage.setBounds(frontRect);currentPage.computeVertices();
            currentPage.updateBuffers();
            prevPage.setBounds(backRect);prevPage.computeVertices();
            prevPage.updateBuffers();
            nextPage.setBounds(midRect);nextPage.computeVertices();
            nextPage.updateBuffers();
        } else {
            // In tap mode these assignments only swap nextPage and prevPage; currentPage stays the
            // same.
            if(isCurlMode){
                GLPage t=currentPage;
                GLPage next=nextPage;
                currentPage=nextPage;
                nextPage=prevPage;
                prevPage=t;
                currentPage=t;prevPage=next;
            }else{
                // Outside tap mode the roles rotate: the previous page becomes current, the old
                // next becomes previous and the old current becomes next.
                GLPage t=currentPage;
                currentPage=prevPage;
                prevPage=nextPage;
                nextPage=t;
            }
            prevPage.setBounds(backRect);prevPage.computeVertices();
            prevPage.updateBuffers();
            nextPage.setBounds(midRect);nextPage.computeVertices();
            nextPage.updateBuffers();
            currentPage.setBounds(frontRect);currentPage.computeVertices();
            currentPage.updateBuffers();
        }
    }


    @Override
    public void stopAnimation() {
        // With isFlipping still set, the next startAnimation step takes the finishing branch at
        // once, so the flip ends where it stands and still reports.
        isAnimating=false;
    }

    @Override
    public void onTouchDown(float x, float y) {
        this.isDragging=false;
        this.isAnimating=false;
        scrollOffset=0;
        touchStart=x;
        isCurlMode=false;
        flipProgress=0;
        // With isFlipping false, startAnimation stays idle while the finger drags.
        isFlipping=false;

        nextPage.alpha=100;
        prevPage.alpha=100;
        currentPage.alpha=100;
        nextPage.fadeEnabled = false;
        prevPage.fadeEnabled = false;
        currentPage.fadeEnabled = false;
    }

    /**
     * Called once per frame from drawGl or drawPage. It advances the animator by one step rather
     * than running its own thread, so progress needs the view to keep requesting frames.
     */
    @Override
    public void startAnimation() {

        if (isFlipping) {
            if (isCurlMode) {
                if (isAnimating) {
                    needsCallback=false;
                    // update also returns true on the call that reaches 100, so the last frame
                    // drawn before finishing shows the fade complete.
                    if (animator.update()) {
                        flipProgress=(int) animator.getValue();
                        nextPage.alpha=100-flipProgress;
                        prevPage.alpha=flipProgress;
                        nextPage.updateBuffers();
                        prevPage.updateBuffers();
                        listener.onFlipUpdate();

                    } else {
                        isAnimating=false;
                    }
                }
                if (!isAnimating) {
                    flipProgress=100;
                    animator.finish();
                    isDragging=false;
                    isFlipping=false;
                    isCurlMode=false;
                    // Forward, the roles rotate one step (current takes next, next takes prev,
                    // prev takes current); backward, nextPage and prevPage swap back, which undoes
                    // setForward's swap in tap mode.
                    if(isForward){
                        GLPage t=currentPage;
                        currentPage=nextPage;
                        nextPage=prevPage;
                        prevPage=t;
                    }else{
                        GLPage t=nextPage;
                        nextPage=prevPage;
                        prevPage=t;
                    }
                    nextPage.alpha=100;
                    prevPage.alpha=100;
                    currentPage.alpha=100;
                    nextPage.fadeEnabled = false;
                    prevPage.fadeEnabled = false;
                    currentPage.fadeEnabled = false;
                    layoutPages();
                    listener.onFlipUpdate();
                    listener.onFlipFinished(true);
                    // onFlipEnd is deferred to the end of drawGl so it follows the frame drawn
                    // with the reset layout.
                    needsCallback=true;
                }
            } else {
                if (isAnimating) {
                    needsCallback=false;
                    if (animator.update()) {
                        scrollOffset=(int) animator.getValue();
                        updateRects();
                    } else {
                        isAnimating=false;
                    }
                }
                if (!isAnimating) {
                    animator.finish();
                    isDragging=false;
                    isFlipping=false;
                    // A backward snap-back undoes setForward(false)'s rotation, and a completed
                    // forward slide rotates the roles one step; the other two cases keep the roles
                    // as they are.
                    if (isFlipCompleting && !isForward) {
                        GLPage t=currentPage;
                        currentPage=nextPage;
                        nextPage=prevPage;
                        prevPage=t;
                    } else if(!isFlipCompleting && isForward) {
                        GLPage t=currentPage;
                        currentPage=nextPage;
                        nextPage=prevPage;
                        prevPage=t;
                    }
                    layoutPages();
                    listener.onFlipFinished(!isFlipCompleting);
                    listener.onFlipEnd();
                    needsCallback=false;
                }
            }
        }
        
    }

    @Override
    public void drawGl(GL10 gl) {
        Logger.trace();
        if(gl==null)return;
        startAnimation();
        if (isCurlMode) {
            // Tap mode draws only the two fading quads, prev then next, with blending on and depth
            // testing off; the current quad is not drawn.
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);//顶点坐标数组
            gl.glEnable(GL10.GL_BLEND);//启用融合模式
            gl.glEnable(GL10.GL_TEXTURE_2D);//启用2D贴图
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);//贴图坐标数组
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);//顶点颜色数组
            if (prevPage!=null) prevPage.draw(gl);
            if (nextPage!=null) nextPage.draw(gl);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisable (GL10.GL_BLEND);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
        else {
        	if (currentPage!=null) currentPage.draw(gl);//绘制当前页
            if (prevPage!=null) prevPage.draw(gl);//绘制翻页前一页面
            if (nextPage!=null) nextPage.draw(gl);//绘制翻页后一页
        }
        
        // Delivers the onFlipEnd that startAnimation deferred when a tap flip finished.
        if (needsCallback) {
            needsCallback=false;
            listener.onFlipEnd();
        }
        
    }

    /**
     * The canvas form of drawGl's curl fade: steps the animation, then fades the new page
     * (tempbitmap forward, leftbitmap backward) in over the current one.
     */
    @Override
    public void drawPage(Canvas canvas, Bitmap leftbitmap, Bitmap rightbitmap, Bitmap tempbitmap) {
        Logger.trace();
        startAnimation();
        canvas.drawBitmap(rightbitmap, 0, 0, null);
        // Integer scaling, e.g. progress 40 gives alpha 102; flipProgress stays 100 after a
        // finished tap flip until the next touch down resets it.
        fadePaint.setAlpha(flipProgress * 255 / 100);
        canvas.drawBitmap(isForward ? tempbitmap : leftbitmap, 0, 0, fadePaint);
    }
}
