package com.talnoria.tapRead.picker;

public interface PickCallback {
    /**
     * isVerticalCrop receives ImagePicker's crop-enabled flag.
     */
    void onImageReady(String path, boolean isVerticalCrop);

    void onImageError(String error);
}
