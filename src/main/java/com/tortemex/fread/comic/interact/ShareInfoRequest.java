/*
 * Fetches share content for an id with shareType 1 and a loading hint. In a code-100 reply, the
 * adInfo object supplies the title, content, icon URL and link URL of a NewShareInfo, and each one
 * is set only when it is non-empty. Other codes return an empty NewShareInfo. The result goes to
 * the optional callback's onResult, and ComicNavigator opens an AdDialog from it.
 */
package com.tortemex.fread.comic.interact;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.NewShareInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoRequest extends RequestBase {

    private Context context;

    public ShareInfoRequest(AppCompatActivity activity, String id, ResultCallback callback) {
        super(activity, callback);
        this.context = activity;
        String url = AppConfig.getApiBaseUrl() + "/api/user/getShareInfo";

        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("shareType", "1");

        // The hint string is read through AppContext.application, not the activity passed in.
        String hint = AppContext.application.getString(R.string.fy_load_data);
        post(url, params, hint);
    }

    @Override
    public Object parseObject(JSONObject jo) throws JSONException {
        NewShareInfo shareInfo = null;
        try {
            shareInfo = new NewShareInfo();
            if (responseCode == 100) {
                // A missing "adInfo" throws, and the JSONException reaches the caller's onMessage.
                JSONObject adInfo = jo.getJSONObject("adInfo");
                // Empty fields are skipped, so NewShareInfo keeps its own values for them.
                if (!TextUtils.isEmpty(adInfo.optString("title"))) {
                    shareInfo.setTitle(adInfo.optString("title"));
                }
                if (!TextUtils.isEmpty(adInfo.optString("content"))) {
                    shareInfo.setContent(adInfo.optString("content"));
                }
                if (!TextUtils.isEmpty(adInfo.optString("iconUrl"))) {
                    shareInfo.setIconUrl(adInfo.optString("iconUrl"));
                }
                if (!TextUtils.isEmpty(adInfo.optString("linkUrl"))) {
                    shareInfo.setLinkUrl(adInfo.optString("linkUrl"));
                }
            }
        } catch (JSONException e) {
            // JSON errors propagate. Any other exception makes parseObject return null.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // For a code other than 100 this is an empty NewShareInfo, not null.
        return shareInfo;
    }

    @Override
    public void onSuccess(Object data) {
        if (callback != null) {
            callback.onResult(data);
        }
    }

    @Override
    public boolean handleError(int errorCode, String errorMessage, Object cacheData) {
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String responseMessage) {
        // Forwards the message when a callback exists. Unlike the sibling requests, this method
        // returns false.
        if (callback != null) {
            callback.onMessage(responseMessage);
        }
        return false;

    }

    @Override
    public void onRequestCancel() {

    }
}
