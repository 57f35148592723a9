/*
 * Fetches the text and links used to share a book or an audio album, with a GET to getShareInfo
 * carrying the item id and shareType. On code 100, parseObject fills a NewShareInfo from the
 * adInfo object, copying title, content, iconUrl and linkUrl one by one. It skips any that are
 * empty, so NewShareInfo keeps whatever values it already had for them. The result goes to the
 * callback, and handleError leaves every code to the base class.
 */
package com.tortemex.fread.operation;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.NewShareInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoTask extends RequestBase {
    private Context context;

    public ShareInfoTask(AppCompatActivity activity, String id, ResultCallback callback) {
        // The three-argument form shares a book, sending shareType 0.
        this(activity, id, 0, callback);
    }

    /** shareType tells what is shared: 0 a book, 2 an audio album. */
    public ShareInfoTask(AppCompatActivity activity, String id, int shareType, ResultCallback callback) {
        super(activity, callback);
        this.context = activity;

        String url = AppConfig.getApiBaseUrl() + "/api/user/getShareInfo";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // shareType is sent as decimal text; for example, 2 becomes "2".
        params.put("shareType", String.valueOf(shareType));
        String xml = AppContext.application.getString(R.string.geting_data);
        get(url, params, xml);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        NewShareInfo info = null;

        try {
            info = new NewShareInfo();

            if (responseCode == 100) {
                // adInfo is required on code 100: getJSONObject throws when it is missing, and
                // that JSONException passes out unchanged through the first catch.
                JSONObject adInfo = json.getJSONObject("adInfo");
                if (!TextUtils.isEmpty(adInfo.optString("title"))) {
                    info.setTitle(adInfo.optString("title"));
                }
                if (!TextUtils.isEmpty(adInfo.optString("content"))) {
                    info.setContent(adInfo.optString("content"));
                }
                if (!TextUtils.isEmpty(adInfo.optString("iconUrl"))) {
                    info.setIconUrl(adInfo.optString("iconUrl"));
                }
                if (!TextUtils.isEmpty(adInfo.optString("linkUrl"))) {
                    info.setLinkUrl(adInfo.optString("linkUrl"));
                }
            }

            return info;
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public boolean handleError(int code, String desc, Object object) {
        // Returns false for every code, so no error is handled here.
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (callback != null) {
            callback.onMessage(msg);
        }
        return false;
    }
}
