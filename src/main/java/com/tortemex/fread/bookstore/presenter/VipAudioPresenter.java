package com.tortemex.fread.bookstore.presenter;

import com.tortemex.fread.bookstore.model.VipAudioModel;
import com.tortemex.fread.bookstore.view.contract.VipAudioView;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import net.http.client.request.RequestBuilder;

import java.util.TreeMap;

/**
 * Loads pages of VIP audiobooks by POST, bound to the supplied lifecycle, and reports the list or
 * the failure to the attached view under one action key. Cancellation sends nothing to the view.
 */
public class VipAudioPresenter extends BasePresenter<VipAudioView> {

    private LifecycleProvider lifecycle;

    public VipAudioPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * 加载vip有声听书接口
     */
    public void loadVipAudioBooks(int pageNum) {
        // Both values are sent as strings; the page size is fixed at 15 per request.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("pageNum", pageNum + "");
        params.put("pageSize", "15");
        // The tag matches the action key used in the view callbacks, and the call is bound to the
        // lifecycle given to the constructor.
        new RequestBuilder()
                .tag("ACTION_GET_VIP_AUDIO_BOOK_LIST")
                .post()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path("/api/audiobook/vipBookList")
                .headers(HttpHeaders.getDefaultHeaders())
                .params(params)
                .bindLifecycle(lifecycle)
                .build()
                .execute(new HttpResultParser<VipAudioModel>() {
                    // Empty, so a cancelled load produces no view callback.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess(VipAudioModel vipAudioModel) {
                        if (isViewAttached()) {
                            // A null model is reported as a null list, so the view must accept
                            // null as well as empty lists.
                            getView().onLoadSuccess("ACTION_GET_VIP_AUDIO_BOOK_LIST",
                                    vipAudioModel == null ? null : vipAudioModel.getList());
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        if (isViewAttached()) {
                            getView().onLoadFailure("ACTION_GET_VIP_AUDIO_BOOK_LIST", code, desc);
                        }
                    }
                });
    }
}
