/*
 * AsyncTask that downloads and decodes one image from the URL given at construction, then hands
 * the bitmap, or null, to a listener on the UI thread. doInBackground ignores its params and calls
 * decodeBitmap up to three times. decodeBitmap opens an HttpURLConnection, decodes the stream with
 * BitmapFactory, and returns null on I/O failure, which counts as a failed attempt. A run uses up
 * retryCount, and an AsyncTask can be executed only once in any case.
 */
package com.dordevel.ffadsdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {


    private static final String TAG = BitmapLoadTask.class.getSimpleName();
    private  String url;
    private int retryCount;
    public Context context;
    private BitmapListener listener;

    // 暴露给外部使用的加载图片的接口，加载完图片后会回调此接口
    public interface BitmapListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public BitmapLoadTask(Context context,String url, BitmapListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
        // This gives three attempts in total, not three retries after a first try.
        this.retryCount = 3;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Example: two null decodes bring the count from 3 down to 1, and a third null brings it
        // to 0, which ends the loop and returns null.
        while (retryCount > 0) {
            Bitmap bitmap = decodeBitmap();
            if (bitmap != null) {
                return bitmap;
            } else {
                retryCount--;
            }
        }
        return null;
    }

    private Bitmap decodeBitmap() {

        URL realUrl;
        InputStream in = null;
        BufferedInputStream buf = null;
        Bitmap bitmap = null;
        try {
            realUrl = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection)realUrl.openConnection();
            in = urlConn.getInputStream();
            buf = new BufferedInputStream(in);
            // decodeStream also returns null for data it cannot decode as an image, which causes
            // another attempt.
            bitmap = BitmapFactory.decodeStream(buf);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, whether the decode succeeded or threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
            // A null result is still passed on, so the listener must handle the case where all
            // three attempts failed.
            if (listener != null) {
                listener.onBitmapLoaded(result);
            }
    }

}
