/*
 * Loads the opening ad through OpenAdRequest and caches its fields in preferences for later reads.
 * It reports success, failure and finish to the attached GiftDialogView under the tag
 * "ACTION_GET_AD". The request is kept in a field so cancel can stop a load. Every callback checks
 * isViewAttached first, so a detached view receives nothing, and a success while detached writes
 * no preferences.
 */
package com.tortemex.android.presenter;

import android.text.TextUtils;

import com.tortemex.android.model.AdInfo;
import com.tortemex.android.model.GetAdBean;
import com.tortemex.android.request.OpenAdRequest;
import com.tortemex.android.view.n.GiftDialogView;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class AdPresenter extends BasePresenter<GiftDialogView> implements Cancelable{
    private LifecycleProvider lifecycle;

    public AdPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Replaced on each loadAd call, so cancel reaches only the most recent request.
     */
    private OpenAdRequest request;

    @Override
    public void cancel() {
        if (request != null) {
            request.cancelRequest();
        }
    }

    public void loadAd() {
        request = new OpenAdRequest();
        request.load(lifecycle, new HttpResultParser<GetAdBean>() {
            @Override
            public void onSuccess(GetAdBean bean) {
                if (isViewAttached()){
                    if (bean != null){
                        AdInfo adInfo = bean.getAdInfo();
                        // Each URL key is rewritten on every success, either with the new value or
                        // with "". A URL missing from this response therefore clears the one
                        // cached earlier instead of keeping it.
                        if (!TextUtils.isEmpty(adInfo.getImgUrl())){
                            PreferenceUtils.put("ad_imgurl",""+adInfo.getImgUrl());
                        }else {
                            PreferenceUtils.put("ad_imgurl","");
                        }

                        GetAdBean.SetInfo setInfo = bean.getSetInfo();
                        // A missing setInfo or a jump count of 0 falls back to 6. Example:
                        // getJumpBookNum() of 3 stores 3, while 0 stores 6.
                        if (setInfo != null && setInfo.getJumpBookNum() != 0){
                            PreferenceUtils.put("jump_book_num",setInfo.getJumpBookNum());
                        }else {
                            PreferenceUtils.put("jump_book_num", 6);
                        }

                        // The video, link, native and external link URLs are stored only when
                        // setInfo is present. Without it, all four keys are set to "" even if
                        // adInfo carries values.
                        if (setInfo != null && !TextUtils.isEmpty(adInfo.getVideoUrl())){
                            PreferenceUtils.put("ad_videourl",""+adInfo.getVideoUrl());
                        }else {
                            PreferenceUtils.put("ad_videourl","");
                        }

                        if (setInfo != null && !TextUtils.isEmpty(adInfo.getLinkUrl())){
                            PreferenceUtils.put("ad_linkUrl",""+adInfo.getLinkUrl());
                        }else {
                            PreferenceUtils.put("ad_linkUrl","");
                        }

                        if (setInfo != null && !TextUtils.isEmpty(adInfo.getNativeUrl())){
                            PreferenceUtils.put("ad_nativelinkUrl",""+adInfo.getNativeUrl());
                        }else {
                            PreferenceUtils.put("ad_nativelinkUrl","");
                        }

                        if (setInfo != null && !TextUtils.isEmpty(adInfo.getExtLinkUrl())){
                            PreferenceUtils.put("ad_extlinkurl",""+adInfo.getExtLinkUrl());
                        }else {
                            PreferenceUtils.put("ad_extlinkurl","");
                        }

                        // Show time and the validity start and end are written on every success,
                        // whatever setInfo holds.
                        PreferenceUtils.put("ad_showTime",adInfo.getShowTime());
                        PreferenceUtils.put("ad_validEndData",adInfo.getValidEndData());
                        PreferenceUtils.put("ad_validStartData",adInfo.getValidStartData());

                    }
                    // The view is told of success even when bean is null, in which case no
                    // preferences were written.
                    getView().onSuccess("ACTION_GET_AD",bean);
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                Logger.log("code:" + code);
                Logger.log("desc:" + desc);
                if (isViewAttached()) {
                    getView().onFailure("ACTION_GET_AD", code, desc);
                }
            }

            @Override
            public void onComplete() {
                // The parent's onComplete runs before the view is told the load finished.
                super.onComplete();
                Logger.trace();
                if (isViewAttached()) {
                    getView().onFinish("ACTION_GET_AD");
                }
            }
        });
    }
}
