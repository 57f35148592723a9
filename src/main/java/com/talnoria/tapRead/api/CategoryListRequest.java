/*
 * Fetches the book category list with a GET and turns the response's "category" array into
 * FYCategoryBean objects, which the callback receives through onResult. A non-200 code or any
 * other message takes the other path and reaches the callback through onMessage.
 */
package com.talnoria.tapRead.api;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.tapRead.api.base.ApiRequest;
import com.talnoria.tapRead.model.FYCategoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListRequest extends ApiRequest {

    public CategoryListRequest(AppCompatActivity context, ResultCallback callback) {
        super(context, callback);

        String url = com.tortemex.fread.config.ServerSetting.url("https://books.example/data/category/");

        // The map stays empty, so the GET carries no parameters, and null is passed where the
        // other requests pass a status text.
        Map<String, String> sMap = new HashMap<>();

        get(url, sMap, null);
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        // One bean is built for each array element, in array order; an empty array yields an empty
        // list.
        List<FYCategoryBean> result = new ArrayList<>();
        JSONArray beans = object.optJSONArray("category");
        for(int i = 0; i < beans.length(); i++){
            FYCategoryBean fcb = new FYCategoryBean(beans.optJSONObject(i));
            result.add(fcb);
        }
        return result;
    }

    @Override
    public void onSuccess(Object object) {

        if(callback != null){
            callback.onResult(object);
        }
    }

    @Override
    public boolean handleError(int code, String msg, Object data) {

        if (code != 200) {
            if(callback != null){
                callback.onMessage(msg);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if(callback != null){
            callback.onMessage(message);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }
}
