/*
 * Saves the user's chosen preferences by posting the given string as "preferenceIds". The reply
 * body is ignored, and the outcome is read from the result code in handleError, where both 100 and
 * 202 store today's date under the shared key and report the code itself to the callback.
 */
package com.tortemex.fread.usercenter.request;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPreferenceRequest extends RequestBase {

  /**
   * Same literal as in PreferenceRequest and SignGiftRequest; all three write one shared entry.
   */
  private static final String LAST_SIGN_KEY = "lastSignKey";

  public SetPreferenceRequest(AppCompatActivity context, String type, final ResultCallback callback) {
    super(context, callback);
    String url = AppConfig.getApiBaseUrl() + "/api/user/setPreference";
    Map<String, Object> params = new HashMap<>();
    params.put("preferenceIds", type);
    post(url, params, AppContext.application.getString(R.string.fy_upload_data));
  }

  @Override
  public boolean handleError(int code, String message, Object data) {
    // Code 152 is swallowed with no callback; 142, 159 and 160 forward the message; any other code
    // returns false to RequestBase.
    if (code == 152) {
      return true;
    } else if (code == 100) {
      PreferenceUtils.putString(LAST_SIGN_KEY, CommonUtils.getCurrentDate());
      if (callback != null) {
        // Unlike PreferenceRequest, code 100 delivers the Integer 100, not the response data, so a
        // callback shared between the two must check the type.
        callback.onResult(code);
      }
      return true;
    } else if (code == 202) {
      PreferenceUtils.putString(LAST_SIGN_KEY, CommonUtils.getCurrentDate());
      if (callback != null) {
        callback.onResult(202);
      }
      return true;
    } else if (code == 142) {
      if (callback != null) {
        callback.onMessage(message);
      }
      return true;
    } else if (code == 159) {
      if (callback != null) {
        callback.onMessage(message);
      }
      return true;
    } else if (code == 160) {
      if (callback != null) {
        callback.onMessage(message);
      }
      return true;
    }
    return false;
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
  public Object parseObject(JSONObject data) throws JSONException {
    return null;
  }

  @Override
  public void onRequestCancel() {

  }
}
