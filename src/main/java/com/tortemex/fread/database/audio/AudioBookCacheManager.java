/*
 * Lazily created singleton that moves AudioBookDao reads and writes off the calling thread with
 * BackgroundTask. Saving is fire-and-forget. Querying hands the DAO result, an AudioBookCacheInfo
 * or null, to the caller's callback from the task's onResult.
 */
package com.tortemex.fread.database.audio;

import com.melrevia.common.ui.BackgroundTask;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;

/**
 * 听书缓存管理类
 */
public class AudioBookCacheManager {

    private static AudioBookCacheManager instance;

    /**
     * Synchronized so that concurrent first calls create exactly one instance.
     */
    public static synchronized AudioBookCacheManager getInstance() {
        if(instance == null)
            instance = new AudioBookCacheManager();
        return instance;
    }

    /**
     * 保存一本书籍的信息到数据库
     */
    public void saveBookInfoAsync(final AudioBookCacheInfo info) {
        // The compute result is null and onResult is empty, so the caller gets no signal of
        // completion or failure.
        new BackgroundTask(new BackgroundTask.Callback(){

            @Override
            public Object compute() {
                AudioBookDao.putBookInfo(info);
                return null;
            }

            @Override
            public void onResult(Object result) {}
        });
    }

    /**
     * 根据书籍ID获取数据库的缓存信息
     * @param bookId 书籍ID
     * @param callback 结果回调
     */
    public void queryBookInfoAsync(final String bookId, final ResultCallback callback) {
        new BackgroundTask(new BackgroundTask.Callback(){
            @Override
            public Object compute() {
                return AudioBookDao.queryBookInfo(bookId);
            }

            @Override
            public void onResult(Object result) {
                // A null callback is allowed, and the result is then dropped.
                ResultCallback resultCallback =  callback;
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
            }
        });
    }

    /**
     * The result is passed as a plain Object, so receivers cast it to AudioBookCacheInfo after a
     * null check.
     */
    public interface ResultCallback {
        /**
         * 背景线程的执行结果
         */
        void onResult(Object result);
    }
}
