/*
 * Fetches the ticket usage rules with an empty POST in silent mode and expects an array body,
 * which parseArray turns into a list of RuleInfos for the callback.
 */
package com.tortemex.fread.usercenter.request;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.JsonUtils;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.usercenter.model.RuleInfos;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketRuleRequest extends RequestBase{

  public static boolean firstLoad = true;

  public TicketRuleRequest(AppCompatActivity context, final ResultCallback callback) {
    super(context, callback);

    String url = AppConfig.getApiBaseUrl() + "/api/user/getTicketUseRule";
    HashMap<String, Object> params = new HashMap<>();

    // Silent mode is set before post is called, so it is already in place when the request goes
    // out.
    setSilent(true);
    post(url, params, "正在加载");
  }
  @Override
  public Object parseArray(JSONArray data) throws Exception {
    // The array is serialised back to text and parsed by JsonUtils.parseList; an object body goes
    // to parseObject instead and gives null.
    return JsonUtils.parseList(data.toString(),RuleInfos.class);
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
  public Object parseObject(JSONObject data) throws JSONException {
    return null;
  }

  @Override
  public boolean handleError(int code, String message, Object data) {
    return false;
  }
}
