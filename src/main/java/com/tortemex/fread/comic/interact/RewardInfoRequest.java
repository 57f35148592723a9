/*
 * Fetches reward data for one comic with a loading hint: the user's account and recharge URL, a
 * list of user entries, and a list of reward amounts with their IDs. For code 100, parseObject
 * fills a RewardInfo from userInfo, userInfoList and rewardInfoList. Other codes give an empty
 * RewardInfo. The result and messages go to the optional ResultCallback, and ComicNavigator opens
 * the reward dialog only for a non-null result.
 */
package com.tortemex.fread.comic.interact;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.RewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardInfoRequest extends RequestBase {
    public RewardInfoRequest(AppCompatActivity activity, String comicId, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/comic/bookstore/rewardInfo";

        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);

        String hint = AppContext.application.getString(R.string.fy_load_data);
        post(url, params, hint);
    }

    @Override
    public Object parseObject(JSONObject jo) throws JSONException {
        try {
            RewardInfo rewardInfo = new RewardInfo();
            if (responseCode == 100) {

                // getJSONObject and getJSONArray throw when userInfo, userInfoList or
                // rewardInfoList is missing. The catch below turns that into a null return, so a
                // half-filled RewardInfo is never returned.
                JSONObject userInfo = jo.getJSONObject("userInfo");
                rewardInfo.setAccount(userInfo.optString("account"));
                rewardInfo.setRechargeUrl(userInfo.optString("rechargeUrl"));

                JSONArray ja = jo.getJSONArray("userInfoList");
                List<RewardInfo.FYUserInfo> userList = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject o = ja.getJSONObject(i);
                    RewardInfo.FYUserInfo info = new RewardInfo.FYUserInfo();
                    info.setUsername(o.optString("username"));
                    info.setAvatarUrl(o.optString("avatarUrl"));
                    info.setRewardMoney(o.optString("rewardMoney"));
                    info.setNickname(o.optString("nickname"));
                    // sex and isMonthly read as 0 when they are absent or not numeric.
                    info.setSex(o.optInt("sex"));
                    info.setIsMonthly(o.optInt("isMonthly"));
                    userList.add(info);
                }
                rewardInfo.setUserInfos(userList);

                JSONArray ja2 = jo.getJSONArray("rewardInfoList");
                List<RewardInfo.FYRewardPay> list = new ArrayList<>();
                for (int i = 0; i < ja2.length(); i++) {
                    JSONObject o = ja2.getJSONObject(i);
                    // Each offer keeps only its amount and rewardId, both as strings.
                    RewardInfo.FYRewardPay info = new RewardInfo.FYRewardPay();
                    info.setRewardMoney(o.optString("rewardMoney"));
                    info.setRewardId(o.optString("rewardId"));
                    list.add(info);
                }
                rewardInfo.setRewardPays(list);
            }
            return rewardInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onSuccess(Object data) {
        // A null result is passed on as well, and ComicNavigator's callback ignores it.
        if (callback != null) {
            callback.onResult(data);
        }
    }

    @Override
    public boolean handleError(int errorCode, String errorMessage, Object cacheData) {
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String responseMessage) {
        if (callback != null) {
            callback.onMessage(responseMessage);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }
}
