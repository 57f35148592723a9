/*
 * Runs on the download pool with the raw result from CacheRequestListener. A non-null result is
 * treated as a BookDirectoryList and given to DirectoryLoader.saveDirectoryAsync together with the
 * listener's book id, marking flag and callback. A null result reports an empty error message
 * instead.
 */
package com.tortemex.fread.bookview.view.download.directory;

import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.framework.utils.Logger;

class CacheResultTask implements Runnable {
    final CacheRequestListener listener;
    final Object result;

    CacheResultTask(CacheRequestListener listener, Object result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        // Times only this hand-off, not the request that the listener timed.
        long startTime = System.currentTimeMillis();
        BookDirectoryList list = (BookDirectoryList) result;
        if (result != null) {
            Logger.debug("directoryCacheListener object is not null");
            DirectoryLoader.getInstance().saveDirectoryAsync(listener.bookId, list, listener.markDownloaded, listener.callback);
        } else {
            Logger.debug("directoryCacheListener fail");
            if (listener.callback != null) {
                listener.callback.onError("");
            }
        }
        Logger.info(" 当前程序耗时：" + (System.currentTimeMillis() - startTime) + "ms");
    }
}
