/*
 * Adds upload progress to ParsedObserver by passing each onProgress call to onProgress3, and
 * narrows parseResponse to a String result with no checked exception.
 */
package app.download.observer;

import java.io.File;

import app.upload.progress.UploadProgressListener;

/**
 * Extends the raw ParsedObserver, so onParsed takes Object and T is not tied to the parsed type.
 */
public abstract class ProgressObserver<T> extends ParsedObserver implements UploadProgressListener {

    @Override
    public void onProgress(File file, long transferedBytes, long totalBytes, float percent, int currentIndex, int totalTimes) {
        onProgress3(file, transferedBytes, totalBytes, percent, currentIndex, totalTimes);
    }

    @Override
    public abstract void onServerError(int code, String message);

    public abstract void onProgress3(File file, long transferedBytes, long totalBytes, float percent, int currentIndex, int totalTimes);

    @Override
    public abstract void onParsed(Object data);

    @Override
    public abstract String parseResponse(String response);

    @Override
    public abstract void notifyCancel();
}
