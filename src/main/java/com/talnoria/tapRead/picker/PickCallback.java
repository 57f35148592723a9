package com.talnoria.tapRead.picker;

public interface PickCallback {
    /**
     * isVerticalCrop receives ImagePicker's crop-enabled flag, and path may be null.
     */
    void onImageReady(String path, boolean isVerticalCrop);

    void onImageError(String error);
}
