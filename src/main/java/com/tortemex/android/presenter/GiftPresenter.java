package com.tortemex.android.presenter;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tortemex.android.view.n.GiftView;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import net.http.client.request.RequestBuilder;

/**
 * 功能：获取首页配置
 * Fetches the home configuration (/api/bookstore/channelList) and keeps the pages home reads from
 * preferences: the search page (home_search_key), the free page (home_free_key) and the comic page
 * (home_comic_key). The view hears ACTION_GET_CONFIG with the reply.
 */
public class GiftPresenter extends BasePresenter<GiftView> implements Cancelable {

    public static final String ACTION_GET_CONFIG = "ACTION_GET_CONFIG";
    private static final String CONFIG_API_PATH = "/api/bookstore/channelList";
    /** A failed request is tried again up to this many times. */
    private static final int MAX_RETRY = 1;

    private LifecycleProvider lifecycle;

    public GiftPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Requests are bound to the screen's lifecycle, so there is nothing to cancel here.
     */
    @Override
    public void cancel() {

    }

    /**
     * retry is the number of tries made before this one: 0 on the first call.
     */
    public void requestConfig(final int retry) {
        new RequestBuilder()
                .tag(ACTION_GET_CONFIG)
                .post()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(CONFIG_API_PATH)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build()
                .execute(new HttpResultParser<JsonElement>() {

                    @Override
                    public void onSuccess(JsonElement bean) {
                        if (bean != null && bean.isJsonObject()) {
                            JsonObject config = bean.getAsJsonObject();
                            saveUrl(config, "searchUrl", "home_search_key");
                            saveUrl(config, "freePageUrl", "home_free_key");
                            saveUrl(config, "comicUrl", "home_comic_key");
                        }
                        if (isViewAttached()) {
                            getView().onSuccess(ACTION_GET_CONFIG, bean);
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        Logger.log("config code:" + code + " desc:" + desc);
                        if (retry < MAX_RETRY) {
                            requestConfig(retry + 1);
                        } else if (isViewAttached()) {
                            getView().onFailure(ACTION_GET_CONFIG, code, desc);
                        }
                    }
                });
    }

    /**
     * An empty value keeps what is stored, so the next start asks again.
     */
    private static void saveUrl(JsonObject config, String field, String key) {
        JsonElement value = config.get(field);
        if (value != null && !value.isJsonNull()) {
            String url = value.getAsString();
            if (!TextUtils.isEmpty(url)) {
                PreferenceUtils.putString(key, url);
            }
        }
    }
}
