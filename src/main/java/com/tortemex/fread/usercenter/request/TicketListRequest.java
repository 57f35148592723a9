/*
 * Loads one page of the user's tickets of a given type, ten per page, and wraps the whole response
 * body in a TickectIBean for the callback.
 */
package com.tortemex.fread.usercenter.request;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.usercenter.model.TickectIBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketListRequest extends RequestBase {

  /**
   * Static and public, so every instance shares it for the life of the process: only the first
   * request ever made shows the loading text, unless other code sets it back to true.
   */
  public static boolean firstLoad = true;

  public TicketListRequest(AppCompatActivity context, final ResultCallback callback, String type,String page) {
    super(context, callback);
    String url = AppConfig.getApiBaseUrl() + "/api/user/userTicketsInfo";
    Map<String, Object> params = new HashMap<>();
    params.put("type",type);
    params.put("page",page);
    // Page size is fixed at ten; type and page are sent as the given strings.
    params.put("pageSize","10");
    Log.e("page",""+page);
    // only the first request shows the loading message
    if (firstLoad) {
      firstLoad = false;
      post(url, params, "正在加载");
    } else {
      post(url, params, null);
    }
  }

  @Override
  public Object parseObject(JSONObject data) throws JSONException {
    return new TickectIBean(data);
  }

  @Override
  public void onSuccess(Object object) {
    if (callback != null) {
      callback.onResult(object);
    }
  }


  @Override
  public boolean shouldSuppressMessage(String s) {
    if (callback != null) {
      callback.onMessage(s);
    }
    return true;
  }

  @Override
  public void onRequestCancel() {

  }

  @Override
  public boolean handleError(int code, String message, Object data) {
    return false;
  }
}
