/*
 * Native ad rendered from JSON carried in the AllianceAd content rather than from a third-party
 * SDK. loadAd parses that content into one NativeAdData and keeps the click-through URL. Once
 * clickUrl is set, bindAdView inserts an empty ad view for exposure tracking. It also makes each
 * given view report the click and open clickUrl through JumpManager.
 */
package com.dordevel.ffadsdk.AdViews.Native.unified;

import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.AdViews.Native.BaseNativeAd;
import com.dordevel.ffadsdk.AdViews.Native.FFNativeViewContainer;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdBinding;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdData;
import com.dordevel.ffadsdk.AdViews.Native.NativeAdListener;
import com.dordevel.ffadsdk.FFCore.layout.FFAdView;
import com.dordevel.ffadsdk.common.EmptyAdInserter;
import com.dordevel.ffadsdk.common.JumpManager;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfRenderNativeAd extends BaseNativeAd{

  /**
   * Null until the content parses as a JSON object; optString then yields an empty string when
   * clickthrough is absent.
   */
  private String clickUrl;

  public SelfRenderNativeAd(Context context, int sdk, String ffAdsAppId, String ffAdsAppSlotId,
      AllianceAd ad, NativeAdListener nad) {
    super(context, sdk, ffAdsAppId, ffAdsAppSlotId, ad, nad);
  }

  @Override
  public void bindAdView(final FFNativeViewContainer container, List<View> clickViews,
      NativeAdBinding l) {
    super.setInteractionListener(l);
    if(clickUrl != null){
      EmptyAdInserter.insertEmptyAd(context, container, new FFAdView.AdShowListener() {
        @Override
        public void onAdVisible() {
          notifyExposed();
          reportExposure();
        }

        @Override
        public void onAdReleased() {

        }
      });
      for(int i = 0; i < clickViews.size(); i++){
        final View view = clickViews.get(i);
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            reportClick();
            notifyClicked();
            JumpManager.getInstance().jump(context, clickUrl);
          }
        });
      }
    }
  }

  @Override
  protected void loadAd() {
    super.loadAd();
    NativeAdData nativeAdData = new NativeAdData();
    ArrayList<NativeAdData> list = new ArrayList<NativeAdData>();
    try {
      JSONObject jsonObject = new JSONObject(allianceAd.getContent());
      clickUrl = jsonObject.optString("clickthrough");
      // A missing data array throws here and takes the error path.
      JSONArray array = jsonObject.getJSONArray("data");
      String style = allianceAd.getStyle();
      ArrayList<String> urls = new ArrayList<String>();
      for (int i = 0; i < array.length(); i++) {
        JSONObject itemJson = array.getJSONObject(i);
        // optInt defaults to 0, so an item without a type is read as an image; types other than 0
        // and 1 are ignored.
        int type = itemJson.optInt("type");
        switch (type) {
          case 0:
            {
              // Group style collects every image item into urls; any other style keeps only the
              // last image item with its w and h. Example: items type 0 (content a, w 300, h 200)
              // and type 1 (content T) under a non-group style give adType 1, image a, size 300 by
              // 200 and title T.
              if ("I_GROUP_IMAGE_FLOW".equals(style)) {
                urls.add(itemJson.optString("content"));
                nativeAdData.setAdType(2);
              } else {
                nativeAdData.setImageUrl(itemJson.optString("content"));
                nativeAdData.setHeight(itemJson.optInt("h"));
                nativeAdData.setWidth(itemJson.optInt("w"));
                nativeAdData.setAdType(1);
              }
            }
            break;
          case 1:
            nativeAdData.setTitle(itemJson.optString("content"));
            break;
        }
      }
      nativeAdData.setLogoUrl(allianceAd.getIconText());
      nativeAdData.setImageUrls(urls);
    } catch (JSONException e) {
      // Clearing the data makes the finally block skip the success path, so a parse failure
      // reports only the 10009 error.
      nativeAdData = null;
      notifyError(new AdErrorInfo(10009, "自渲染出错"));
    } finally {
      if(nativeAdData != null){
        list.add(nativeAdData);
        onAdsLoaded(list);
        notifyLoadSuccess(list);
      }
    }
  }
}
