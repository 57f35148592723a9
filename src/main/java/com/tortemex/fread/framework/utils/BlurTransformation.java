/*
 * Blurs a Glide-loaded bitmap with the RenderScript blur intrinsic. It copies the source into a
 * mutable ARGB_8888 bitmap, runs the blur from one allocation into a second, and writes the result
 * back into that copy. The RenderScript context is made once per instance, while the allocations
 * and the script are made and destroyed on each transform call.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private RenderScript renderScript;

    public BlurTransformation(Context context) {
        super(context);
        renderScript = RenderScript.create(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Writes go to this mutable copy, so the source bitmap is never changed.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);

        // 使用 RenderScript 进行模糊处理
        android.renderscript.Allocation input = Allocation.createFromBitmap(renderScript, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        android.renderscript.Allocation output = Allocation.createTyped(renderScript, input.getType());

        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        script.setInput(input);
        script.setRadius(10f);  // 模糊半径
        // The radius of 10 lies inside the intrinsic's accepted range of 0 to 25.
        script.forEach(output);

        output.copyTo(blurredBitmap);

        input.destroy();
        output.destroy();
        script.destroy();

        // 原始位图由 Glide 负责回收到位图池

        return blurredBitmap;
    }

    @Override
    public String getId() {
        // Glide uses this constant in its cache key.
        return "blur";
    }
}
