package com.talnoria.tapRead.view.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.picker.PhotoCapture;
import com.talnoria.tapRead.picker.PickCallback;
import com.gyf.immersionbar.ImmersionBar;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

/**
 * Base activity that owns the photo picker and forwards activity and permission results to it.
 */
public abstract class FYBaseTapReadActivity extends FYBaseFragmentActivity implements PickCallback {
    protected PhotoCapture photoPicker;
    /** What the picture being chosen is for, as given to choosePicture. */
    private boolean pickingFlag;
    /** Set while the picker is opening a source and may be waiting on a permission result. */
    private boolean awaitingPicture;

    @Override
    public void onImageReady(String path, boolean crop) {
        String info = "Bitmap----" + path;
        if (path != null) {
            onPictureChosen(path, pickingFlag);
        }
    }

    /**
     * Lets the user pick or take a picture; the flag comes back with it in onPictureChosen (the
     * story screen passes true for an actor's avatar, which is cropped).
     */
    protected void choosePicture(boolean flag) {
        pickingFlag = flag;
        showPicDialog(flag);
    }

    /** A picture chosen after choosePicture(flag); path is a local file. */
    public void onPictureChosen(String path, boolean flag) {
    }

    @Override
    public void onImageError(String msg) {
        String info = "onFail----" + msg;
    }

    /**
     * Takes a View so it can be bound from a layout onClick attribute.
     */
    public void close(View view) {
        finish();
    }

    /**
     * A new picker is created on every call, and its crop flag is set before either source is
     * opened.
     */
    protected void showPicDialog(boolean isCrop) {
        photoPicker = new PhotoCapture(this,this);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(AppContext.application.getString(R.string.fy_choose_pic));
        // The item order must match the switch below: index 0 opens the gallery, index 1 the
        // camera.
        String[] items = new String[]{AppContext.application.getString(R.string.fy_chooseloc_pic), AppContext.application.getString(R.string.fy_photograph)};
        alertDialog.setNegativeButton(AppContext.application.getString(R.string.fy_cancel), null);
        photoPicker.setCropEnabled(isCrop);
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        awaitingPicture = true;
                        photoPicker.openGallery();
                        break;
                    case 1:
                        awaitingPicture = true;
                        photoPicker.openCamera();
                        break;
                }
            }
        });
        alertDialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        awaitingPicture = false;
        if (photoPicker != null)
            photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.tap_read_tb_script_color).statusBarAlpha(0F).statusBarDarkFont(false,0.2f).keyboardEnable(true,16).fitsSystemWindows(true).init();

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the request is checked. An empty result, as on a cancelled
        // request, does nothing. A granted CAMERA opens the camera, and any other first permission
        // opens the gallery. Results are acted on only while the picker is opening a source.
        if(awaitingPicture && grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if(permissions[0].equals(Manifest.permission.CAMERA)){
                photoPicker.openCamera();
            }else{
                photoPicker.openGallery();
            }
        }else{
            awaitingPicture = false;
        }
    }
}
