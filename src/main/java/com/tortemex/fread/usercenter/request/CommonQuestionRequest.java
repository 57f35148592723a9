/*
 * Requests the common-questions list as soon as it is constructed, sending the configured version
 * tag as "v" and showing a loading message from resources. The response body is turned into a
 * CommonQuestionModel and handed to the callback, and server messages are forwarded to it as well.
 */
package com.tortemex.fread.usercenter.request;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.CommonQuestionModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonQuestionRequest extends RequestBase {

  public CommonQuestionRequest(AppCompatActivity context, ResultCallback resultCallback) {
    super(context, resultCallback);

    String url = AppConfig.getApiBaseUrl() + "/api/user/question";
    Map<String, Object> params = new HashMap<>();
    params.put("v", AppConfig.getVersionTag());
    get(url, params, AppContext.application.getString(R.string.fy_load_and_please_later));
  }

  @Override
  public Object parseObject(JSONObject data) throws JSONException {
    if (data == null) {
      return null;
    }
    // optJSONArray yields null when "questions" is missing or not an array, so both cases end in a
    // null result, as does a null body.
    JSONArray questions = data.optJSONArray("questions");
    if (questions != null) {
      return new CommonQuestionModel(questions);
    }
    return null;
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
    // Declines every error code, leaving all of them to RequestBase.
    return false;
  }

}
