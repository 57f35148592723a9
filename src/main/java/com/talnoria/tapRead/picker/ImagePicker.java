/*
 * Runs the camera, gallery and system crop flows for a host Activity and turns the chosen image
 * into a JPEG file whose path goes to a PickCallback. startCamera and startPick launch an activity
 * and record the image URI in pendingUri. The host must forward results to onActivityResult, which
 * either chains a crop request or decodes and saves at once, depending on cropEnabled. Crop
 * results come back as an inline bitmap and are saved through the same saveBitmap. Non-OK results,
 * unknown request codes and chained crop launches produce no callback; the other paths report
 * through onImageReady or onImageError.
 */
package com.talnoria.tapRead.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.melrevia.common.ui.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.image.BitmapUtils;
import com.talnoria.tapRead.image.UriResolver;
import com.tortemex.fread.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {
    /**
     * Request codes the host must pass back unchanged to onActivityResult, where they select the
     * branch.
     */
    public static final int REQUEST_CAPTURE = 1001;
    public static final int REQUEST_PICK = 1002;
    public static final int REQUEST_CROP = 1003;

    /**
     * Output size in pixels asked of the crop activity, with a fixed 1:1 aspect.
     */
    public static final int CROP_WIDTH = 200;
    public static final int CROP_HEIGHT = 200;

    /**
     * Save target when external storage is mounted; otherwise APP_PIC_DIR is appended to the app's
     * internal files directory.
     */
    private static final String SD_PIC_DIR = "/sdcard/reader/pic/";
    private static final String APP_PIC_DIR = "/reader/pic/";

    private PickCallback callback;
    /**
     * URI the next result is read from. The build methods set it, a gallery result replaces it
     * with the picked URI, and an API 24+ capture without crop swaps in providerUri.
     */
    private Uri pendingUri;
    /**
     * On API 24+, holds the raw file URI while pendingUri carries the FileProvider content URI
     * given to the camera.
     */
    private Uri providerUri;
    private boolean cropEnabled = true;
    /**
     * Read by PhotoCapture for its permission checks.
     */
    public Activity activity;

    public ImagePicker(PickCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    /**
     * Launches the camera under REQUEST_CAPTURE; the photo is written to the URI chosen in
     * buildCaptureIntent.
     */
    public void startCamera(Uri output, File file) {
        Intent intent = buildCaptureIntent(output, file);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * 拍照Intent
     */
    protected Intent buildCaptureIntent(Uri output, File file) {
        pendingUri = output;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pendingUri = FileProvider.getUriForFile(activity, CommonUtils.getApplicationId() + ".fileprovider", file);
            providerUri = output;
        }
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingUri);

        return intent;
    }

    /**
     * 相册Intent
     */
    protected Intent buildPickIntent(Uri output, File file) {
        // The gallery returns its own URI in the result data, so output only seeds pendingUri
        // until then.
        pendingUri = output;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 裁剪Intent
     */
    protected Intent buildCropIntent(Uri uri, int width, int height) {
        // Uses the platform camera's crop action and asks for the cropped bitmap inline through
        // return-data rather than as a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        // Grants the crop activity read access, which it needs when uri is a FileProvider content
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * 启动相册
     */
    public void startPick(Uri output, File file) {
        Intent intent = buildPickIntent(output, file);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * 处理拍照、相册、裁剪的返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // A cancelled or failed result returns before any callback, so the host is told nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String imagePath;
        Bitmap bitmap;
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (cropEnabled) {
                    // Crops pendingUri, which on API 24+ is the content URI the camera wrote to.
                    Intent intent = buildCropIntent(pendingUri, CROP_WIDTH, CROP_HEIGHT);
                    activity.startActivityForResult(intent, REQUEST_CROP);
                } else {
                    try {
                        // Without crop, decoding uses the file URI kept in providerUri, resolved
                        // to a path and parsed back into a URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            pendingUri = providerUri;
                        }
                        String imgPath = UriResolver.getPath(activity, pendingUri);
                        Uri imageUri = Uri.parse(imgPath);
                        bitmap = BitmapUtils.decodeSampledBitmap(activity, imageUri);
                        // Turning a null bitmap or save path into an IOException sends both
                        // failures to the same onImageError message.
                        if (bitmap == null) throw new IOException("decode failed");
                        imagePath = saveBitmap(bitmap);
                        if (imagePath == null) throw new IOException("save failed");
                        callback.onImageReady(imagePath, cropEnabled);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onImageError(AppContext.application.getString(R.string.fy_error_of_picture_parsing));
                    }
                }
                break;
            case REQUEST_PICK:
                Uri selectedImage = data.getData();
                // The gallery's content URI replaces the output URI set by startPick, so the crop
                // or decode below reads the picked image.
                pendingUri = selectedImage;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String imgPath = UriResolver.getPath(activity, selectedImage);
                    Uri imageUri = Uri.parse(imgPath);
                    FileProvider.getUriForFile(activity, CommonUtils.getApplicationId() + ".fileprovider", new File(imageUri.getPath()));
                }
                if (cropEnabled) {
                    Intent intent = buildCropIntent(pendingUri, CROP_WIDTH, CROP_HEIGHT);
                    activity.startActivityForResult(intent, REQUEST_CROP);
                } else {
                    try {
                        String imgPath = UriResolver.getPath(activity, pendingUri);
                        Uri imageUri = Uri.parse(imgPath);
                        bitmap = BitmapUtils.decodeSampledBitmap(activity, imageUri);
                        if (bitmap == null) throw new IOException("decode failed");
                        imagePath = saveBitmap(bitmap);
                        if (imagePath == null) throw new IOException("save failed");
                        callback.onImageReady(imagePath, cropEnabled);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onImageError(AppContext.application.getString(R.string.fy_error_of_picture_parsing));
                    }
                }
                break;
            case REQUEST_CROP:
                // The crop activity returns the bitmap under the "data" extra because return-data
                // was set; a missing bitmap gets a separate null-picture message.
                bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    imagePath = saveBitmap(bitmap);
                    if (imagePath != null) {
                        callback.onImageReady(imagePath, cropEnabled);
                    } else {
                        callback.onImageError(AppContext.application.getString(R.string.fy_error_of_picture_parsing));
                    }
                } else {
                    callback.onImageError(AppContext.application.getString(R.string.fy_null_of_picture_parsing));
                }
                break;
        }
    }

    /**
     * 保存图片至本地，crop，选择时都会调用
     */
    public String saveBitmap(Bitmap bitmap) {
        File file;
        boolean hasSdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        String rootPath = hasSdcard ? SD_PIC_DIR : (activity.getApplicationContext().getFilesDir().getAbsolutePath() + APP_PIC_DIR);
        try {
            // The name is always pic.jpg, so each save overwrites the previous image in that
            // directory and every caller gets the same path.
            file = new File(rootPath + getFileBaseName() + ".jpg");
            if (!file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                // Parent directories are created first, since createNewFile throws when they do
                // not exist.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(file);

            // Writes JPEG at quality 100; an IOException here or while creating the file returns
            // null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Callers report this null through onImageError.
            return null;
        }
        return file.getAbsolutePath();
    }

    private static String getFileBaseName() {
        return "pic";
    }

}
