/*
 * AsyncTask that downloads one image by URL, decodes it, and sets it on the ImageView given at
 * construction. loadWithRetry makes up to three download attempts and stops at the first bitmap
 * that is not null. If all three fail, null is still set on the view, which clears its image.
 */
package com.dordevel.ffadsdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView = null;

    public ImageLoadTask(Context c, ImageView img) {
        this.imageView = img;
    }

    /**
     * Three attempts in all. A null from downloadBitmap uses up one attempt, and the first bitmap
     * that is not null returns at once.
     */
    private Bitmap loadWithRetry(String url){
        int retryTimes = 3;
        while (retryTimes > 0) {
            Bitmap result = downloadBitmap(url);
            if (result == null) {
                retryTimes--;
            } else {
                return  result;
            }
        }
        return null;
    }

    @Override
    protected Bitmap doInBackground(String... url) {
        // Only the first argument is used, so execute must be given at least one URL or this
        // throws.
        return loadWithRetry(url[0]);
    }

    //在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，
    // 后台的计算结果将通过该方法传递到UI 线程，并且在界面上展示给用户.
    @Override
    protected void onPostExecute(Bitmap result) {
        imageView.setImageBitmap(result);
    }

    public  Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;

        InputStream stream = null;
        try {
            stream = new URL(url).openStream();
            // Bitmap类有一个工厂方法decodeStream()，方法需要一个Stream对象，这样就可以将目标对象解码为一个位图对象
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            // A failed open or read leaves the bitmap null, which loadWithRetry counts as a failed
            // attempt.
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return bitmap;
    }
}
