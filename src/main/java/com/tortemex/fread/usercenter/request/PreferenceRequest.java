/*
 * Fetches the user's current reading preference with an empty POST and turns the "preferenceInfo"
 * object into a PreferenceInfo for the callback. Several server result codes are handled locally
 * in handleError instead of by RequestBase. One of them records today's date under the same
 * preference key that SetPreferenceRequest and SignGiftRequest write.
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
import com.tortemex.fread.usercenter.model.PreferenceInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceRequest extends RequestBase {

  /**
   * Must match the literal used in SetPreferenceRequest and SignGiftRequest, or the three would
   * record the date under different entries.
   */
  private static final String LAST_SIGN_KEY = "lastSignKey";

  public PreferenceRequest(AppCompatActivity context, final ResultCallback callback) {
    super(context, callback);
    String url = AppConfig.getApiBaseUrl() + "/api/user/preference";
    post(url, new HashMap<String, Object>(), AppContext.application.getString(R.string.fy_load_data));
  }

  @Override
  public Object parseObject(JSONObject data) throws JSONException {
    try {
      PreferenceInfo emotionalPreferenceInfo = new PreferenceInfo();
      // A missing "preferenceInfo" object gives null here and the next line throws; the catch
      // turns that, and a null body, into a null result.
      JSONObject JsonObject = data.optJSONObject("preferenceInfo");
      String name = "" + JsonObject.optString("name");
      emotionalPreferenceInfo.setName(name);
      String id = "" + JsonObject.optString("preferenceId");
      emotionalPreferenceInfo.setPreferenceId(id);
      String picUrl = "" + JsonObject.optString("picUrl");
      emotionalPreferenceInfo.setPicUrl(picUrl);
      return emotionalPreferenceInfo;
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public void onSuccess(Object object) {
    if (callback != null) {
      callback.onResult(object);
    }
  }

  @Override
  public void onRequestCancel() {

  }

  @Override
  public boolean handleError(int code, String message, Object data) {
    // Codes 152, 100, 202, 142, 159 and 160 are consumed by returning true. 152 produces no
    // callback at all, 100 passes the raw data, 202 passes the Integer 202, and the rest pass only
    // the message. Any other code returns false.
    if (code == 152) {
      return true;
    } else if (code == 100) {
      if (callback != null) {
        callback.onResult(data);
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
  public boolean shouldSuppressMessage(String message) {
    if (callback != null) {
      callback.onMessage(message);
    }
    return true;
  }
}
