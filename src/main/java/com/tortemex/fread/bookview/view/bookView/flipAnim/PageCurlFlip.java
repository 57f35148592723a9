/*
 * Draws a page-curl turn on a Canvas. Touch events fix a zone, one of the right-hand corners and a
 * touch point; computeCurve derives two quadratic Bézier fold edges from them; drawPage then
 * layers the flat part of the turning page, the page revealed beneath, shadows along the fold and
 * a mirrored, faded back of the page. Touch handlers, the animation thread and drawing all read
 * and write the same PointF fields and flags. After release, startAnimation runs a thread that
 * moves the touch point along the animator's scroll, asks the listener to redraw at every step,
 * and finally reports through onFlipFinished unless a newer animation or a new press has taken
 * over.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;

import com.tortemex.fread.framework.utils.Logger;

import javax.microedition.khronos.opengles.GL10;

// 仿真翻页效果：用贝塞尔曲线模拟纸张卷起
public class PageCurlFlip extends FlipPage {

    /***********
     * 变量声明
     **********/
    private Paint shadowPaint; //绘制翻起页背面用的画笔

    /**
     * The drawables below differ only in gradient direction and colors; each draw method picks one
     * per touchZone, together with bounds on the matching side of the fold's start point.
     */
    private GradientDrawable backFoldShadowLeft; //露出页上的阴影，左边和右上区域使用
    private GradientDrawable backFoldShadowRight; //露出页上的阴影，右下区域使用
    private GradientDrawable pageEdgeShadowLeft;  //翻起页背面的阴影，右下区域使用
    private GradientDrawable pageEdgeShadowRight; //翻起页背面的阴影，左边和右上区域使用
    private GradientDrawable foldShadowBottomToTop; //底边折痕阴影，左边和右上区域使用
    private GradientDrawable edgeShadowRightBottom; //底边折痕阴影，右下区域使用
    private GradientDrawable foldShadowTopToBottom; //侧边折痕阴影，左边和右上区域使用
    private GradientDrawable backFoldShadowRight1;//侧边折痕阴影，右下区域使用

    //阴影颜色
    private int[] backShadowColors = new int[]{0xFF111111, 0x00111111};  //露出页上的阴影
    /**
     * Unlike the other two arrays this one starts transparent and ends at 0xB0 alpha, so the
     * back-of-page shading darkens toward the far end of its strip.
     */
    private int[] pageEdgeShadowColors = new int[]{0x00333333, 0xB0333333};  //翻起页背面的渐变阴影
    private int[] foldShadowColors = new int[]{0x80111111, 0x00111111}; //折痕处阴影
    /**
     * Fold shadow strips are foldDistance / 10 wide, and drawFoldShadow's offset point lies
     * foldDistance / 10 × 1.414 from the touch point: a fold distance of 447 gives a 44 px strip
     * and a 63 px offset.
     */
    private static final float SHADOW_DEPTANCE = 10.0f;//阴影系数

    /**
     * Set by setCorner: cornerX is always pageWidth and cornerY is 0 or pageHeight, so every curl
     * lifts one of the two right-hand corners, and computeCurve measures all its points from this
     * corner.
     */
    private int cornerX; //翻页区右边固定的x坐标
    private int cornerY = 0; //翻页区底部或顶部固定的y坐标
    /**
     * Chosen once per press in onTouchDown and read by every geometry, drawing and animation
     * branch.
     */
    private int touchZone = ZONE_LEFT; //点击的区域：左边、右上、右下

    /**
     * Recomputed in computeCurve on every curl frame; it scales the width of each shadow strip, so
     * shadows widen as the curl opens.
     */
    private float foldDistance;//角点到触点的距离
    /**
     * In degrees; the canvas is rotated by it about cornerPoint so the gradient rectangles line up
     * with the fold.
     */
    private float foldAngle;//边缘线与水平边缘线之间的夹角

    /**
     * Rebuilt in drawFlipMask each frame and then reused as a clip by the three later draw
     * methods, so drawFlipMask has to run first.
     */
    private Path pageClipPath; //翻起部分的轮廓
    /**
     * Scratch path that each draw method rebuilds before using it as a clip.
     */
    private Path foldShadowPath;//阴影区域的裁剪路径
    private Matrix shadowMatrix = new Matrix();
    /**
     * Row-major 3×3 values for Matrix.setValues; drawEdgeShadow rewrites only entries 0, 1, 3 and
     * 4, so the translation entries stay zero and the last row stays 0, 0, 1.
     */
    private float[] matrixValues = {0, 0, 0, 0, 0, 0, 0, 0, 1.0f};

    // 坐标点集合
    private PointF touchPoint; // 点击点 Touch:触摸点坐标值
    /**
     * cornerPoint lies on the corner's horizontal edge one and a half times as far from the corner
     * as controlPointA; controlPointB lies on the right edge in the same relation to
     * controlPointC. vertexA and vertexC are the two curves' points at t = 0.5.
     */
    private PointF cornerPoint; // 底边(或顶边)贝塞尔曲线的起点
    private PointF controlPointA; // 底边贝塞尔曲线的控制点
    private PointF vertexA;// 底边贝塞尔曲线的顶点
    private PointF vertexB;// 底边贝塞尔曲线的终点
    private PointF controlPointB; // 侧边贝塞尔曲线的起点
    private PointF controlPointC; // 侧边贝塞尔曲线的控制点
    private PointF vertexC; // 侧边贝塞尔曲线的顶点

    private PointF vertexD; // 侧边贝塞尔曲线的终点

    // 触碰上下限
    private float limitMinX = 0.0f;
    /**
     * Both are derived from the page size with integer division, w / 10 and h / 6; limitMinX marks
     * the release strips near the left and right edges in onTouchUp, and limitMinY keeps a press
     * near the top or bottom edge in clampVertical.
     */
    private float limitMinY = 0.0f;
    /**
     * Zone codes from defineTouchZone: left half of the page, upper right quarter, lower right
     * quarter.
     */
    private static final int ZONE_LEFT = 0;
    private static final int ZONE_TOP_RIGHT = 1;
    private static final int ZONE_BOTTOM_RIGHT = 2;

    /**
     * Also used as the length of every rotated shadow rectangle, so a strip is long enough to
     * cross the page at any fold angle.
     */
    private float mMaxLength; //翻页区域对角线长，翻页特效长度
    /**
     * Left-zone animations and the spring-back of right-zone curls use the full 1500 ms; a
     * completing right-zone curl uses a quarter, 375 ms.
     */
    private int DEFAULT_ANIMATION_DURATION = 1500; // 翻页动画时长
    /**
     * Generation counter bumped under the object lock by startAnimation; each animation thread
     * keeps the value it got and stops stepping or reporting once a newer animation has taken the
     * counter.
     */
    private int animationRun; // 当前动画的序号
    private int backgroundColor = 0xFFFFFFFF; //背景色

    /**
     * Cancels any running animation by clearing isAnimating, which makes the old thread's
     * stepAnimation and finishAnimation return false, then fixes zone, start point and corner for
     * the new gesture. The order matters: clampVertical and setTouchPoint read touchZone, and
     * setCorner reads the clamped touch point.
     */
    @Override
    public synchronized void onTouchDown(float x, float y) {
        try {
            this.isAnimating = false;//动画停止
            this.isDragging = false;//拖动结束
            defineTouchZone(x, y);//触屏区域
            // With a 1920 px tall page limitMinY is 320, so a top-right press at y 900 starts at y
            // 320 and a bottom-right press at y 1200 starts at 1600; in the left zone
            // setTouchPoint replaces y with 0.1 anyway.
            setTouchPoint(x, clampVertical(y));//触点归位
            setCorner(touchPoint.x, touchPoint.y);
            mListener.onFlipUpdate();//更新页面
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the gesture as a drag, which onTouchUp requires before it completes a flip, and moves
     * the touch point without recomputing zone or corner, so a drag keeps curling the corner
     * chosen at press time.
     */
    @Override
    public void onTouchMove(float x, float y) {
        try {
            this.isDragging = true;
            setTouchPoint(x, y);
            mListener.onFlipUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides isFlipCompleting from zone, direction and release position, then hands off to
     * startAnimation. On a 1000 px page limitMinX is 100: a left-zone forward drag always
     * completes, a left-zone backward drag only when released left of x 100, a right-zone drag
     * only when released right of x 900, and a tap with no move never completes.
     */
    @Override
    public void onTouchUp(float x, float y) {
        try {
            this.isAnimating = true;//开始动画
            if (touchZone == ZONE_LEFT && isDragging && isForward) {
                this.isFlipCompleting = true;
            } else if (touchZone == ZONE_LEFT && isDragging && x < limitMinX && !isForward) {
                this.isFlipCompleting = true;
            } else if ((touchZone == ZONE_TOP_RIGHT || touchZone == ZONE_BOTTOM_RIGHT) && (x > pageWidth - limitMinX) && isDragging) {
                this.isFlipCompleting = true;
            } else {
                this.isFlipCompleting = false;
            }
            this.isDragging = false;
            startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setForward(boolean forward) {
        isForward = forward;
    }

    /**
     * Only clears the flag; a running animation thread sees it at its next step, stops, and skips
     * onFlipFinished.
     */
    @Override
    public void stopAnimation() {
        this.isAnimating = false;
    }


    /**
     * Paints the background first, then either the plain current page when idle or the four curl
     * layers in a fixed order: drawFlipMask rebuilds pageClipPath for the others, the revealed
     * page goes under the fold shadows, and the mirrored back is painted last inside the curl. If
     * computeCurve finds NaN in any point, the frame shows only the background.
     */
    @Override
    public void drawPage(Canvas c, Bitmap prevPage, Bitmap currentPage, Bitmap nextPage) {
        c.drawColor(backgroundColor);
        if (!isAnimating && !isDragging) {
            //当前没有Touch事件发生
            c.drawBitmap(currentPage, 0, 0, null);
        } else {
            //当前有Touch事件发生
            if (computeCurve()) {
                //左边区域
                if (touchZone == ZONE_LEFT) {
                    // A backward left-zone turn curls prevPage over the current page, so every
                    // role shifts by one page compared with a forward turn.
                    if (isForward) {
                        drawFlipMask(c, currentPage);//绘制未翻起的部分
                        drawBackShadow(c, nextPage);//绘制翻起后露出的下一页及其阴影
                        drawFoldShadow(c);
                        drawEdgeShadow(c, currentPage);
                    } else {
                        drawFlipMask(c, prevPage);
                        drawBackShadow(c, currentPage);
                        drawFoldShadow(c);
                        drawEdgeShadow(c, prevPage);
                    }
                } else {
                    //右上、右下区域
                    drawFlipMask(c, currentPage);
                    drawBackShadow(c, nextPage);
                    drawFoldShadow(c);
                    drawEdgeShadow(c, currentPage);
                }
            }
        }
    }

    /**
     * Traces the lifted region, along the edge curve from cornerPoint to vertexB, straight to the
     * touch point and vertexD, back along the side curve to controlPointB and on to the corner,
     * then draws with an XOR clip that keeps the rest of the canvas, so the page shows everywhere
     * except where it has lifted.
     */
    private void drawFlipMask(Canvas c, Bitmap bitmap) {
        pageClipPath.reset();
        pageClipPath.moveTo(cornerPoint.x, cornerPoint.y);
        pageClipPath.quadTo(controlPointA.x, controlPointA.y, vertexB.x, vertexB.y);
        pageClipPath.lineTo(touchPoint.x, touchPoint.y);
        pageClipPath.lineTo(vertexD.x, vertexD.y);
        pageClipPath.quadTo(controlPointC.x, controlPointC.y, controlPointB.x, controlPointB.y);
        pageClipPath.lineTo(cornerX, cornerY);
        pageClipPath.close();

        c.save();
        c.clipPath(pageClipPath, Region.Op.XOR);
        c.drawBitmap(bitmap, 0, 0, null);
        c.restore();
    }

    /**
     * Draws the page beneath inside the curl, limited by the quadrilateral from cornerPoint
     * through the curve midpoints vertexA and vertexC to controlPointB and the corner, then lays a
     * gradient strip foldDistance / 4 wide from cornerPoint along the fold after rotating by
     * foldAngle. A fold distance of 447 gives a strip about 111 px wide; the bottom-right zone
     * places it left of cornerPoint with the mirrored drawable.
     */
    private void drawBackShadow(Canvas c, Bitmap bitmap) {
        foldShadowPath.reset();
        foldShadowPath.moveTo(cornerPoint.x, cornerPoint.y);
        foldShadowPath.lineTo(vertexA.x, vertexA.y);
        foldShadowPath.lineTo(vertexC.x, vertexC.y);
        foldShadowPath.lineTo(controlPointB.x, controlPointB.y);
        foldShadowPath.lineTo(cornerX, cornerY);
        foldShadowPath.close();

        GradientDrawable bkshGraDrawable = null;
        int l = 0, r = 0;
        switch (touchZone) {
            case ZONE_LEFT:
                l = (int) cornerPoint.x;
                r = (int) (cornerPoint.x + foldDistance / 4);
                bkshGraDrawable = backFoldShadowLeft;
                break;
            case ZONE_TOP_RIGHT:
                l = (int) cornerPoint.x;
                r = (int) (cornerPoint.x + foldDistance / 4);
                bkshGraDrawable = backFoldShadowLeft;
                break;
            case ZONE_BOTTOM_RIGHT:
                l = (int) (cornerPoint.x - foldDistance / 4);
                r = (int) cornerPoint.x;
                bkshGraDrawable = backFoldShadowRight;
                break;
        }
        c.save();
        c.clipPath(pageClipPath);
        c.clipPath(foldShadowPath, Region.Op.INTERSECT);
        c.drawBitmap(bitmap, 0, 0, null);
        c.rotate(foldAngle, cornerPoint.x, cornerPoint.y);
        bkshGraDrawable.setBounds(l, (int) cornerPoint.y, r, (int) (mMaxLength + cornerPoint.y));
        bkshGraDrawable.draw(c);
        c.restore();
    }

    //----------------------
    //折痕两侧的阴影
    private void drawFoldShadow(Canvas c) {
        double degree;
        //先底边
        switch (touchZone) {
            case ZONE_LEFT:
                degree = Math.PI / 4 - Math.atan2(controlPointA.y - touchPoint.y, touchPoint.x - controlPointA.x);
                break;
            case ZONE_TOP_RIGHT:
                degree = Math.PI / 4 - Math.atan2(controlPointA.y - touchPoint.y, touchPoint.x - controlPointA.x);
                break;
            case ZONE_BOTTOM_RIGHT:
                degree = Math.PI / 4 - Math.atan2(touchPoint.y - controlPointA.y, touchPoint.x - controlPointA.x);

                break;
            default:
                degree = 0;
                break;
        }
        // The offset has length foldDistance / 10 × 1.414, split by the cosine and sine of degree;
        // for foldDistance 447 that is 44.7 × 1.414 ≈ 63 px.
        double d1 = (foldDistance / SHADOW_DEPTANCE) * 1.414 * Math.cos(degree);
        double d2 = (foldDistance / SHADOW_DEPTANCE) * 1.414 * Math.sin(degree);

        float x = (float) (touchPoint.x + d1);
        float y = 0.0f;
        switch (touchZone) {
            case ZONE_LEFT:
                y = (float) (touchPoint.y + d2);
                break;
            case ZONE_TOP_RIGHT:
                y = (float) (touchPoint.y + d2);
                break;

            case ZONE_BOTTOM_RIGHT:
                y = (float) (touchPoint.y - d2);
                break;
        }

        foldShadowPath.reset();
        foldShadowPath.moveTo(x, y);
        foldShadowPath.lineTo(touchPoint.x, touchPoint.y);
        foldShadowPath.lineTo(controlPointA.x, controlPointA.y);
        foldShadowPath.lineTo(cornerPoint.x, cornerPoint.y);
        foldShadowPath.close();
        c.save();
        c.clipPath(pageClipPath, Region.Op.XOR);
        c.clipPath(foldShadowPath, Region.Op.INTERSECT);

        GradientDrawable graDrawable = null;
        int l = 0, r = 0;
        switch (touchZone) {
            case ZONE_LEFT:
                l = (int) (controlPointA.x);
                r = (int) (controlPointA.x + foldDistance / SHADOW_DEPTANCE);
                graDrawable = foldShadowBottomToTop;
                break;
            case ZONE_TOP_RIGHT:
                l = (int) controlPointA.x;
                r = (int) (controlPointA.x + foldDistance / SHADOW_DEPTANCE);
                graDrawable = foldShadowBottomToTop;
                break;
            case ZONE_BOTTOM_RIGHT:
                l = (int) (controlPointA.x - foldDistance / SHADOW_DEPTANCE);
                r = (int) controlPointA.x + 1;
                graDrawable = edgeShadowRightBottom;
                break;
        }
        // The strip is rotated about controlPointA by the angle of the touch-to-controlPointA line
        // from the vertical so its long side follows the folded edge: touch (600, 1400) and
        // controlPointA (750, 1600) give atan2(-150, 200) ≈ -36.9°. Its bounds run mMaxLength
        // upward from controlPointA.y, and on the bottom-right side reach one pixel past
        // controlPointA.x.
        degree = Math.atan2((touchPoint.x - controlPointA.x), (controlPointA.y - touchPoint.y));
        degree = Math.toDegrees(degree);
        c.rotate((float) degree, (float) controlPointA.x, (float) controlPointA.y);
        graDrawable.setBounds(l, (int) (controlPointA.y - mMaxLength), r, (int) (controlPointA.y));
        graDrawable.draw(c);
        c.restore();


        //再侧边
        foldShadowPath.reset();
        foldShadowPath.moveTo(x, y);
        foldShadowPath.lineTo(touchPoint.x, touchPoint.y);
        foldShadowPath.lineTo(controlPointC.x, controlPointC.y);
        foldShadowPath.lineTo(controlPointB.x, controlPointB.y);
        foldShadowPath.close();

        c.save();
        c.clipPath(pageClipPath, Region.Op.XOR);
        c.clipPath(foldShadowPath, Region.Op.INTERSECT);
        // In this pass l and r hold y values and are passed as top and bottom, because the rotated
        // strip lies horizontally along the side edge.
        switch (touchZone) {
            case ZONE_LEFT:
                l = (int) controlPointC.y;
                r = (int) (controlPointC.y + foldDistance / SHADOW_DEPTANCE);
                graDrawable = foldShadowTopToBottom;
                break;
            case ZONE_TOP_RIGHT:
                l = (int) controlPointC.y;
                r = (int) (controlPointC.y + foldDistance / SHADOW_DEPTANCE);
                graDrawable = foldShadowTopToBottom;
                break;
            case ZONE_BOTTOM_RIGHT:
                l = (int) (controlPointC.y - foldDistance / SHADOW_DEPTANCE);
                r = (int) (controlPointC.y + 1);
                graDrawable = backFoldShadowRight1;
                break;
        }
        // Rotation about controlPointC follows the touch-to-controlPointC line; touch (600, 1400)
        // and controlPointC (1000, 1100) give atan2(-300, 400) ≈ -36.9°.
        degree = Math.atan2(controlPointC.y - touchPoint.y, controlPointC.x - touchPoint.x);
        degree = Math.toDegrees(degree);
        c.rotate((float) degree, (float) controlPointC.x, (float) controlPointC.y);
        float temp;

        // hmg is the length of (controlPointC.x, temp), where temp is controlPointC.y, or
        // controlPointC.y - pageHeight when that point lies above the page; beyond the diagonal
        // the strip is shifted left by hmg, otherwise it spans mMaxLength ending at
        // controlPointC.x.
        if (controlPointC.y < 0) {
            temp = controlPointC.y - pageHeight;
        } else {
            temp = controlPointC.y;
        }
        int hmg = (int) Math.hypot(controlPointC.x, temp);
        if (hmg > mMaxLength) {
            graDrawable.setBounds((int) (controlPointC.x - foldDistance / SHADOW_DEPTANCE) - hmg, l, (int) (controlPointC.x + mMaxLength) - hmg, r);
        } else {
            graDrawable.setBounds((int) (controlPointC.x - mMaxLength), l, (int) controlPointC.x, r);
        }

        graDrawable.draw(c);
        c.restore();
    }

    /**
     * Paints the back of the lifted page: the bitmap reflected across the fold line from
     * controlPointA to controlPointC and faded by shadowPaint's color filter, clipped to the curl
     * area bounded by vertexC, vertexA, vertexB, the touch point and vertexD, with a gradient
     * strip of width depth drawn over it along the fold.
     */
    private void drawEdgeShadow(Canvas c, Bitmap bitmap) {
        try {
            // depth is the smaller gap from controlPointA to the midpoint of cornerPoint and
            // controlPointA, and from controlPointC to the midpoint of controlPointB and
            // controlPointC, with sums truncated to int before halving: cornerPoint.x 625,
            // controlPointA.x 750, controlPointB.y 850 and controlPointC.y 1100 give min(|687 -
            // 750|, |975 - 1100|) = 63.
            float depth = Math.min(Math.abs(((int) (cornerPoint.x + controlPointA.x)) / 2 - controlPointA.x), Math.abs(((int) (controlPointB.y + controlPointC.y)) / 2 - controlPointC.y));

            foldShadowPath.reset();
            foldShadowPath.moveTo(vertexC.x, vertexC.y);
            foldShadowPath.lineTo(vertexA.x, vertexA.y);
            foldShadowPath.lineTo(vertexB.x, vertexB.y);
            foldShadowPath.lineTo(touchPoint.x, touchPoint.y);
            foldShadowPath.lineTo(vertexD.x, vertexD.y);
            foldShadowPath.close();
            c.save();
            c.clipPath(pageClipPath);
            c.clipPath(foldShadowPath, Region.Op.INTERSECT);
            GradientDrawable edgeShadow = null;
            int l = 0, r = 0;
            switch (touchZone) {
                case ZONE_LEFT:
                    l = (int) (cornerPoint.x - 1);
                    r = (int) (cornerPoint.x + depth + 2);
                    edgeShadow = pageEdgeShadowRight;
                    break;
                case ZONE_TOP_RIGHT:
                    l = (int) (cornerPoint.x - 1);
                    r = (int) (cornerPoint.x + depth + 2);
                    edgeShadow = pageEdgeShadowRight;
                    break;
                case ZONE_BOTTOM_RIGHT:
                    l = (int) (cornerPoint.x - depth - 1);
                    r = (int) (cornerPoint.x + 1);
                    edgeShadow = pageEdgeShadowLeft;
                    break;
            }

            // 以折线为轴的镜像矩阵，把页面翻到背面
            float flipLength = (float) Math.hypot(cornerX - controlPointA.x, controlPointC.y - cornerY);
            float sinto = (cornerX - controlPointA.x) / flipLength;
            float costo = (controlPointC.y - cornerY) / flipLength;
            matrixValues[0] = 1 - 2 * costo * costo;
            matrixValues[1] = 2 * sinto * costo;
            matrixValues[3] = matrixValues[1];
            matrixValues[4] = 1 - 2 * sinto * sinto;
            shadowMatrix.reset();
            shadowMatrix.setValues(matrixValues);
            shadowMatrix.preTranslate(-controlPointA.x, -controlPointA.y);
            shadowMatrix.postTranslate(controlPointA.x, controlPointA.y);
            c.drawBitmap(bitmap, shadowMatrix, shadowPaint);

            c.rotate(foldAngle, cornerPoint.x, cornerPoint.y);
            edgeShadow.setBounds(l, (int) cornerPoint.y, r, (int) (cornerPoint.y + mMaxLength));
            edgeShadow.draw(c);
            c.restore();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    //------------------------------------------------------------------

    @Override
    public void drawGl(GL10 gl) {
        Logger.trace();
    }

    /**
     * Refreshes the size-derived values as the constructor does; curve points are left as they are
     * and recomputed from the touch point on the next curl frame.
     */
    @Override
    public synchronized void onSizeChanged(int w, int h) {

        pageWidth = w;
        pageHeight = h;
        mMaxLength = (float) Math.hypot(w, h);
        limitMinX = w / 10;
        limitMinY = h / 6;

    }

    @Override
    public void setBitmaps(Bitmap bm1, Bitmap bm2, Bitmap bm3) {

    }

    @Override
    public void reset() {
    }

    /**
     * Each call claims a new animationRun value and starts its own thread, so an older thread sees
     * the mismatch at its next step and stops without reporting. The thread aborts the animator's
     * current scroll, scrolls from the touch point in a direction set by isFlipCompleting and
     * touchZone, and copies each position into touchPoint through stepAnimation.
     */
    @Override
    public void startAnimation() {
        final int run;
        synchronized (this) {
            run = ++animationRun;
        }
        Runnable rb = new Runnable() {
            @Override
            public void run() {
                try {
                    // Here a left-zone curl is scrolled a page width to the left over 1500 ms,
                    // while right-zone curls are scrolled a page width to the right over 375 ms,
                    // the bottom-right one also a page height down; the end is reported as
                    // onFlipFinished(false).
                    if (isFlipCompleting) {
                        switch (touchZone) {
                            case ZONE_LEFT:
                                animator.abortAnimation();
                                animator.startScroll((int) touchPoint.x, 0, -(pageWidth), 0, DEFAULT_ANIMATION_DURATION);
                                // The loop ends when the scroll finishes, when onTouchDown or
                                // stopAnimation clears isAnimating, or when a newer animation
                                // starts. Each step moves the touch point and requests a redraw
                                // from this thread.
                                while (stepAnimation(run)) {
                                    mListener.onFlipUpdate();
                                    Thread.sleep(1);
                                }
                                break;
                            case ZONE_TOP_RIGHT:
                                animator.abortAnimation();
                                animator.startScroll((int) touchPoint.x, (int) touchPoint.y, pageWidth, 0, DEFAULT_ANIMATION_DURATION / 4);
                                while (stepAnimation(run)) {
                                    mListener.onFlipUpdate();
                                    Thread.sleep(1);
                                }
                                break;
                            case ZONE_BOTTOM_RIGHT:
                                animator.abortAnimation();
                                animator.startScroll((int) touchPoint.x, (int) touchPoint.y, pageWidth, pageHeight, DEFAULT_ANIMATION_DURATION / 4);
                                while (stepAnimation(run)) {
                                    mListener.onFlipUpdate();
                                    Thread.sleep(1);
                                }
                                break;
                        }
                        // finishAnimation lets this thread report only when no newer animation has
                        // started and isAnimating was not cleared by a press or stopAnimation.
                        if (finishAnimation(run)) {
                            mListener.onFlipFinished(false);
                        }
                    }else{
                        // Directions reverse in this branch: left-zone curls go right and
                        // right-zone curls go left, all over 1500 ms, and the end is reported as
                        // onFlipFinished(true).
                        switch (touchZone) {
                            case ZONE_LEFT:
                                animator.abortAnimation();
                                animator.startScroll((int) touchPoint.x, (int) touchPoint.y, pageWidth, 0, DEFAULT_ANIMATION_DURATION);
                                while (stepAnimation(run)) {
                                    mListener.onFlipUpdate();
                                    Thread.sleep(1);
                                }
                                break;
                            case ZONE_TOP_RIGHT:
                                animator.abortAnimation();
                                animator.startScroll((int) touchPoint.x, (int) touchPoint.y, -(pageWidth), 0, DEFAULT_ANIMATION_DURATION);
                                while (stepAnimation(run)) {
                                    mListener.onFlipUpdate();
                                    Thread.sleep(1);
                                }
                                break;
                            case ZONE_BOTTOM_RIGHT:
                                animator.abortAnimation();
                                animator.startScroll((int) touchPoint.x, (int) touchPoint.y, -(pageWidth), pageHeight, DEFAULT_ANIMATION_DURATION);
                                while (stepAnimation(run)) {
                                    mListener.onFlipUpdate();
                                    Thread.sleep(1);
                                }
                                break;
                        }
                        if (finishAnimation(run)) {
                            mListener.onFlipFinished(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        Thread thread = new Thread(rb);
        thread.start();
    }

    //动画单步：仍是当前动画时才移动触点
    private synchronized boolean stepAnimation(int run) {
        if (!isAnimating || run != animationRun || !animator.computeScrollOffset()) {
            return false;
        }
        setTouchPoint(animator.getCurrX(), animator.getCurrY());
        return true;
    }

    //动画结束：仍是当前动画时才停止滚动并复位
    private synchronized boolean finishAnimation(int run) {
        if (run != animationRun) {
            return false;
        }
        animator.abortAnimation();
        if (!isAnimating) {
            return false;
        }
        isAnimating = false;
        return true;
    }


    //------------------------------------------------------------------------------
    public PageCurlFlip(int w, int h, int backgroundColor) {
        // w和h为整个视图的宽和高

        pageWidth = w;
        pageHeight = h;
        this.backgroundColor = backgroundColor;
        mMaxLength = (float) Math.hypot(w, h);
        limitMinX = w / 10;
        limitMinY = h / 6;

        // Paths and points are allocated once and reused each frame, except that computeCurve
        // replaces vertexB and vertexD with new objects from computeIntersection on every call.
        pageClipPath = new Path();
        foldShadowPath = new Path();

        touchPoint = new PointF();
        cornerPoint = new PointF();
        controlPointA = new PointF();
        vertexA = new PointF();
        vertexB = new PointF();
        controlPointB = new PointF();
        controlPointC = new PointF();
        vertexC = new PointF();
        vertexD = new PointF();

        initShadows();
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);

        // Red, green and blue each become 0.55 × value + 80 and alpha is scaled by 0.2, so the
        // mirrored back is washed out and see-through: white 255 becomes about 220, black becomes
        // 80, and an opaque pixel ends at alpha 51.
        ColorMatrix sharpen = new ColorMatrix(); // 新建ColorMatrix对象
        sharpen.set(new float[]{
                0.55f, 0, 0, 0, 80, //此矩阵的4x5个元素，组成4个有效行
                0, 0.55f, 0, 0, 80, //前4列代表RGBA单色色彩通道的权重
                0, 0, 0.55f, 0, 80,
                0, 0, 0, 0.2f, 0
        });
        shadowPaint.setColorFilter(new ColorMatrixColorFilter(sharpen));
    }

    //预先处理之阴影
    private void initShadows() {
        // All eight are linear gradients built once; the draw methods set their bounds anew on
        // every frame.
        backFoldShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backShadowColors);  //向左渐变
        backFoldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        backFoldShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backShadowColors); //向右渐变
        backFoldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        pageEdgeShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, pageEdgeShadowColors);   //向左渐变
        pageEdgeShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        pageEdgeShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, pageEdgeShadowColors);  //向右渐变
        pageEdgeShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        foldShadowBottomToTop = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, foldShadowColors);    //向右渐变
        foldShadowBottomToTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        edgeShadowRightBottom = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, foldShadowColors); //向左渐变
        edgeShadowRightBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        foldShadowTopToBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, foldShadowColors);  //渐变向下
        foldShadowTopToBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        backFoldShadowRight1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, foldShadowColors);   //渐变向上
        backFoldShadowRight1.setGradientType(GradientDrawable.LINEAR_GRADIENT);

    }

    //Touch区域指定
    private void defineTouchZone(float x, float y) {

        // Integer halves: on a 1080 × 1920 page x below 540 is the left zone, otherwise y below
        // 960 is top right, and everything else, including y exactly 960, is bottom right.
        if (x < pageWidth / 2) {
            touchZone = ZONE_LEFT;
        } else if ((x >= pageWidth / 2) && y < pageHeight / 2) {
            touchZone = ZONE_TOP_RIGHT;
        } else {
            touchZone = ZONE_BOTTOM_RIGHT;
        }
    }

    //边界值控制
    private float clampVertical(float y) {
        // Forces the starting y into a band next to the corner that will lift, the top limitMinY
        // rows for the left and top-right zones and the bottom ones for bottom right; values
        // already inside the band pass through.
        float limit = 0.0f;
        switch (touchZone) {
            case ZONE_LEFT:
                limit = limitMinY;
                if ((y > limit))
                    return limit;
                break;
            case ZONE_TOP_RIGHT:
                limit = limitMinY;
                if (y > limit)
                    return limit;
                break;
            case ZONE_BOTTOM_RIGHT:
                limit = pageHeight - limitMinY;
                if (y < limit)
                    return limit;
                break;
        }
        return y;
    }

    //触点确认
    private void setTouchPoint(double x, double y) {
        // x exactly 0 or pageWidth is moved one pixel inward, since x equal to cornerX makes
        // cornerX - (touchPoint.x + cornerX) / 2 zero, a divisor in computeCurve; other values,
        // even off the page, pass through. The left zone pins y to 0.1 so its curl lifts the top
        // corner without y reaching cornerY, and the right zones keep y within [1, pageHeight - 1]
        // for the same divisor reason.
        try {
            if (x == pageWidth) {
                touchPoint.x = (float) pageWidth - 1;
            } else if (x == 0) {
                touchPoint.x = 1;
            } else {
                touchPoint.x = (float) x;
            }
            switch (touchZone) {
                case ZONE_LEFT:
                    touchPoint.y = (float) 0.1;
                    break;
                case ZONE_TOP_RIGHT:
                    if (y > pageHeight - 1) {
                        touchPoint.y = (float) pageHeight - 1;
                    } else if (y < 1) {
                        touchPoint.y = 1;
                    } else {
                        touchPoint.y = (float) y;
                    }
                    break;
                case ZONE_BOTTOM_RIGHT:
                    if (y > pageHeight - 1) {
                        touchPoint.y = (float) pageHeight - 1;
                    } else if (y < 1) {
                        touchPoint.y = 1;
                    } else {
                        touchPoint.y = (float) y;
                    }
                    break;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    //角点确认
    private void setCorner(float x, float y) {
        // x is unused; the corner sits on the right edge, at the top when y is at most half the
        // height and at the bottom otherwise. Only onTouchDown calls this, so the corner stays
        // fixed through the gesture and its animation.
        cornerX = pageWidth;
        if (y <= pageHeight / 2)
            cornerY = 0;
        else
            cornerY = pageHeight;
    }

    //曲线计算
    private boolean computeCurve() {
        // controlPointA is where the perpendicular bisector of touch point and corner meets the
        // corner's horizontal edge, controlPointC where it meets the right edge. With the corner
        // at (1000, 1600) and the touch at (600, 1400) the midpoint is (800, 1500),
        // controlPointA.x = 800 - 100 × 100 / 200 = 750, controlPointC.y = 1500 - 200 × 200 / 100
        // = 1100, then cornerPoint.x = 625 and controlPointB.y = 850.
        controlPointA.x = (touchPoint.x + cornerX) / 2 - (cornerY - (touchPoint.y + cornerY) / 2) * (cornerY - (touchPoint.y + cornerY) / 2) / (cornerX - (touchPoint.x + cornerX) / 2);
        controlPointA.y = cornerY;
        controlPointC.x = cornerX;
        controlPointC.y = ((touchPoint.y + cornerY) / 2) - (cornerX - (touchPoint.x + cornerX) / 2) * (cornerX - (touchPoint.x + cornerX) / 2) / (cornerY - (touchPoint.y + cornerY) / 2);

        cornerPoint.x = controlPointA.x - (cornerX - controlPointA.x) / 2;
        cornerPoint.y = cornerY;

        // While the finger drives the curl, a cornerPoint off the page pulls the touch point
        // toward the corner along the same line and recomputes the points. On a 1000 px page a
        // cornerPoint.x of -200 first becomes 1200; a touch 600 px left of the corner then moves
        // to 1000 × 600 / 1200 = 500 px from it, and its vertical offset shrinks by the same 5/6.
        if ((cornerPoint.x < 0 || cornerPoint.x > pageWidth) && !isAnimating) { //曲线起点超出页面时，按比例收回触点
            if (cornerPoint.x < 0) {
                cornerPoint.x = pageWidth - cornerPoint.x;
            }
            float f1 = Math.abs(cornerX - touchPoint.x);
            float f2 = pageWidth * f1 / cornerPoint.x;
            touchPoint.x = Math.abs(cornerX - f2);

            float f3 = Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y) / f1;
            touchPoint.y = Math.abs(cornerY - f3);
            controlPointA.x = (touchPoint.x + cornerX) / 2 - (cornerY - (touchPoint.y + cornerY) / 2) * (cornerY - (touchPoint.y + cornerY) / 2) / (cornerX - (touchPoint.x + cornerX) / 2);
            controlPointA.y = cornerY;
            controlPointC.x = cornerX;
            controlPointC.y = ((touchPoint.y + cornerY) / 2) - (cornerX - (touchPoint.x + cornerX) / 2) * (cornerX - (touchPoint.x + cornerX) / 2) / (cornerY - (touchPoint.y + cornerY) / 2);
            cornerPoint.x = controlPointA.x - (cornerX - controlPointA.x) / 2;
        }

        controlPointB.x = cornerX;
        controlPointB.y = controlPointC.y - (cornerY - controlPointC.y) / 2;

        // vertexB and vertexD are where the touch-to-controlPointA and touch-to-controlPointC
        // lines cross the line from cornerPoint to controlPointB; vertexA and vertexC are the t =
        // 0.5 points of the curves cornerPoint–controlPointA–vertexB and
        // controlPointB–controlPointC–vertexD. In the example vertexB is (675, 1500) and vertexA
        // (700, 1575).
        vertexB = computeIntersection(touchPoint, controlPointA, cornerPoint, controlPointB);
        vertexD = computeIntersection(touchPoint, controlPointC, cornerPoint, controlPointB);
        vertexA.x = (cornerPoint.x + 2 * controlPointA.x + vertexB.x) / 4;
        vertexA.y = (2 * controlPointA.y + cornerPoint.y + vertexB.y) / 4;

        vertexC.x = (controlPointB.x + 2 * controlPointC.x + vertexD.x) / 4;
        vertexC.y = (2 * controlPointC.y + controlPointB.y + vertexD.y) / 4;
        // 触点到角点的距离
        foldDistance = (float) Math.hypot(touchPoint.x - cornerX, touchPoint.y - cornerY);
        // foldAngle is the direction of (controlPointA.x - cornerX, controlPointC.y - cornerY) in
        // degrees; the example gives atan2(-250, -500) ≈ -153.4°.
        double foldAngleRad = Math.atan2((controlPointA.x - cornerX), (controlPointC.y - cornerY));
        foldAngle = (float) Math.toDegrees(foldAngleRad);
        if (Float.valueOf(touchPoint.x).isNaN() || Float.valueOf(touchPoint.y).isNaN() || Float.valueOf(cornerPoint.x).isNaN() || Float.valueOf(cornerPoint.y).isNaN()
                || Float.valueOf(controlPointA.x).isNaN() || Float.valueOf(controlPointA.y).isNaN() || Float.valueOf(vertexA.x).isNaN() || Float.valueOf(vertexA.y).isNaN()
                || Float.valueOf(vertexB.x).isNaN() || Float.valueOf(vertexB.y).isNaN() || Float.valueOf(controlPointB.x).isNaN() || Float.valueOf(controlPointB.y).isNaN()
                || Float.valueOf(controlPointC.x).isNaN() || Float.valueOf(controlPointC.y).isNaN() || Float.valueOf(vertexC.x).isNaN() || Float.valueOf(vertexC.y).isNaN()
                || Float.valueOf(vertexD.x).isNaN() || Float.valueOf(vertexD.y).isNaN()) {
            return false;
        }
        return true;
    }

    //两直线交点
    private PointF computeIntersection(PointF a1, PointF a2, PointF b1, PointF b2) {
        // Writes each line as y = m·x + c with m = dy / dx and c = (p1.x·p2.y - p1.y·p2.x) / dx,
        // then solves x = (c2 - c1) / (m1 - m2). A vertical line has dx 0 and its divisions give
        // infinities or NaN; only NaN is replaced, by a fixed point beside the page per zone, 1500
        // or -500 on a 1000 px page.
        PointF PtPt = new PointF();
        PointF l1Pt = new PointF();
        PointF l2Pt = new PointF();
        l1Pt.x = a1.x - a2.x;
        l1Pt.y = a1.y - a2.y;
        l2Pt.x = b1.x - b2.x;
        l2Pt.y = b1.y - b2.y;
        PtPt.x = ((b1.x * b2.y - b1.y * b2.x) / l2Pt.x - (a1.x * a2.y - a1.y * a2.x) / l1Pt.x) / (l1Pt.y / l1Pt.x - l2Pt.y / l2Pt.x);
        PtPt.y = (l1Pt.y / l1Pt.x) * PtPt.x + (a1.x * a2.y - a1.y * a2.x) / l1Pt.x;

        // 如果计算而来的PointF.x.y 为NaN，补救
        if (Float.valueOf(PtPt.x).isNaN() || Float.valueOf(PtPt.y).isNaN()) {
            switch (touchZone) {
                case ZONE_LEFT:
                    PtPt.x = pageWidth + (pageWidth / 2);
                    PtPt.y = 1.0f;
                    break;
                case ZONE_TOP_RIGHT:
                    PtPt.x = -(pageWidth / 2);
                    PtPt.y = 1;
                    break;
                case ZONE_BOTTOM_RIGHT:
                    PtPt.x = -(pageWidth / 2);
                    PtPt.y = (float) pageHeight - 1;
                    break;
            }
        }
        return PtPt;
    }


}
