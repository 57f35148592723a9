/*
 * Posts a ranking query for a rank ID and gender, ten entries per page, and parses the JSON object
 * reply into a BookRankBean for the callback. As in CommentListRequest, isLoading only chooses
 * whether a loading text is passed with the request.
 */
package com.tortemex.fread.bookstore.request2;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.framework.utils.JsonUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RankListRequest extends RequestBase {

    public RankListRequest(AppCompatActivity activity, boolean isLoading, String rankId, String gender, int pageNum, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/rank/list";
        Map<String,String> map = new HashMap<>();
        // gender and rankId are put in as given; unlike CommentListRequest, null values are not
        // replaced with empty strings.
        map.put("gender",gender);
        map.put("rankId",rankId);
        map.put("pageNum",""+pageNum);
        map.put("pageSize","10");
        if(isLoading){
            post(url,map,"正在加载");
        }else{
            post(url,map,"");
        }

    }

    @Override
    public Object parseObject(JSONObject resultJson) throws JSONException {
        // Only the object form is parsed here, since this class does not override parseArray.
        return JsonUtils2.parseObject(resultJson.toString(), BookRankBean.class);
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
        return true;
    }

    @Override
    public boolean handleError(int code, String msg, Object result) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
