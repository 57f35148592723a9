/*
 * Carries one share's content and target platform through a BackgroundTask. compute downloads and
 * shrinks the thumbnail image and returns null on any failure. onResult takes that value, builds a
 * 150×150 thumbnail with a bundled image as the fallback, and starts an Umeng web share.
 * ShareCallback reads the context, title, description and web URL fields after the share ends.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melrevia.common.ui.BackgroundTask;
import com.tortemex.android.common.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

final class ShareImageTask implements BackgroundTask.Callback {
    final String imageUrl;
    final Context context;
    final String webUrl;
    final String description;
    final String title;
    final SHARE_MEDIA media;

    ShareImageTask(String shareImageUrl, Context context, String shareUrl, String shareDescription, String shareTitle, SHARE_MEDIA media) {
        this.imageUrl = shareImageUrl;
        this.context = context;
        this.webUrl = shareUrl;
        this.description = shareDescription;
        this.title = shareTitle;
        this.media = media;
    }

    @Override
    public Object compute() {
        Object _result = null;
        try {
            // Any exception from the download or decoding is swallowed, so a bad or unreachable
            // image URL leads to the default thumbnail instead of a failed share.
            _result = ShareHelper.downloadBitmap(imageUrl);
        } catch (Exception e) {
        }
        return _result;
    }

    @Override
    public void onResult(Object _result) {
        // 如果没有bitmap，使用一个默认的bitmap
        Bitmap bitmap = null;
        // Both branches scale to a 150×150 thumbnail and then recycle the source bitmap when it is
        // not the thumbnail itself; a recycled source must not be used after this.
        if (_result != null) {
            Bitmap originalBitmap = (Bitmap) _result;
            bitmap = Bitmap.createScaledBitmap(originalBitmap, 150, 150, true);
            if (bitmap != originalBitmap) {
                originalBitmap.recycle();
            }
        } else {
            Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.fy_group);
            bitmap = Bitmap.createScaledBitmap(originalBitmap, 150, 150, true);
            originalBitmap.recycle();
        }
        final UMWeb web = new UMWeb(webUrl);
        web.setThumb(new UMImage(context, bitmap));
        // 描述中的应用名替换为当前应用的名称
        web.setDescription(ShareHelper.replaceAppName(context, description));
        web.setTitle(title);
        // The context is cast to Activity for ShareAction. Passing this task to ShareCallback lets
        // it build the result request from the same content.
        new ShareAction((Activity) context)
                .setPlatform(media)
                .withMedia(web)
                .setCallback(new ShareCallback(this))
                .share();
    }
}
