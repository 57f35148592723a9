package com.talnoria.tapRead.view.listener;

/**
 * Progress of one picture upload (UploadPictureTask); onSuccess gets the url the server keeps it at.
 */
public interface UploadListener {
    void onStart(String path);

    void onProgress(String path);

    void onSuccess(String path);

    void onFailed();
}
