/*
 * Fetches one chapter of a comic by chapter number, with a next flag. Replies with the success
 * code or code 149 become a ComicInfo. Only a success reply is also written to the local chapter
 * cache through ChapterDao. Results and cached data go to the ResultCallback and server text goes
 * to its onMessage. A second, optional listener fires for code 152 when dialogs are enabled,
 * before the superclass handles the response.
 */
package com.tortemex.fread.comic.interact;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;
import com.tortemex.fread.core.database.ChapterDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 说明：获取章节漫画信息
 */
public class ChapterInfoRequest extends RequestBase {
    /**
     * May be null. It is read only in handleResponse.
     */
    private OnChapterLoadedListener callback2;

    public interface OnChapterLoadedListener {
        void onChapterLoaded();
    }

    public ChapterInfoRequest(boolean showloading, AppCompatActivity activity, String comicId, int chapterNum, boolean next, ResultCallback callback, OnChapterLoadedListener callback2) {
        super(activity, callback);
        cancelable = false;
        this.callback2 = callback2;

        String url = AppConfig.getApiBaseUrl() + "/api/comic/read/chapterInfo";

        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);
        params.put("chapterNum", chapterNum + "");
        // String.valueOf sends "true" or "false" here, not the "1"/"0" form used by several other
        // requests.
        params.put("next", String.valueOf(next));

        // Without showloading the hint stays null and no string resource is looked up.
        String hint = null;
        if (showloading) {
            hint = AppContext.application.getString(R.string.fy_load_of_the_text);
        }
        post(url, params, hint);
    }

    @Override
    public Object parseObject(JSONObject jo) throws Exception {
        ComicInfo comicInfo = null;
        if (responseCode == successCode) {
            comicInfo = new ComicInfo(jo);
            saveChapterInfo(comicInfo);
        } else if (responseCode == 149) {
            comicInfo = new ComicInfo(jo);
        }
        return comicInfo;
    }

    @Override
    public void onSuccess(Object data) {
        callback.onResult(data);
    }

    @Override
    protected void handleResponse(Object result) throws Exception {
        // This check runs before super.handleResponse, so the listener is notified first.
        if (callback2 != null && responseCode == 152 && dialogEnabled) {
            callback2.onChapterLoaded();
        }
        super.handleResponse(result);
    }

    @Override
    public boolean handleError(int errorCode, String errorMessage, Object cacheData) {
        // Success and 149 both pass cacheData to the callback and return true. Code 121 shows the
        // error as a toast only when dialogs are enabled. Any other code returns true only when
        // dialogs are disabled.
        if (responseCode == successCode) {
            callback.onResult(cacheData);
            return true;
        } else if (responseCode == 149) {
            callback.onResult(cacheData);
            return true;
        } else if (responseCode == 121) {
            if (dialogEnabled) {
                CommonUtils.showToast(errorMessage, false);
            }
            return true;
        } else {
            if (!dialogEnabled) {
                //如果禁止掉默认的对话框，则默认处理
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean shouldSuppressMessage(String responseMessage) {
        callback.onMessage(responseMessage);
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

    /**
     * Copies the book ID, number, name, offset, URL and ID of the chapter from the reply into a
     * ChapterInfo for the local cache.
     */
    private void saveChapterInfo(ComicInfo comicInfo) {
        ChapterInfo chapterInfo = new ChapterInfo();
        chapterInfo.setBookID(comicInfo.getBookId());//漫画ID
        chapterInfo.setChapterNum(comicInfo.getChapterNum());
        chapterInfo.setChapterName(comicInfo.getChapterName());//标题
        chapterInfo.setChapterOffset(comicInfo.getChapterOffset());
        chapterInfo.setChapterUrl(comicInfo.getChapterUrl());
        chapterInfo.setChapterId(comicInfo.getChapterId());
        //缓存
        new ChapterDao().saveChapter(chapterInfo, true);
    }
}
