/*
 * Fetches one chapter's metadata with an authenticated GET, logging an analytics event for each
 * outcome. On the success code, parseObject downloads the chapter file on the request's worker
 * thread, first from the primary URL and then from the backup URL. When a download succeeds, it
 * records the chapter as downloaded in ChapterDirectoryDao. Code 149 returns the metadata without
 * downloading anything. handleError and shouldSuppressMessage route results and messages to the
 * callback, and code 121 goes to a ChapterCallback notice.
 */
package com.tortemex.fread.bookview.netrequest;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.RangeCallback;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.AuthRequest;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.database.ChapterDirectoryDao;
import com.tortemex.fread.framework.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取单章内容的请求
 */
public class ChapterRequest extends AuthRequest {
    public ChapterRequest(String bookId, int chapterNum, boolean first, AppCompatActivity context, ResultCallback callback) {
        super(context, callback);
        // This request is marked not cancelable.
        this.cancelable = false;
        String url = AppConfig.getApiBaseUrl() + "/api/read/chapterInfo";
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("bookId", bookId);
        parameter.put("chapterNum", "" + chapterNum);
        parameter.put("fileType", "0");
        // Only the first load shows the loading text. Other loads pass an empty message.
        String messageText = first ? AppContext.application.getString(R.string.fy_load_of_the_text) : "";
        get(url, parameter, messageText);
        EventStatistics.onEvent(context, "IF_BOOK_GET_CHAPTER_CLICK");
    }

    @Override
    public Object parseObject(JSONObject root) throws Exception {
        // Logged for every response code, before any branching.
        EventStatistics.onEventWithParams(getActivity(), "IF_BOOK_GET_CHAPTER_RESPONSE_CLICK", "responseCode", "" + responseCode);
        BookInfo data = null;
        if (responseCode == successCode) {
            /***免费章节***/
            EventStatistics.onEvent(getActivity(), "IF_BOOK_GET_CHAPTER_RESPONSE_SUC_EVENT");
            data = new BookInfo(root);
            String chapterUrl = data.getChapterUrl();
            String chapterUrl2 = data.getChapterFutrueUrl();

            String path = BookViewHelper.getChapterFilePath(data.getBookId(), data.getChapterNum());
            Logger.log("onParserData path:" + path);
            boolean isSuccess = false;
            // If the primary download throws and a backup URL exists, the exception is only
            // printed, isSuccess stays false, and the backup is tried. Without a backup, the
            // exception propagates out of parseObject.
            try {
                isSuccess = download(chapterUrl, path, new RangeCallback() {
                    @Override
                    public void onRange(long totalSize, long currentSize) {
                        CommonUtils.log("totalSize:" + totalSize + ",currentSize:" + currentSize);
                        Logger.log("totalSize:" + totalSize + ",currentSize:" + currentSize);
                    }

                    @Override
                    public void onResult(Object data) {
                        Logger.log("success");
                    }

                    @Override
                    public void onMessage(String message) {
                        Logger.log("fail:" + message);
                    }
                });

            } catch (Exception e) {
                Logger.log("e:" + e.getLocalizedMessage());
                if (!TextUtils.isEmpty(chapterUrl2)) {
                    e.printStackTrace();
                } else {
                    throw e;
                }
            }
            Logger.log("path:" + path);
            if (isSuccess) {
                EventStatistics.onEventWithParams(getActivity(), "IF_BOOK_GET_CHAPTER_DOWNLOAD_SUC_EVENT", "download", "1");

                saveChapter(data);
            } else {
                // 主地址下载失败时改用备用地址
                boolean isSuccess2 = download(chapterUrl2, path, new RangeCallback() {
                    @Override
                    public void onRange(long totalSize, long currentSize) {
                        CommonUtils.log("totalSize:" + totalSize + ",currentSize:" + currentSize);
                    }

                    @Override
                    public void onResult(Object data) {
                    }

                    @Override
                    public void onMessage(String message) {
                    }
                });
                if (!isSuccess2) {
                    EventStatistics.onEventWithParams(getActivity(), "IF_BOOK_GET_CHAPTER_FAILE_EVENT", "errorMsg", "NULL");
                    return null;
                }
                EventStatistics.onEventWithParams(getActivity(), "IF_BOOK_GET_CHAPTER_DOWNLOAD_SUC_EVENT", "download", "2");
                saveChapter(data);
            }
        } else if (responseCode == 149) {
            //付费章节
            EventStatistics.onEvent(getActivity(), "IF_BOOK_GET_CHAPTER_RESPONSE_PAY_EVENT");
            data = new BookInfo(root);
        } else {
            EventStatistics.onEventWithParams(getActivity(), "IF_BOOK_GET_CHAPTER_RESPONSE_FAILE_EVENT", "responseCode", "" + responseCode);
        }
        return data;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        EventStatistics.onEventWithParams(getActivity(), "IF_BOOK_GET_CHAPTER_FAILE_EVENT", "errorMsg", message);
        // callback is dereferenced without a null check here and in onSuccess and handleError, so
        // callers must pass one.
        callback.onMessage(message);
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        callback.onResult(data);
    }

    /**
     * Success and 149 both hand the parsed data to the callback and report the error as handled.
     * For 121, a ChapterCallback receives the message through onNotice.
     */
    @Override
    public boolean handleError(int type, String message, Object data) {
        if (responseCode == successCode) {
            callback.onResult(data);
            return true;
        } else if (responseCode == 149) {
            //付费章节
            callback.onResult(data);
            return true;
        } else if (responseCode == 121) {
            if (callback instanceof ChapterCallback) {
                ((ChapterCallback) callback).onNotice(message);
            } else {
                if (silent) {
                    CommonUtils.showToast(message, false);
                }
            }
            return true;
        }
        return !silent;
    }

    /**
     * Marks the chapter as downloaded (status 1) for the current user. An existing directory row
     * is updated and keeps its absolute offset and VIP flag. With no existing row, a new one is
     * saved with an empty offset and VIP set to false.
     */
    private void saveChapter(BookInfo info) {
        BookDirectoryInfo bookDirectoryInfo = new ChapterDirectoryDao().findChapterByNum(info.getBookId(), info.getChapterNum());
        if (bookDirectoryInfo != null) {
            BookDirectoryInfo newBookDirectoryInfo = new BookDirectoryInfo();
            newBookDirectoryInfo.setBookId(info.getBookId());
            newBookDirectoryInfo.setChapterNum(info.getChapterNum());
            newBookDirectoryInfo.setChapterName(info.getChapterName());
            newBookDirectoryInfo.setChapterID(info.getChapterId());
            newBookDirectoryInfo.setDownloadStatus(1);
            newBookDirectoryInfo.setChapterUrl(info.getChapterUrl());
            newBookDirectoryInfo.setChapterAbsoluteOffset(bookDirectoryInfo.getChapterAbsoluteOffset());
            newBookDirectoryInfo.setIsPay(!info.isPay());
            newBookDirectoryInfo.setIsVipChapter(bookDirectoryInfo.getIsVipChapter());

            String userName = new UserInfoStore().getUsername2();
            new ChapterDirectoryDao().updateChapter(newBookDirectoryInfo, userName, true);
        } else {
            BookDirectoryInfo newBookDirectoryInfo = new BookDirectoryInfo();
            newBookDirectoryInfo.setBookId(info.getBookId());
            newBookDirectoryInfo.setChapterNum(info.getChapterNum());
            newBookDirectoryInfo.setChapterName(info.getChapterName());
            newBookDirectoryInfo.setChapterID(info.getChapterId());
            newBookDirectoryInfo.setDownloadStatus(1);
            newBookDirectoryInfo.setChapterAbsoluteOffset("");
            newBookDirectoryInfo.setChapterUrl(info.getChapterUrl());
            newBookDirectoryInfo.setIsPay(!info.isPay());
            newBookDirectoryInfo.setIsVipChapter(false);
            String userName = new UserInfoStore().getUsername2();
            new ChapterDirectoryDao().saveChapter(newBookDirectoryInfo, userName, true);
        }
    }

    /**
     * Mirror of the base request's silent flag (which has no getter).
     */
    private boolean silent = false;

    /**
     * Both the base flag and the local mirror must be set together, because handleError reads the
     * mirror.
     */
    @Override
    public void setSilent(boolean silent) {
        super.setSilent(silent);
        this.silent = silent;
    }

    /**
     * Fetches url into path (through a temporary file, so a broken transfer leaves no partial
     * chapter). Runs on the request's worker thread. False when the url is empty or the server
     * does not answer 200.
     */
    private boolean download(String url, String path, RangeCallback progress) throws Exception {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The connect timeout is 15 s and the read timeout is 30 s. Either one throws out of
        // download.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // Any status other than 200, including redirects, is reported through onMessage and
            // counts as failure.
            if (connection.getResponseCode() != 200) {
                progress.onMessage("http " + connection.getResponseCode());
                return false;
            }
            // getContentLength gives -1 when the length is unknown, so onRange may receive a total
            // of -1.
            long total = connection.getContentLength();
            java.io.File target = new java.io.File(path);
            java.io.File parent = target.getParentFile();
            // The chapter directory is created on first use. The mkdirs result is not checked.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            java.io.File temp = new java.io.File(path + ".tmp");
            long done = 0;
            try (java.io.InputStream in = connection.getInputStream();
                 java.io.OutputStream out = new java.io.FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop. Each chunk is reported
                // with the running byte count.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    progress.onRange(total, done);
                }
            }
            // The old chapter file is deleted first, because File.renameTo's behaviour when the
            // destination exists depends on the platform.
            if (target.exists()) {
                target.delete();
            }
            // If the rename fails, the .tmp file is left in place, false is returned, and onResult
            // is not called.
            boolean ok = temp.renameTo(target);
            if (ok) {
                progress.onResult(path);
            }
            return ok;
        } finally {
            // Runs on every exit path, including the early non-200 return and any exception.
            connection.disconnect();
        }
    }

    @Override
    public void onRequestCancel() {

    }

    /**
     * Extends ResultCallback with onNotice, which handleError uses to deliver code-121 messages
     * instead of a toast.
     */
    public interface ChapterCallback extends ResultCallback {
        @Override
        void onResult(Object data);

        @Override
        void onMessage(String message);

        void onNotice(String message);
    }
}
