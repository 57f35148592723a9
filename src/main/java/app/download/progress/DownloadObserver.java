/*
 * Connects a download's Rx stream and its byte progress to the user's DownloadCallback. Byte
 * counts arrive through onProgress on whichever thread reads the body. They are folded into the
 * shared Download object and then forwarded to the callback on the Handler's thread. The Rx events
 * set the WAITING, FINISH or ERROR state, drop the download from DownloadManager and pass it to
 * DownloadDb. cancel() has an effect only after onSubscribe has stored the Disposable.
 */
package app.download.progress;

import android.os.Handler;

import app.download.DownloadManager;
import app.download.util.DownloadDb;
import app.download.util.FileUtils;

import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.http.model.Download;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;

public class DownloadObserver<T extends Download> implements ProgressListener, Observer<T> {
    private Download download;
    private Handler handler;
    /**
     * Held softly, so the callback can be reclaimed under memory pressure and each use checks it
     * first; setDownload re-reads it from the new Download.
     */
    private SoftReference<DownloadCallback> callbackRef;

    private Disposable disposable;

    public DownloadObserver(Download download, Handler handler) {
        this.download = download;
        this.handler = handler;
        callbackRef = new SoftReference<>(download.getCallback());
    }

    @Override
    public void onProgress(long cur_size, long total_size) {//更新当前下载进度
        Logger.debug("FyHttpDownLoad", "currentSize:" + cur_size);
        // Example: recorded total 1000, response reports 600 and cur 100, so cur becomes 500. A
        // negative total, meaning the length is unknown, changes neither size.
        if (total_size >= 0 && download.getTotalSize() > total_size) {//返回的总大小小于已记录的总大小时，补上差值
            cur_size += (download.getTotalSize() - total_size);
        } else if (total_size >= 0) {
            download.setTotalSize(total_size);
        }
        download.setCurrentSize(cur_size);

        //下载监测
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the Handler's thread and reads the sizes at run time; a zero total
                // never counts as finished.
                if (download.getCurrentSize() == download.getTotalSize() && download.getTotalSize() != 0) {//下载完成
                    download.setState(Download.State.FINISH);
                }
                // A paused download gets no progress calls, and the zero-total guard keeps ratio
                // at 0.
                if (download.getState() != Download.State.PAUSE) {
                    float ratio = download.getTotalSize() > 0 ? FileUtils.ratio(download.getCurrentSize(), download.getTotalSize()) : 0;

                    if (callbackRef.get() != null) {
                        callbackRef.get().onProgress(download.getState(), download.getCurrentSize(), download.getTotalSize(), ratio);
                    }
                }
            }
        });


    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

        disposable = d;

        download.setState(Download.State.WAITING);
        DownloadDb.getInstance().countRecords(download);

        if (callbackRef.get() != null) {

            float ratio = FileUtils.ratio(download.getCurrentSize(), download.getTotalSize());

            callbackRef.get().onProgress(download.getState(), download.getCurrentSize(), download.getTotalSize(), ratio);
        }

    }

    @Override
    public void onNext(T t) {

        // The first emitted item is taken as the finished download; onComplete does nothing.
        Logger.debug("FyHttpDownLoad", "FINISH");
        download.setState(Download.State.FINISH);

        DownloadManager.getInstance().removeDownload(download,false);

        DownloadDb.getInstance().countRecords(download);

        if (callbackRef.get() != null) {
            callbackRef.get().onSuccess(t);
        }

    }

    @Override
    public void onError(Throwable throwable) {

        Logger.debug("FyHttpDownLoad", "onError:" + throwable.toString());

        download.setState(Download.State.ERROR);

        DownloadManager.getInstance().removeDownload(download,false);

        DownloadDb.getInstance().countRecords(download);

        if (callbackRef.get() != null) {
            float ratio = FileUtils.ratio(download.getCurrentSize(), download.getTotalSize());

            // The ERROR state is reported through onProgress before onFailure delivers the cause.
            callbackRef.get().onProgress(download.getState(), download.getCurrentSize(), download.getTotalSize(), ratio);

            callbackRef.get().onFailure(throwable);
        }

    }

    @Override
    public void onComplete() {

    }

    public void setDownload(Download download) {
        this.download = download;
        callbackRef = new SoftReference<>(download.getCallback());//更新callback
    }


    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
