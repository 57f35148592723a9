/*
 * Base for native feed ads. Each subclass fills the shared AdMaterial from its source, then calls
 * createExpressView to wrap that material in an FFNativeExpress view. The notify methods forward
 * events on that view to the NativeAdListener. Every notify method is skipped once destroyed is
 * set or when there is no listener, and all but notifyLoaded also need the view to exist. release
 * hands the view back through canCheck and clears it, so notifications after release are dropped.
 */
package com.dordevel.ffadsdk.nativead;

import android.content.Context;

import com.dordevel.ffadsdk.AdViews.Layout.FFNativeExpress;
import com.dordevel.ffadsdk.FFCore.layout.FFAdView;
import com.dordevel.ffadsdk.ad.material.AdMaterial;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.core.BaseAd;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.net.URLEncoder;
import java.util.ArrayList;

public abstract class BaseNativeAd extends BaseAd {
    private NativeAdListener adListener;
    protected FFNativeExpress expressView;
    /**
     * This one list is handed to onADLoaded on every load and is cleared and refilled each time,
     * so a listener that keeps it sees it change.
     */
    private ArrayList<FFNativeExpress> expressAds;
    /**
     * Copied onto the view's closeBtnVisible when createExpressView builds it.
     */
    private Boolean expressFlag;//是否是模板信息流

    protected AdMaterial material;
    /**
     * Subclasses set this to true. createExpressView registers the show listener with !selfRender.
     */
    protected Boolean selfRender = false;

    public BaseNativeAd(Context context, int slotIndex,String appId, String posId, AllianceAd allianceAd,
                        NativeAdListener adListener) {
        super(context, slotIndex,appId, posId, allianceAd);
        this.adListener = adListener;
        material = new AdMaterial();
    }

    public void setExpressFlag(Boolean expressFlag) {
        this.expressFlag = expressFlag;
    }
    /**
     * 模板渲染
     */
    public abstract void render();

    @Override
    protected void release() {
        super.release();
        if (expressView != null){
            expressView.canCheck();
            expressView = null;
        }
    }

    protected void notifyClicked() {
        if (adListener != null && !destroyed && expressView != null) {
            adListener.onAdClicked(expressView);
        }
    }

    protected void notifyClosed() {
        if (adListener != null && !destroyed && expressView != null) {
            // A listener exception is printed and swallowed, so it does not escape the close path.
            try {
                adListener.onAdClosed(expressView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifyExposed() {
        if (adListener != null && !destroyed && expressView != null) {
            adListener.onAdExposed(expressView);
        }
    }

    protected void notifyLoaded() {
        if (adListener != null && !destroyed) {
            /*返回模板广告列表*/
            if(expressAds == null){
                expressAds = new ArrayList<>();
            }else{
                // 清空列表
                expressAds.clear();
            }
            // The list always holds exactly one entry. That entry is null if no view was built,
            // because this method does not check expressView.
            expressAds.add(expressView);
            try {
                adListener.onADLoaded(expressAds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifyRendered() {
        if (adListener != null && !destroyed && expressView != null) {
            adListener.onAdRendered(expressView);
        }
    }

    /**
     * 根据AdMaterial数据创建视图
     */
    protected void createExpressView() {
        // Replaces any earlier view. The material must already be filled, because bindData reads
        // it here.
        expressView = new FFNativeExpress(context);
        expressView.closeBtnVisible = expressFlag;
        expressView.setAdShowListener(new FFAdView.AdShowListener() {
            @Override
            public void onAdReleased() {
                notifyClosed();
            }

            @Override
            public void onAdVisible() {
                // Visibility only reports exposure. Subclasses that override reportExposure notify
                // the listener from there.
                reportExposure();
            }
        }, !selfRender);
        expressView.bindData(material);
        expressView.setFFAdItem(this);
    }

    public FFNativeExpress getExpressView() {
        return expressView;
    }

    protected FFNativeExpress getExpressViewOrNull() {
        return expressView;
    }

    /**
     * 把素材信息上报给后台
     */
    protected void uploadMaterial(){
        // 只有联盟SDK的信息流需要
        if (material.getImages() != null && material.getImages().size()>0 && allianceAd.getAdType() == 1) {
            // Runs only for network ads (adType 1) with at least one image. The id goes first,
            // then each image; for example id T with images a and b gives "T,a,b", which is
            // URL-encoded before reporting.
            ArrayList<String> images = new ArrayList<>();
            images.add(material.getId());
            for (int i = 0 ; i < material.getImages().size(); i++){
                images.add(material.getImages().get(i));
            }

            String images_enc = URLEncoder.encode(AdUtils.join(images,","));
            reportMaterial(images_enc);
        }
    }

}
