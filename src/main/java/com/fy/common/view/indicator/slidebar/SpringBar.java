/*
 * Draws the slider as two filled circles joined by a band that narrows in the middle, so it
 * stretches between pages like a spring. onSizeChanged sets the circles' shared Y and their radius
 * limits. computeBarWidth stores the item width, and onPageScrolled moves and resizes the circles
 * from the scroll offset. onDraw builds the band from that state. Until computeBarWidth and
 * onSizeChanged have run, the width and radii stay 0.
 */
package com.fy.common.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class SpringBar extends View implements ScrollBar {

    private Circle startCircle;
    private Circle endCircle;
    /**
     * Fractions of half the onSizeChanged argument, giving maxRadius and minRadius.
     */
    private float maxRadiusRatio;
    private float minRadiusRatio;
    private float maxRadius;
    private float minRadius;
    private float radiusDelta;

    /**
     * The end circle starts its eased move after offset 0.2, and the start circle finishes its
     * move at 0.8.
     */
    private float startThreshold;
    private float endThreshold;

    private Path path;
    private Paint paint;
    private float tension;
    private float progress;

    private int itemWidth;

    /**
     * A spring bar in springColor whose circles swell to 60% of half the bar height and shrink to
     * 30% of it while the pages move.
     */
    public SpringBar(Context context, int springColor) {
        this(context, springColor, 0.6f, 0.3f);
    }

    public SpringBar(Context context, int springColor, float maxRadiusRatio, float minRadiusRatio) {
        super(context);
        this.maxRadiusRatio = maxRadiusRatio;
        this.minRadiusRatio = minRadiusRatio;
        this.startThreshold = 0.2f;
        this.endThreshold = 0.8f;
        this.tension = 1f;
        this.startCircle = new Circle();
        this.endCircle = new Circle();
        this.path = new Path();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(springColor);
    }

    /**
     * Maps progress to a centre X inside the bar. With itemWidth 100 this is 200 − 25 − 100(1 − p)
     * + 25, so p = 0 gives 100 and p = 0.5 gives 150.
     */
    private float computeCenterX(float progress) {
        //          end center x         * * * * * *
        //      start center x  * * * * *
        return itemWidth * 2 - itemWidth / 4 - itemWidth * (1 - progress) + itemWidth / 4f;
    }

    /**
     * Closes an outline: a quadratic curve runs from the start circle's y + r point to the end
     * circle's, a line crosses to its y − r point, and a second curve comes back. Both curves use
     * the midpoint of the centres as control point, which lies on the centre line, so they sag
     * inward.
     */
    private void updatePath() {
        // Y is set only in onSizeChanged and is the same for both circles, so when their X values
        // differ the slope is 0. Sin then gives 0 and cos gives the full radius.
        float startRadiusSinValue = (float) (startCircle.getRadius() * Math.sin(Math.atan((endCircle.getY() - startCircle.getY()) / (endCircle.getX() - startCircle.getX()))));
        float startRadiusCosValue = (float) (startCircle.getRadius() * Math.cos(Math.atan((endCircle.getY() - startCircle.getY()) / (endCircle.getX() - startCircle.getX()))));

        float endRadiusSinValue = (float) (endCircle.getRadius() * Math.sin(Math.atan((endCircle.getY() - startCircle.getY()) / (endCircle.getX() - startCircle.getX()))));
        float endRadiusCosValue = (float) (endCircle.getRadius() * Math.cos(Math.atan((endCircle.getY() - startCircle.getY()) / (endCircle.getX() - startCircle.getX()))));

        float leftOfStart = startCircle.getX() - startRadiusSinValue;
        float topOfStart = startCircle.getY() + startRadiusCosValue;
        float rightOfStart = startCircle.getX() + startRadiusSinValue;
        float bottomOfStart = startCircle.getY() - startRadiusCosValue;

        float leftOfEnd = endCircle.getX() - endRadiusSinValue;
        float topOfEnd = endCircle.getY() + endRadiusCosValue;
        float rightOfEnd = endCircle.getX() + endRadiusSinValue;
        float bottomOfEnd = endCircle.getY() - endRadiusCosValue;

        float controlX = (endCircle.getX() + startCircle.getX()) / 2f;
        float controlY = (endCircle.getY() + startCircle.getY()) / 2f;

        path.reset();
        path.moveTo(leftOfStart, topOfStart);
        path.quadTo(controlX, controlY, leftOfEnd, topOfEnd);
        path.lineTo(rightOfEnd, bottomOfEnd);
        path.quadTo(controlX, controlY, rightOfStart, bottomOfStart);
        path.lineTo(leftOfStart, topOfStart);
    }

    private class Circle {
        private float x;
        private float y;
        private float radius;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }
    }

    private float getItemWidth(int position) {
        return itemWidth;
    }

    @Override
    public int onSizeChanged(int tabCount) {
        // Half the argument becomes the circles' vertical centre, using integer division. With 40
        // and the default ratios: maxRadius 12, minRadius 6, radiusDelta 6.
        int halfHeight = (tabCount) / 2;
        startCircle.setY(halfHeight);
        endCircle.setY(halfHeight);

        maxRadius = halfHeight * maxRadiusRatio;
        minRadius = halfHeight * minRadiusRatio;
        radiusDelta = maxRadius - minRadius;
        return tabCount;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stored before the early return so computeBarWidth can tell whether the pager is at rest.
        progress = positionOffset;
        // Within 0.02 of a page, both circles sit at the resting centre with full radius.
        if (positionOffset < 0.02f || positionOffset > 0.98f) {
            endCircle.setX(computeCenterX(0));
            startCircle.setX(computeCenterX(0));
            endCircle.setRadius(maxRadius);
            startCircle.setRadius(maxRadius);
            return;
        }

        // The start circle shrinks from max to min over offsets 0–0.5 while the end circle stays
        // at min. The end circle then grows back to max over 0.5–1. At 0.25 with min 6 and delta
        // 6: start 9, end 6.
        if (positionOffset < 0.5f) {
            endCircle.setRadius(minRadius);
        } else {
            float endProgress = (positionOffset - 0.5f) / (1 - 0.5f);
            endCircle.setRadius(minRadius + radiusDelta * endProgress);
        }

        if (positionOffset < 0.5f) {
            float startProgress = positionOffset / 0.5f;
            startCircle.setRadius(minRadius + radiusDelta * (1 - startProgress));
        } else {
            startCircle.setRadius(minRadius);
        }

        // Each X is the centre minus itemWidth times f(t) = (atan(2t·tension − tension) +
        // atan(tension)) / (2·atan(tension)), which goes from 0 to 1. With width 100 at offset
        // 0.5: the end circle has t 0.375, f ≈ 0.344, X ≈ 115.6; the start circle has t 0.625, f ≈
        // 0.656, X ≈ 84.4.
        float endVelocity = 0f;
        if (positionOffset > startThreshold) {
            float tanhX = (positionOffset - startThreshold) / (1 - startThreshold);
            endVelocity = (float) ((Math.atan(tanhX * tension * 2 - tension) + Math.atan(tension)) / (Math.atan(tension) * 2));
        }
        endCircle.setX(computeCenterX(positionOffset) - endVelocity * getItemWidth(position));

        float startVelocity = 1f;
        if (positionOffset < endThreshold) {
            float tanhX = positionOffset / endThreshold;
            startVelocity = (float) ((Math.atan(tanhX * tension * 2 - tension) + Math.atan(tension)) / (Math.atan(tension) * 2));
        }
        startCircle.setX(computeCenterX(positionOffset) - startVelocity * getItemWidth(position));
    }

    @Override
    public int computeBarWidth(int itemWidth) {
        // The width is stored first because computeCenterX reads it. The bar spans two items.
        this.itemWidth = itemWidth;
        if (progress < 0.02f || progress > 0.98f) {
            onPageScrolled(0, 0f, 0);
        }
        return itemWidth * 2;
    }

    @Override
    public Gravity getGravity() {
        return Gravity.CENTENT_BACKGROUND;
    }

    @Override
    public View getSlideView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The band is rebuilt on each draw, and the circles are drawn over it to round its ends.
        updatePath();

        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawPath(path, paint);
        canvas.drawCircle(endCircle.getX(), endCircle.getY(), endCircle.getRadius(), paint);
        canvas.drawCircle(startCircle.getX(), startCircle.getY(), startCircle.getRadius(), paint);
        super.onDraw(canvas);
    }
}
