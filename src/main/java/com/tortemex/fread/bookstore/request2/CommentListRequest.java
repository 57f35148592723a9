/*
 * Loads one page of comments for the given comment ID and book ID with a GET and maps the JSON
 * array reply into CommetIBean objects for the callback. The page size comes from PAGE_SIZE, and
 * the caller chooses whether a loading text goes with the request.
 */
package com.tortemex.fread.bookstore.request2;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.framework.utils.JsonUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListRequest extends RequestBase {

    /**
     * Sent as the pageSize parameter in every request this class makes.
     */
    public static final int PAGE_SIZE = 10;

    public CommentListRequest(AppCompatActivity activity, boolean isLoading, String cmID, String bookid, int pageIndex, ResultCallback callback){
        super(activity,callback);
        String url = AppConfig.getApiBaseUrl() + "/api/comment/list";

        Map<String,String> params = new HashMap<>();
        // Null IDs are sent as empty strings rather than left out, so both keys are always
        // present; for example, a null bookid gives bookId="".
        params.put("cmID",cmID==null?"":cmID);
        params.put("bookId",bookid==null?"":bookid);
        params.put("pageNum",""+pageIndex);
        params.put("pageSize",""+PAGE_SIZE);
        setSilent(true);
        // isLoading only picks the third argument of get, a loading text when true and an empty
        // string when false; the params are the same either way.
        if(isLoading){
            get(url,params,"正在加载");
        }else{
            get(url,params,"");
        }

    }

    @Override
    public Object parseArray(JSONArray result) throws JSONException {
        return JsonUtils2.parseArray(result.toString(), CommetIBean.class);
    }

    @Override
    public void onSuccess(Object result) {
        if (null != callback) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean handleError(int code, String msg, Object result) {
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (null != callback) {
            callback.onMessage(msg);
        }
        return true;
    }

    @Override
    public Object parseObject(JSONObject resultJson) throws Exception {
        return null;
    }

    @Override
    public void onRequestCancel() {

    }
}
