/*
 * Fetches the bookstore channel data with a POST that carries no parameters, parses the reply into
 * a VisitorEntity, stores its search, free-page and comic URLs in preferences, and hands the
 * entity to the callback. The constructor sends the request itself, so creating the object is what
 * starts it.
 */
package com.tortemex.fread.bookstore.request2;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.JsonHelper;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.VisitorEntity;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListRequest extends RequestBase {
    public ChannelListRequest(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/bookstore/channelList";
        Map<String,String> map = new HashMap();
        post(url,map, AppContext.application.getString(R.string.fy_load_data));
    }

    @Override
    public Object parseObject(JSONObject resultJson) throws JSONException {

        // Parsing writes preferences as a side effect before onSuccess runs, so the three stored
        // URLs are updated even when the callback is null.
        VisitorEntity result = JsonHelper.fromJson(resultJson.toString(),VisitorEntity.class);
        PreferenceUtils.putString("home_search_key",result.getSearchUrl());
        PreferenceUtils.putString("home_free_key",result.getFreePageUrl());
        PreferenceUtils.putString("home_comic_key",result.getComicUrl());

        return result;
    }

    @Override
    public void onSuccess(Object result) {
        if (null != callback) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (null != callback) {
            callback.onMessage(msg);
        }
        return false;
    }

    @Override
    public boolean handleError(int code, String msg, Object result) {
        // Error code 152 clears the book cache through AppConfig and returns true; every other
        // code returns false.
        if (code == 152) {
            AppConfig.clearBookCache(getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
