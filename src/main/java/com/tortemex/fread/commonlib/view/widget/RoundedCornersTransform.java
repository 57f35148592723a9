/*
 * Paints the source through a bitmap shader into a rounded rectangle of the same size, then
 * repaints square patches over any corners turned off with setCorners. getId puts the radius and
 * all four flags into Glide's cache key, so images transformed with different settings are cached
 * separately.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of an image by radius pixels. setCorners chooses
 * which corners are rounded (all four by default); the others stay square.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    public RoundedCornersTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    /** Which corners are rounded; false keeps that corner square. */
    public void setCorners(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // The output keeps the source size; outWidth and outHeight do not change it. A pooled
        // bitmap is reused when one is available, otherwise a new one is created.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader maps source pixels one-to-one onto the canvas, so any shape drawn with
        // this paint shows the matching part of the image.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // square off the corners that are not to be rounded
        float r = radius;
        // Each square repaints a radius-sized corner with the source pixels, covering the rounding
        // there. Example: radius 10 on a 100×80 image with rightBottom off fills x 90–100, y
        // 70–80.
        if (!leftTop) canvas.drawRect(0, 0, r, r, paint);
        if (!rightTop) canvas.drawRect(width - r, 0, width, r, paint);
        if (!leftBottom) canvas.drawRect(0, height - r, r, height, paint);
        if (!rightBottom) canvas.drawRect(width - r, height - r, width, height, paint);
        return result;
    }

    @Override
    public String getId() {
        // Example: radius 8 with all corners on gives
        // "RoundedCornersTransform(8.0,truetruetruetrue)".
        return "RoundedCornersTransform(" + radius + "," + leftTop + rightTop + leftBottom + rightBottom + ")";
    }
}
