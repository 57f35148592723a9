/*
 * Claims a sign-in gift with an empty POST and passes the reply's "content" string to the
 * callback. handleError consumes a set of result codes itself: some report data, some only a
 * message. Code 202 also writes today's date under the key that the preference requests share.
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

import org.json.JSONException;
import org.json.JSONObject;

public class SignGiftRequest extends RequestBase {

  /**
   * Shared literal with PreferenceRequest and SetPreferenceRequest.
   */
  private static final String LAST_SIGN_KEY = "lastSignKey";

  public SignGiftRequest(AppCompatActivity context, final ResultCallback callback) {
    super(context, callback);
    String url = AppConfig.getApiBaseUrl() + "/api/user/signGift";
    post(url, new HashMap<String, Object>(), AppContext.application.getString(R.string.fy_is_receiving));
  }

  @Override
  public Object parseObject(JSONObject data) throws JSONException {
    try {
      // optString gives "" when "content" is absent, so only a null body reaches the catch and
      // yields null.
      String ciphertext=data.optString("content");
      return ciphertext;
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public void onSuccess(Object object) {
    // onResult receives three kinds of value from this class: the content String, the raw data for
    // code 100, or the Integer 202.
    if (callback != null) {
      callback.onResult(object);
    }
  }

  @Override
  public void onRequestCancel() {

  }

  @Override
  public boolean handleError(int code, String message, Object data) {
    // 152 ends silently; 100 hands the raw data to onResult; 101, 142, 159 and 160 only forward
    // the message. Codes outside this list return false.
    if (code == 152) {
      return true;
    } else if (code == 100) {
      if (callback != null) {
        callback.onResult(data);
      }
      return true;
    } else if (code == 101) {
      if (callback != null) {
        callback.onMessage(message);
      }
      return true;
    } else if (code == 202) {
      // Stores today's date under the shared key before reporting. The callback gets the server's
      // message, then the Integer 202 rather than parsed data, so it must check the type.
      PreferenceUtils.putString(LAST_SIGN_KEY, CommonUtils.getCurrentDate());
      if (callback != null) {
        callback.onMessage(message);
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
