/*
 * Loads the image file at a Uri's path, shrinks it by an integer factor toward 720 by 1280, then
 * re-encodes it as JPEG until the encoding is under 100 KB. The first decode reads only the bounds
 * and the second reads the pixels. compressBitmap returns a new Bitmap decoded from the final JPEG
 * bytes.
 */
package com.talnoria.tapRead.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap decodeSampledBitmap(Activity activity, Uri uri) throws FileNotFoundException, IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // With inJustDecodeBounds set, only outWidth and outHeight are filled in. Both stay -1
        // when the file cannot be decoded, and the check that follows turns that into a null
        // result.
        BitmapFactory.decodeFile(uri.getPath(), options);

        int width = options.outWidth;
        int height = options.outHeight;

        if (width == -1 || height == -1) {
            return null;
        }
        // The factor comes from the longer side. A 2000x1000 image gives (int)(2000/720f) = 2 and
        // becomes 1000x500. A 1000x3000 image gives 2 and becomes 500x1500. A square image keeps
        // scale 1.
        int scale = 1;
        if (width > height && width > 720) {
            scale = (int) (width / 720f);
        } else if (width < height && height > 1280) {
            scale = (int) (height / 1280f);
        }

        if (scale <= 0) {
            scale = 1;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap srcBitmap = BitmapFactory.decodeFile(uri.getPath(), opts);

        Bitmap scaleBitmap;
        if (width > 720 || height > 1280) {
            // 缩放图片的尺寸
            scaleBitmap = Bitmap.createBitmap(srcBitmap.getWidth() / scale, srcBitmap.getHeight() / scale, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(scaleBitmap);
            Rect dst = new Rect(0, 0, srcBitmap.getWidth() / scale, srcBitmap.getHeight() / scale);
            canvas.drawBitmap(srcBitmap, null, dst, null);
        } else {
            scaleBitmap = srcBitmap;
        }

        return compressBitmap(scaleBitmap);
    }

    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Quality runs 100, 100, 90 and so on down to 0. The loop stops at the first encoding
        // under 100 KB, or after the quality 0 pass, and the pixel size never changes.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
            if (options < 0)
                break;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }
}
