/*
 * Receives the result of the paged directory request built in
 * DirectoryLoader.loadDirectoryFromServer. It logs how long the request took and moves any result
 * onto the download pool as a CacheResultTask, so that saving happens off the calling thread. An
 * error message goes straight to the caller's DirectoryCallback, or is dropped when there is none.
 */
package com.tortemex.fread.bookview.view.download.directory;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookview.view.download.executor.DownloadExecutor;
import com.tortemex.fread.framework.utils.Logger;

class CacheRequestListener implements ResultCallback {
    final DirectoryLoader loader;
    /**
     * Milliseconds when the request was built; onResult subtracts it from the current time, so the
     * log covers the network round trip only.
     */
    final long startTime;
    final String bookId;
    final boolean markDownloaded;
    final DirectoryLoader.DirectoryCallback callback;

    CacheRequestListener(DirectoryLoader loader, long startTime, String bookId, boolean markDownloaded, DirectoryLoader.DirectoryCallback callback) {
        this.loader = loader;
        this.startTime = startTime;
        this.bookId = bookId;
        this.markDownloaded = markDownloaded;
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        Logger.info(" 当前程序耗时 request：" + (System.currentTimeMillis() - startTime) + "ms");
        DownloadExecutor.getInstance().execute(new CacheResultTask(this, result));
    }

    @Override
    public void onMessage(String errorMsg) {
        Logger.debug("errorMsg:" + errorMsg);
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }
}
