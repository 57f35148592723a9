/*
 * Loads reward data for one book by POSTing bookId to bookstore/rewardInfo. On code 100,
 * parseObject builds a RewardInfo from three parts of the answer. These are the user's account and
 * recharge link, the list of rewarding users with their amounts and profiles, and the reward
 * options, each with an id and an amount. Any failure while reading them is rethrown as a
 * JSONException. handleError forwards non-100 descriptions to the callback.
 */
package com.tortemex.fread.operation;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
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

public class RewardInfoTask extends RequestBase {

    public RewardInfoTask(AppCompatActivity activity, String bookId, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/bookstore/rewardInfo";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        String xml = AppContext.application.getString(R.string.fy_load_data);
        post(url, params, xml);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        try {
            RewardInfo mRewardInfo = new RewardInfo();
            // A non-100 answer returns an empty RewardInfo with neither list set.
            if (responseCode == 100) {
                // getJSONObject and getJSONArray throw when the key is missing, unlike the opt
                // calls. userInfo, userInfoList and rewardInfoList are therefore all required on
                // code 100.
                JSONObject userInfoJson = json.getJSONObject("userInfo");
                mRewardInfo.setAccount(userInfoJson.optString("account"));
                mRewardInfo.setRechargeUrl(userInfoJson.optString("rechargeUrl"));

                JSONArray mUserInfoArray = json.getJSONArray("userInfoList");
                List<RewardInfo.FYUserInfo> mUserInfoList = new ArrayList<>();
                // Entries keep the server's order, and a non-object entry throws from
                // getJSONObject. sex and isMonthly default to 0 when absent.
                for (int i = 0; i < mUserInfoArray.length(); i++) {
                    JSONObject obj = mUserInfoArray.getJSONObject(i);
                    RewardInfo.FYUserInfo mUserInfo = new RewardInfo.FYUserInfo();
                    mUserInfo.setUsername(obj.optString("username"));
                    mUserInfo.setAvatarUrl(obj.optString("avatarUrl"));
                    mUserInfo.setRewardMoney(obj.optString("rewardMoney"));
                    mUserInfo.setNickname(obj.optString("nickname"));
                    mUserInfo.setSex(obj.optInt("sex"));
                    mUserInfo.setIsMonthly(obj.optInt("isMonthly"));
                    mUserInfoList.add(mUserInfo);
                }
                mRewardInfo.setUserInfos(mUserInfoList);

                JSONArray mRewardPayArray = json.getJSONArray("rewardInfoList");
                List<RewardInfo.FYRewardPay> mRewardPayList = new ArrayList<>();
                // Each reward option keeps only its amount and id, both as strings, in the
                // server's order.
                for (int i = 0; i < mRewardPayArray.length(); i++) {
                    JSONObject obj = mRewardPayArray.getJSONObject(i);
                    RewardInfo.FYRewardPay mRewardPay = new RewardInfo.FYRewardPay();
                    mRewardPay.setRewardMoney(obj.optString("rewardMoney"));
                    mRewardPay.setRewardId(obj.optString("rewardId"));
                    mRewardPayList.add(mRewardPay);
                }
                mRewardInfo.setRewardPays(mRewardPayList);
            }
            return mRewardInfo;
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, JSONException included, is logged and rethrown as a JSONException
            // carrying its text, so callers of parseObject see a single failure type.
            throw new JSONException(e.toString());
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean handleError(int code, String desc, Object object) {
        // A non-100 code with a callback set is forwarded and handled. Anything else returns
        // false.
        if(code != 100 && callback != null) {
            callback.onMessage(desc);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if(callback != null) {
            callback.onMessage(msg);
        }
        return true;
    }

}
