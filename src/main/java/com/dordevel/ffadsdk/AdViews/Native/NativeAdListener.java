/*
 * Load callbacks: parsed ads, an error code, or raw response text.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import java.util.ArrayList;

public interface NativeAdListener {

  void onLoadSuccess(ArrayList<NativeAdData> ad);
  void onError(int code);
  void onRawResponse(String response);
}
