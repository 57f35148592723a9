/*
 * Fetches the current week's sign-in summary and builds an FYSignInfo with counts, balance,
 * explanation text, status and one WeekInfo per entry of "weekInfo". handleError takes over every
 * result code: some trigger a message and 100 passes raw data. 152 also clears the book cache
 * through the activity kept in a field.
 */
package com.tortemex.fread.usercenter.request;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.FYSignInfo;
import com.tortemex.fread.usercenter.model.WeekInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekSignInfoRequest extends RequestBase {

    /**
     * Kept only so handleError can pass it to AppConfig.clearBookCache.
     */
    private Context context;

    public WeekSignInfoRequest(AppCompatActivity context, final ResultCallback callback) {
        super(context, callback);
        this.context = context;
        String url = AppConfig.getApiBaseUrl() + "/api/user/weekSignInInfo";
        Map<String, Object> params = new HashMap<>();
        params.put("", "");
        // Both puts use the empty key, so the second replaces the first and the map holds a single
        // "" to "" entry.
        params.put("","");
        post(url, params, AppContext.application.getString(R.string.fy_load_data));
    }

    @Override
    public Object parseObject(JSONObject data) throws JSONException {
        try {
            FYSignInfo info = new FYSignInfo();
          // optInt returns 0 for a missing or non-numeric field, so absent counts read as zero
          // rather than failing.
          int  signInNum=data.optInt("signInNum");
            info.setSignInNum(signInNum) ;
          int  unSignNum=data.optInt("unSignNum");
            info.setUnSignNum(unSignNum);
          int  signGetScrolls=data.optInt("signGetScrolls");
            info.setSignGetScrolls(signGetScrolls);
            int signBalance=data.optInt("signBalance");
            info.setSignBalance(signBalance);
            String signExplain=data.optString("signExplain");
            info.setSignExplain(signExplain);
            int signStatus=data.optInt("signStatus");
            info.setSignStatus(signStatus);
            JSONArray weeks = data.optJSONArray("weekInfo");
            ArrayList<WeekInfo> weekInfos = new ArrayList<>();
            // A missing "weekInfo" leaves weeks null and this loop throws, as does getJSONObject
            // on an element that is not an object. The catch turns either case into a null result
            // for the whole response.
            for (int i = 0; i < weeks.length(); i++) {
                WeekInfo weekInfo = new WeekInfo();
                JSONObject jsonObject =weeks.getJSONObject(i);
                String weekId=jsonObject.optString("weekId");
                weekInfo.setWeekId(weekId);
                String subtitle=jsonObject.optString("subtitle");
                weekInfo.setSubtitle(subtitle);
                String title=jsonObject.optString("title");
                weekInfo.setTitle(title);
                int status=jsonObject.optInt("status");
                weekInfo.setStatus(status);
                weekInfos.add(weekInfo);
            }
            info.setWeekInfos(weekInfos);
            return info;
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
        // The checks are separate ifs, but each code matches at most one of them. 152 clears the
        // book cache, then forwards the message.
        if (code == 152) {
            AppConfig.clearBookCache(context);
            if (callback != null) {
                callback.onMessage(message);
            }
        }
        if (code == 142) {
            if (callback != null) {
                callback.onMessage(message);
            }
        }
        if (code == 100) {
            if (callback != null) {
                callback.onResult(data);
            }
        }
        // Every code, listed or not, returns true, so no error code is ever left to RequestBase.
        return true;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }
}
