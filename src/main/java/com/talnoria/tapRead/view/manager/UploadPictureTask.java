/*
 * Runs one picture upload: it checks the local file, reports onStart, sends the file with the
 * chosen type, then turns the request's result or message into onSuccess or onFailed. setType and
 * setUploadListener go before upload, since the callbacks read the listener field when they fire.
 */
package com.talnoria.tapRead.view.manager;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.ui.CommonUtils;
import com.talnoria.tapRead.api.UploadImageRequest;
import com.talnoria.tapRead.api.callback.TagCallback;
import com.talnoria.tapRead.view.listener.UploadListener;

import java.io.File;

/**
 * Uploads one local picture (UploadImageRequest, type cover unless set) and reports the server's
 * url to the UploadListener.
 */
public class UploadPictureTask {
    private final AppCompatActivity activity;
    private UploadListener uploadListener;
    /**
     * Used unless setType replaces it; StoryManager always sets avatar or content.
     */
    private String type = UploadImageRequest.TYPE_COVER;

    public UploadPictureTask(AppCompatActivity activity) {
        this.activity = activity;
    }

    public UploadPictureTask setType(String type) {
        this.type = type;
        return this;
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void upload(final String filePath) {
        // A null or missing path fails at once, before onStart, and no request is made.
        if (filePath == null || !new File(filePath).exists()) {
            if (uploadListener != null) {
                uploadListener.onFailed();
            }
            return;
        }
        if (uploadListener != null) {
            uploadListener.onStart(filePath);
        }
        new UploadImageRequest(activity, new TagCallback() {
            @Override
            public void onResult(Object result) {
                // A null or empty result counts as a failure, so onSuccess only ever gets a
                // non-empty url.
                String url = result == null ? null : result.toString();
                if (uploadListener == null) {
                    return;
                }
                if (url == null || url.length() == 0) {
                    uploadListener.onFailed();
                } else {
                    uploadListener.onSuccess(url);
                }
            }

            @Override
            public void onMessage(String message) {
                // A server message is shown first, then onFailed runs, so a caller's own failure
                // toast follows it.
                if (message != null && message.length() > 0) {
                    CommonUtils.showToast(message, false);
                }
                if (uploadListener != null) {
                    uploadListener.onFailed();
                }
            }
        }, type, new File(filePath));
    }
}
