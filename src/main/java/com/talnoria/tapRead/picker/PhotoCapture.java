/*
 * Wraps ImagePicker with a timestamp-named output file and permission gates. Each instance builds
 * its file name once, as IMG_ plus date and time to the second, under the storage root's fread
 * folder. It reuses that file for every camera or gallery launch. The host activity must forward
 * its results through onActivityResult.
 */
package com.talnoria.tapRead.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.PermissionUtils;
import com.talnoria.tapRead.image.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoCapture {
    File outputFile = new File(CommonUtils.getStorageRootPath() + "/fread/", createImageFileName());
    private ImagePicker picker;

    public PhotoCapture(PickCallback callback, Activity context) {
        picker = new ImagePicker(callback, context);
    }

    private String createImageFileName() {
        long timeStamp = System.currentTimeMillis();
        Date date = new Date(timeStamp);
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(date) + ".jpg";
    }

    public void setCropEnabled(boolean enabled) {
        picker.setCropEnabled(enabled);
    }

    public void openCamera() {
        // Both checks must return true; && skips the storage request when the camera check fails,
        // and nothing launches unless both pass.
        if (ViewUtils.checkCameraPermission(picker.activity) && PermissionUtils.requestStoragePermission(picker.activity)) {
            Uri outputUri = Uri.fromFile(outputFile);
            picker.startCamera(outputUri, outputFile);
        }
    }

    public void openGallery() {
        if (PermissionUtils.requestStoragePermission(picker.activity)) {
            Uri outputUri = Uri.fromFile(outputFile);
            picker.startPick(outputUri, outputFile);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        picker.onActivityResult(requestCode, resultCode, data);
    }

}
