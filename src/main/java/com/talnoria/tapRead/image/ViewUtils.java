/*
 * View helpers: checking the camera permission, hiding the keyboard, and loading remote images
 * into ImageViews with Glide through ImageUtils while resizing each view to its image's shape.
 * Story images are fitted inside a maximum box taken from dimension resources. Their fitted size
 * is stored back in their FYBaseImageBean, so a rebound view starts at that size. History images
 * get a fixed 180 dp width and a proportional height.
 */
package com.talnoria.tapRead.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.PermissionUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYBaseImageBean;
import com.tortemex.fread.framework.utils.ImageUtils;

import java.util.concurrent.Executors;

public class ViewUtils extends PermissionUtils {

    static {
        // The story images keep their url as the view's tag (loadStoryImage), so Glide must keep
        // its request under its own tag id; this fails harmlessly when the app set one before.
        try {
            com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.fy_glide_tag);
        } catch (IllegalArgumentException e) {
            // already set, or Glide has tagged views before
        }
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns true when the camera can be used now, either before Android M or once the permission
     * is granted. Otherwise it starts a permission request with request code 1000 and returns
     * false at once, so the caller must wait for the permission result and try again.
     */
    public static boolean checkCameraPermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            AsyncTask<String, Integer, Object> asyncTask = new AsyncTask<String, Integer, Object>() {
                @Override
                protected Object doInBackground(String... params) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1000);
                        return null;
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Object obj) {

                }
            };

            asyncTask.executeOnExecutor(Executors.newCachedThreadPool());

            return false;
        }

        return true;
    }

    public static void loadStoryImage(final ImageView imageView, final String url, final FYBaseImageBean imageBean) {
        // The view first takes the size stored in imageBean, which after a completed load is the
        // fitted size written below. The drawable is cleared so an old image does not show while
        // the new one loads.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageBean.width;
        layoutParams.height = imageBean.height;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackground(imageView.getContext().getResources().getDrawable(R.drawable.fy_story_img_bg));
        imageView.setImageDrawable(null);
        ImageUtils.loadImageWithCallback(imageView, url, true, com.tortemex.android.common.R.mipmap.fy_history_item_bg, com.tortemex.android.common.R.mipmap.fy_history_item_bg, new ImageUtils.ResourceCallback() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
                // ignore results for a view that has since been bound to another url
                if (imageView.getTag() == null || (!imageView.getTag().equals(url))) {
                    return;
                }
                // Fits the image into maxWidth by maxHeight while keeping its ratio. With a
                // 600x400 box (ratio 1.5), a 300x600 image (ratio 0.5) is bound by height and gets
                // 200x400. A 1200x400 image (ratio 3) is bound by width and gets 600x200. Smaller
                // images are enlarged the same way.
                float width = resource.getIntrinsicWidth();
                float height = resource.getIntrinsicHeight();

                float maxWidth = imageView.getContext().getResources().getDimension(R.dimen.tap_story_max_w_size);
                float maxHeight = imageView.getContext().getResources().getDimension(R.dimen.tap_story_max_h_size);

                float scale = width / height;
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

                float maxScale = maxWidth / maxHeight;

                if (maxScale > scale) {
                    layoutParams.width = (int) (maxHeight * scale);
                    layoutParams.height = (int) maxHeight;
                } else {
                    layoutParams.width = (int) (maxWidth);
                    layoutParams.height = (int) (maxWidth / scale);
                }

                imageView.setLayoutParams(layoutParams);
                // Storing the fitted size lets the next bind of this bean start at the final size,
                // before the image arrives.
                imageBean.width = layoutParams.width;
                imageBean.height = layoutParams.height;

                imageView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    public static void loadHistoryImage(final ImageView imageView, final String url) {
        /** 自适应宽高 */
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Only the width is set here; the height stays as it was until the image is ready.
        layoutParams.width = CommonUtils.dpToPx(180);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(imageView.getResources().getDrawable(com.tortemex.android.common.R.mipmap.fy_history_item_bg));
        ImageUtils.loadImageWithCallback(imageView, url, true, com.tortemex.android.common.R.mipmap.fy_history_item_bg, com.tortemex.android.common.R.mipmap.fy_history_item_bg, new ImageUtils.ResourceCallback() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
                float width = resource.getIntrinsicWidth();
                float height = resource.getIntrinsicHeight();
                // The height follows the image's ratio: if 180 dp is 540 px, a 1080x720 image
                // gives scale 2 and a 540x360 view.
                float maxWidth = CommonUtils.dpToPx(180);
                float scale = width / maxWidth;
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = (int) maxWidth;
                layoutParams.height = (int) (height / scale);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    public static void loadImage(ImageView imageView, String url, final int size) {
        // Passes size for both dimensions, so the request is square.
        ImageUtils.loadImageWithSize(imageView, url, size, size);
    }
}
