/*
 * Feed ad built from the slot's own content instead of a network SDK. loadAd parses the content
 * JSON into the material, then builds the express view, reports the load, binds clicks, and
 * notifies loaded and rendered. A parse failure reports error 10009 and stops there. Clicks open
 * the content's clickthrough address through JumpManager, and exposure notifies the listener
 * alongside the report.
 */
package com.dordevel.ffadsdk.nativead.platform;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dordevel.ffadsdk.nativead.BaseNativeAd;
import com.dordevel.ffadsdk.nativead.NativeAdListener;
import com.dordevel.ffadsdk.common.JumpManager;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自渲染信息流广告
 */
public class SelfRenderNativeAd extends BaseNativeAd {
    public SelfRenderNativeAd(Context context, int index,String appId, String posId, AllianceAd allianceAd,
                              NativeAdListener adListener) {
        super(context, index,appId, posId, allianceAd, adListener);
    }

    /**
     * Nothing to do, because the view is complete by the time loadAd returns.
     */
    @Override
    public void render() {

    }

    private void bindClickListener() {
        expressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is parsed again on each click. A missing or unparsable clickthrough
                // skips the report, the notification and the jump.
                String jump = "";
                try {
                    JSONObject clickInfoObj = new JSONObject(allianceAd.getContent());
                    jump = clickInfoObj.optString("clickthrough");
                } catch (JSONException je) {
                }
                if (TextUtils.isEmpty(jump)) { // 无落地页地址
                    Logger.logDebug("落地页地址为null");
                    return;
                }
                reportClick();
                notifyClicked();
                JumpManager.getInstance().jump(context,jump);
            }
        });
    }

    @Override
    protected void loadAd() {
        super.loadAd();

        try {
            JSONObject jsonObject = new JSONObject(allianceAd.getContent());
            parseMaterial(jsonObject);
        } catch (JSONException e) {
            // Returns before createExpressView, so no view exists and the listener gets no view
            // callbacks.
            notifyError(new AdErrorInfo(10009,e.getMessage()));
            return;
        }
        createExpressView();
        reportLoaded();
        bindClickListener();
        notifyLoaded();
        notifyRendered();
    }

    /**
     * 解析content中的素材,data中type为0的是图片地址,type为1的是文字内容
     */
    protected void parseMaterial(JSONObject object) throws JSONException {
        String style = allianceAd.getStyle();
        // Only the three listed styles pass. Any other style throws a JSONException, which loadAd
        // turns into error 10009.
        switch (style) {
            case "I_GROUP_IMAGE_INFO":
            case "I_SINGLE_IMAGE_INFO":
            case "I_IMAGE_TEXT_INFO":
                break;
            default:
                throw new JSONException(allianceAd.getStyle() + "不存在");
        }
        material.setImageUrl(allianceAd.getIconText());
        material.setTitle(allianceAd.getStyle());

        // A missing data array leaves datas null. The resulting exception is rethrown as a
        // JSONException, so it also ends in error 10009.
        try {
            JSONArray datas = object.optJSONArray("data");
            final ArrayList<String> images = new ArrayList<String>();
            for (int i = 0; i < datas.length(); ++i) {
                JSONObject item = (JSONObject) datas.opt(i);
                // Type 0 items append images in order, and type 1 sets the id, with the last such
                // item winning; other types are ignored. For example, items (0,a), (1,T), (0,b)
                // give images a,b and id T.
                int type = item.optInt("type");
                if (type == 0) {
                    images.add(item.optString("content"));
                    material.setImages(images);
                } else if (type == 1) {
                    material.setId(item.optString("content"));
                }

            }
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
        // 上传素材信息给后台
        uploadMaterial();
    }

    @Override
    protected void reportExposure() {
        super.reportExposure();
        notifyExposed();
    }
}
