/*
 * Pool task that sends a non-null full-directory result from NetRequestListener to
 * DirectoryLoader.saveDirectoryAsync, or reports an empty error to the callback for a null result.
 */
package com.tortemex.fread.bookview.view.download.directory;

import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.framework.utils.Logger;

class NetResultTask implements Runnable {
    final NetRequestListener listener;
    final Object result;

    NetResultTask(NetRequestListener listener, Object result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        // Casting null succeeds, so the null check still applies; a non-null result of another
        // type throws ClassCastException on the pool thread.
        BookDirectoryList list = (BookDirectoryList) result;
        if (result != null) {
            DirectoryLoader.getInstance().saveDirectoryAsync(listener.bookId, list, listener.markDownloaded, listener.callback);
        } else {
            if (listener.callback != null) {
                listener.callback.onError("");
            }
        }
        Logger.info(" 当前程序耗时：" + (System.currentTimeMillis() - startTime) + "ms");
    }
}
