/*
 * Download callback: onProgress gets state, sizes and ratio; onSuccess gets the finished item;
 * onFailure gets the error.
 */
package app.download.progress;

import com.tortemex.http.model.Download;

/**
 * 文件下载
 */
public abstract class DownloadCallback<T extends Download> {


    public abstract void onSuccess(T t);

    public abstract void onProgress(Download.State state, long currentSize, long totalSize, float ratio);

    public abstract void onFailure(Throwable throwable);
}
