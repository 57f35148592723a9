/*
 * Fetches a fixed list of feature switches from /api/user/newSwitchControl and stores each one as
 * JSON in preferences under its own key. The response arrives as a raw JsonElement, is turned back
 * into a string and parsed into SwitchItemBean items. Nothing is passed to the view and failures
 * are ignored, so readers of those keys see whatever values were last stored.
 */
package com.tortemex.android.presenter;

import com.google.gson.JsonElement;
import com.tortemex.android.view.n.ScrollView2;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.model.SwitchItemBean;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import net.http.client.request.RequestBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：获取开关配置
 */

public class SwitchPresenter extends BasePresenter<ScrollView2> implements Cancelable {
    private static final String SWITCH_API_PATH = "/api/user/newSwitchControl";
    private LifecycleProvider lifecycle;

    public SwitchPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * The request is not held in a field; its lifetime follows the LifecycleProvider given to
     * bindLifecycle in loadSwitches.
     */
    @Override
    public void cancel() {

    }
    public void loadSwitches() {
        Map<String, Object> paramMap = new HashMap<>();
        // configKeys is a single comma-separated string. Each name here has a matching branch in
        // onSuccess, so adding a switch needs a change in both places.
        paramMap.put("configKeys", "dordevelSwitch,coinSubVipSwitch,gameSwitch,authorOriginalSwitch,partnerSwitch,newBieSwitch");
        new RequestBuilder()
                .get()
                .params(paramMap)
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(SWITCH_API_PATH)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build()
                .execute(new HttpResultParser<JsonElement>() {

            @Override
            public void onSuccess(JsonElement bean) {
                // A null body is handed to parseArray as an empty string rather than being
                // dereferenced.
                String str = bean == null ? "" : bean.toString();
                List<SwitchItemBean> list = JsonUtils2.parseArray(str, SwitchItemBean.class);
                // A null or empty list returns early and leaves every stored switch unchanged.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Items are handled in order, so if a name appears twice the later item overwrites
                // the earlier stored value.
                for (SwitchItemBean switchItemBean : list) {
                    if (switchItemBean == null) {
                        continue;
                    }
                    // The preference keys do not follow one pattern: dordevelSwitch uses
                    // key_dordevelSwitchData, while the others end in NameData, so readers must
                    // use these exact keys. Each item is stored as toJsonString produces it, not
                    // as the raw server JSON.
                    if ("dordevelSwitch".equals(switchItemBean.getSwitchName())) {
                        PreferenceUtils.put("key_dordevelSwitchData", JsonUtils2.toJsonString(switchItemBean));
                    } else if ("coinSubVipSwitch".equals(switchItemBean.getSwitchName())) {
                        PreferenceUtils.put("key_coinSubVipSwitchNameData", JsonUtils2.toJsonString(switchItemBean));
                    } else if ("gameSwitch".equals(switchItemBean.getSwitchName())) {
                        PreferenceUtils.put("key_gameSwitchNameData", JsonUtils2.toJsonString(switchItemBean));
                    } else if ("authorOriginalSwitch".equals(switchItemBean.getSwitchName())) {
                        PreferenceUtils.put("key_authorOriginalSwitchNameData", JsonUtils2.toJsonString(switchItemBean));
                    } else if ("partnerSwitch".equals(switchItemBean.getSwitchName())) {
                        PreferenceUtils.put("key_partnerSwitchNameData", JsonUtils2.toJsonString(switchItemBean));
                    } else if ("newBieSwitch".equals(switchItemBean.getSwitchName())) {
                        PreferenceUtils.put("key_newBieSwitchNameData", JsonUtils2.toJsonString(switchItemBean));
                    }
                }
            }

            @Override
            public void onFailure(int code, String desc) {

            }

            @Override
            public void onComplete() {
                super.onComplete();

            }
        });
    }
}
