/*
 * Starts, pauses and removes resumable HTTP downloads through one shared instance, keyed by each
 * Download's server URL. A start returns early if the download is already complete and resets the
 * offset if the local file is gone. It then registers a fresh DownloadObserver for the URL, builds
 * or reuses a Retrofit DownloadApi, and requests the bytes from the current offset. The body is
 * written to the local file inside the stream, before the observer receives the Download.
 * subscriberMap holds the live observer for each URL and activeDownloads holds the Downloads that
 * own a built service; stop and remove cancel through the map and update both collections.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.http.model.Download;
import com.tortemex.http.retrofit.RetrofitHelper;

import app.download.api.DownloadApi;
import app.download.progress.DownloadObserver;
import app.download.progress.ProgressListener;
import app.download.progress.ProgressInterceptor;
import app.download.util.DownloadDb;
import app.download.util.DownloadWriter;
import app.download.util.FileUtils;
import app.download.util.ThreadUtils;
import app.download.util.UrlUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public class DownloadManager {

    private long lastRefreshTime = 0;
    /**
     * Downloads whose DownloadApi was built and stored with setApi; a start that finds its
     * Download here (by equals and hashCode) skips building a new client.
     */
    private volatile Set<Download> activeDownloads = new HashSet<>();
    /**
     * At most one observer per server URL. Progress listeners look the observer up here when each
     * progress event arrives, and stop and remove cancel through it.
     */
    private HashMap<String, DownloadObserver> subscriberMap = new HashMap<>();
    /**
     * Main-looper handler given to every DownloadObserver built in this class.
     */
    private Handler mainHandler;

    private DownloadManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static volatile DownloadManager instance;

    /**
     * Double-checked locking: the first check avoids locking once the instance exists, the second
     * stops two threads that both saw null from building two instances, and volatile makes the
     * finished object visible to other threads.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param download 下载实体类
     */
    public boolean startDownload(final Download download, final PrepareListener listener) {
        // Returns true once the request is subscribed or when the download is already complete,
        // and false for null or when setup throws; failures of the request or the write reach the
        // observer instead of the return value.
        if (download == null) {
            return false;
        }
        try {
            // Points an observer still registered for this URL at the passed Download before it is
            // replaced below.
            if (subscriberMap.get(download.getServerUrl()) != null) {
                subscriberMap.get(download.getServerUrl()).setDownload(download);
            }

            // Already complete: currentSize 2048 with totalSize 2048 returns without a request. A
            // totalSize of 0 counts as unknown, so 0 of 0 still downloads.
            if (download.getCurrentSize() == download.getTotalSize() && download.getTotalSize() != 0) {
                return true;
            }

            Logger.info("FYHttp startDownload:" + download.getServerUrl());
            // The saved offset only holds while the partial file is on disk; with the file
            // missing, currentSize 500 becomes 0, so the range starts at byte 0.
            if (!FileUtils.fileExists(download.getLocalUrl()) && download.getCurrentSize() > 0) {
                download.setCurrentSize(0);
            }
            DownloadObserver downloadObserver = new DownloadObserver(download, mainHandler);

            // Cancelling the observer this put displaced means a restart of the same URL does not
            // leave two streams reporting.
            DownloadObserver previousObserver = subscriberMap.put(download.getServerUrl(), downloadObserver);
            if (previousObserver != null) {
                previousObserver.cancel();
            }
            DownloadApi service;

            // Reuses the stored service. Its interceptor reports to the observer registered for
            // the URL, the one just made.
            if (activeDownloads.contains(download)) {
                service = download.getApi();
            } else {
                // A new Download gets its own OkHttpClient and Retrofit with the progress
                // interceptor installed; the base URL comes from UrlUtils.getBaseUrl, while the
                // full URL is passed on each call through @Url.
                ProgressInterceptor interceptor = new ProgressInterceptor(progressListenerFor(download));
                OkHttpClient okHttpClient = RetrofitHelper.getInstance().createClient(interceptor);

                Retrofit retrofit = RetrofitHelper.getInstance().createRetrofit(UrlUtils.getBaseUrl(download.getServerUrl()), okHttpClient);

                service = retrofit.create(DownloadApi.class);
                // Storing the service and adding the Download together is what sends the next
                // start for it into the reuse branch.
                download.setApi(service);
                activeDownloads.add(download);
            }
            Logger.debugWithTag("DownloadTag", " api.download threadId:" + Thread.currentThread().getId() + " call");

            // The Range header asks for everything from the current offset on, e.g. currentSize
            // 1024 sends "bytes=1024-". No scheduler is set here, unlike startDownloadAsync.
            service.downloadRange("bytes=" + download.getCurrentSize() + "-", download.getServerUrl())
                    .map(new Function<ResponseBody, Object>() {
                        @Override
                        public Object apply(@NonNull ResponseBody responseBody) throws Exception {
                            // Errors while writing are logged here and passed on to the observer
                            // as an error.
                            try {
                                if (ThreadUtils.isMainThread()) {
                                    Logger.debug("解析在主线程");
                                } else {
                                    Logger.debug("解析在子线程");
                                }

                                // Optional; it hears onPrepare once a response body has arrived
                                // and before any write.
                                if (listener != null)
                                    listener.onPrepare();

                                // LOADING is set before the write so observers and stopDownload
                                // see it. The write happens inside map, so onNext follows only
                                // after writeResponseToFile returns.
                                download.setState(Download.State.LOADING);
                                // 第一次写入记录，如果文件已经在下载，则进行断点续传写入
                                DownloadDb.getInstance().countRecords(download);
                                DownloadWriter.getInstance().writeResponseToFile(responseBody, new File(download.getLocalUrl()), download);
                            } catch (Exception e) {
                                Logger.debug(e.toString());
                                throw e;
                            }
                            return download;
                        }
                    })
                    .subscribe(downloadObserver);

            Logger.trace();
            return true;
        } catch (Exception e) {
            // Setup failures, such as building the client or making the call, are only logged, and
            // the caller gets false.
            Logger.debug(e.toString());
        }
        return false;
    }


    /**
     * Same setup and stream as startDownload, but takes no PrepareListener.
     */
    public boolean startDownloadSync(final Download download) {
        if (download == null) {
            return false;
        }
        try {
            if (subscriberMap.get(download.getServerUrl()) != null) {
                subscriberMap.get(download.getServerUrl()).setDownload(download);
            }

            if (download.getCurrentSize() == download.getTotalSize() && download.getTotalSize() != 0) {
                return true;
            }

            Logger.info("FYHttp startDownload:" + download.getServerUrl());
            if (!FileUtils.fileExists(download.getLocalUrl()) && download.getCurrentSize() > 0) {
                download.setCurrentSize(0);
            }
            DownloadObserver downloadObserver = new DownloadObserver(download, mainHandler);

            subscriberMap.put(download.getServerUrl(), downloadObserver);
            DownloadApi service;

            if (activeDownloads.contains(download)) {
                service = download.getApi();
            } else {
                ProgressInterceptor interceptor = new ProgressInterceptor(progressListenerFor(download));
                OkHttpClient okHttpClient = RetrofitHelper.getInstance().createClient(interceptor);

                Retrofit retrofit = RetrofitHelper.getInstance().createRetrofit(UrlUtils.getBaseUrl(download.getServerUrl()), okHttpClient);

                service = retrofit.create(DownloadApi.class);
                download.setApi(service);
                activeDownloads.add(download);
            }

            service.downloadRange("bytes=" + download.getCurrentSize() + "-", download.getServerUrl())
                    .map(new Function<ResponseBody, Object>() {
                        @Override
                        public Object apply(@NonNull ResponseBody responseBody) throws Exception {
                            try {
                                if (ThreadUtils.isMainThread()) {
                                    Logger.debug("解析在主线程");
                                } else {
                                    Logger.debug("解析在子线程");
                                }

                                download.setState(Download.State.LOADING);
                                // 第一次写入记录，如果文件已经在下载，则进行断点续传写入
                                DownloadDb.getInstance().countRecords(download);
                                DownloadWriter.getInstance().writeResponseToFile(responseBody, new File(download.getLocalUrl()), download);
                            } catch (Exception e) {
                                Logger.debug(e.toString());
                                throw e;
                            }
                            return download;
                        }
                    })
                    .subscribe(downloadObserver);

            Logger.trace();
            return true;
        } catch (Exception e) {
            Logger.debug(e.toString());
        }
        return false;
    }

    /**
     * 暂停下载
     */
    public void stopDownload(Download download) {
        if (download == null) {
            return;
        }
        Logger.info("FYHttp stopDownload:" + download.getServerUrl());
        // Cancelling and removing the URL's observer means later progress events from the shared
        // service find no observer and are dropped.
        if (subscriberMap.containsKey(download.getServerUrl())) {
            subscriberMap.get(download.getServerUrl()).cancel();
            subscriberMap.remove(download.getServerUrl());
        }
        // PAUSE is set before the progress call so the callback receives the paused state with the
        // bytes written so far; getCallback must not return null here.
        download.setState(Download.State.PAUSE);
        float ratio = FileUtils.ratio(download.getCurrentSize(), download.getTotalSize());
        download.getCallback().onProgress(download.getState(), download.getCurrentSize(), download.getTotalSize(), ratio);
        // Records the paused Download through DownloadDb, the same call made before each write.
        DownloadDb.getInstance().countRecords(download);
    }

    public void stopAllDownloads() {
        // stopDownload does not touch activeDownloads, so stopping while iterating the set does
        // not modify it; FINISH and ERROR downloads are skipped so their state is kept.
        Iterator<Download> iterator = activeDownloads.iterator();
        while (iterator.hasNext()) {
            Download download = iterator.next();
            if (download.getState() != Download.State.FINISH && download.getState() != Download.State.ERROR) {
                stopDownload(download);
            }
        }
        // Clearing both collections afterwards also drops observers of skipped downloads and makes
        // the next start build a new service.
        subscriberMap.clear();
        activeDownloads.clear();
        Logger.info("FYHttp stopAllDownload");
    }

    public void startDownloadAsync(final Download download) {
        if (download == null) {
            return;
        }

        // Unlike the other starts, an observer already registered for the URL means no new request
        // is made; only its Download is swapped in.
        if (subscriberMap.get(download.getServerUrl()) != null) {
            subscriberMap.get(download.getServerUrl()).setDownload(download);
            return;
        }

        if (download.getCurrentSize() == download.getTotalSize() && download.getTotalSize() != 0) {
            return;
        }
        Logger.info("FYHttp startDownload:" + download.getServerUrl());
        if (!FileUtils.fileExists(download.getLocalUrl()) && download.getCurrentSize() > 0) {
            download.setCurrentSize(0);
        }
        DownloadObserver downloadObserver = new DownloadObserver(download, mainHandler);

        subscriberMap.put(download.getServerUrl(), downloadObserver);
        DownloadApi service;

        if (activeDownloads.contains(download)) {
            service = download.getApi();
        } else {
            ProgressInterceptor interceptor = new ProgressInterceptor(progressListenerFor(download));
            OkHttpClient okHttpClient = RetrofitHelper.getInstance().createClient(interceptor);

            Retrofit retrofit = RetrofitHelper.getInstance().createRetrofit(UrlUtils.getBaseUrl(download.getServerUrl()), okHttpClient);

            service = retrofit.create(DownloadApi.class);
            download.setApi(service);
            activeDownloads.add(download);
        }

        // subscribeOn(io) runs the request and the file write on an IO thread, and observeOn(main)
        // delivers the observer's callbacks on the main thread.
        service.downloadRange("bytes=" + download.getCurrentSize() + "-", download.getServerUrl())
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, Object>() {
                    @Override
                    public Object apply(@NonNull ResponseBody responseBody) throws Exception {
                        download.setState(Download.State.LOADING);
                        // 第一次写入记录，如果文件已经在下载，则进行断点续传写入
                        DownloadDb.getInstance().countRecords(download);
                        DownloadWriter.getInstance().writeResponseToFile(responseBody, new File(download.getLocalUrl()), download);
                        return download;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadObserver);
    }

    /**
     * Progress of a download's service goes to the observer registered for its URL, so a later
     * start that reuses the service hears it on its own observer.
     */
    private ProgressListener progressListenerFor(final Download download) {
        return new ProgressListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                DownloadObserver observer = subscriberMap.get(download.getServerUrl());
                if (observer != null) {
                    observer.onProgress(currentBytes, totalBytes);
                }
            }
        };
    }

    public void removeDownload(Download download, boolean removeFile) {
        if (download == null) {
            return;
        }
        // Finished and failed downloads have no request left to cancel (stopping would turn ERROR into PAUSE).
        if (download.getState() != Download.State.FINISH && download.getState() != Download.State.ERROR) {
            stopDownload(download);
        }

        if (removeFile) {
            FileUtils.deleteFile(download.getLocalUrl());
        }

        // Removed only after stopDownload so the cancel above can still find the observer; a
        // FINISH or ERROR download's observer is dropped here without a cancel.
        subscriberMap.remove(download.getServerUrl());
        activeDownloads.remove(download);
        DownloadDb.getInstance().countObject(download);
    }

    /**
     * @return 这里的返回值Download，可以强转成自己的实体，只需要在添加下载列表的时候添加自己的实体即可。
     * 例如:JSDownload download = (JSDownload)getDownloads().get(i);
     */
    public List<Download> getDownloads() {
        // Returns a new list, so callers can change it without touching activeDownloads; the order
        // follows HashSet iteration.
        List<Download> downloads = new ArrayList<>();
        Iterator<Download> iterator = activeDownloads.iterator();
        while (iterator.hasNext()) {
            Download download = iterator.next();
            downloads.add(download);
        }
        return downloads;
    }

    public <T> List<T> getDownloadsOfType(Class<T> tClass) {
        // Reads from DownloadDb, not from the in-memory field of the same name; a null result
        // becomes an empty list, so callers never get null.
        ArrayList<T> activeDownloads = DownloadDb.getInstance().findAll(tClass);
        if (activeDownloads == null) {
            activeDownloads = new ArrayList<>();
        }
        return activeDownloads;
    }

    public interface PrepareListener {
        void onPrepare();
    }
}
