/*
 * Feed ad backed by the BaiduNative SDK. loadAd sets the app id and requests ads. On success the
 * first response is checked, copied into the material, reported and wrapped in the express view,
 * and the listener then hears loaded and rendered in that order. render wires clicks on the view
 * to the response, and reportExposure records the impression on that same response. Every failure
 * goes to notifyError with code 10007.
 */
package com.dordevel.ffadsdk.nativead.platform;

import android.content.Context;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.dordevel.ffadsdk.nativead.BaseNativeAd;
import com.dordevel.ffadsdk.nativead.NativeAdListener;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度信息流
 */
public class BaiduNativeAd extends BaseNativeAd {
    private NativeResponse nativeResponse;
    /**
     * Guards render so the click listener is attached at most once.
     */
    private boolean rendered = false;

    public BaiduNativeAd(Context context, int index, String appId, String posId, AllianceAd allianceAd,
                         NativeAdListener adListener) {
        super(context, index,appId, posId, allianceAd, adListener);
    }

    @Override
    public void render() {
        if (rendered) {
            return;
        }
        rendered = true;
        Logger.logDebug("回调render,百度");

        // The flag is set before this check, so a render call made before any response is loaded
        // still counts as done.
        if (nativeResponse != null){
            expressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SDK handles the click first, then the click is reported and the listener
                    // notified.
                    nativeResponse.handleClick(expressView);
                    reportClick();
                    notifyClicked();
                }
            });
        }
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        // The app id is set before the BaiduNative request object is built.
        BaiduNative.setAppSid(context, allianceAd.getSdkInfo().getAppId());
        BaiduNative baiduNative = new BaiduNative(context, allianceAd.getSdkInfo().getPosId(), new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode errCode) {
                Logger.logErrorMessage("用百度回调加载失败");
                // The SDK's error code is not passed on; the detail code is 0.
                notifyError(new AdErrorInfo(10007, index,0,"百度加载失败"));
            }

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                Logger.logInfo("调用百度成功");
                if (nativeResponses != null && !nativeResponses.isEmpty()){
                    // Only the first response is used; any others are dropped.
                    nativeResponse = nativeResponses.get(0);
                    if(nativeResponse.isAdAvailable(context)){
                        fillMaterial(nativeResponse);
                        reportLoaded();
                        createExpressView();
                        if (expressView != null){
                            notifyLoaded();
                            notifyRendered();
                        }
                    }else{
                        Logger.logErrorMessage("百度广告无效");
                        notifyError(new AdErrorInfo(10007, index,0,"百度广告无效"));
                    }
                }else{
                    notifyError(new AdErrorInfo(10007, index,0,"百度加载失败"));
                }
            }
        });
        baiduNative.makeRequest(new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build());
    }
    @Override
    protected void reportExposure() {
        super.reportExposure();
        notifyExposed();
        // Reads nativeResponse, so exposure can be reported only after a successful load.
        nativeResponse.recordImpression(expressView);
    }

    protected void fillMaterial(NativeResponse response) {
        ArrayList<String> images = new ArrayList<String>();
        List<String> resImages = response.getMultiPicUrls();
        // Zero or one multi-picture URL counts as a single image, taken from getImageUrl. Three
        // URLs, for example, give a group of three.
        if (resImages == null || resImages.size() <= 1) { // 单图
            String imgUrl = response.getImageUrl();
            images.add(imgUrl);
            material.setTitle("I_SINGLE_IMAGE_INFO");
        } else {
            for (int i = 0; i < resImages.size(); i++) {
                images.add(resImages.get(i));
            }
            material.setTitle("I_GROUP_IMAGE_INFO");
        }
        material.setImages(images);
        // Icon text is stored as imageUrl and the ad title as id. uploadMaterial then sends that
        // id ahead of the images.
        material.setImageUrl(allianceAd.getIconText());
        material.setId(response.getTitle());
        // 上传素材信息给后台
        uploadMaterial();
    }
}
