// Stand-in for the Baidu mobads native-feed SDK (not served): every load answers "no ad".
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/** makeRequest answers onNativeFail(LOAD_AD_FAILED) on the main looper. */
public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        default void onNativeLoad(List<NativeResponse> ads) {
        }

        default void onNativeFail(NativeErrorCode code) {
        }
    }

    private final BaiduNativeNetworkListener listener;

    public static void setAppSid(Context context, String appSid) {
    }

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the Baidu SDK, no ad is fetched here: the request parameters and the ad place id are
     * ignored.
     */
    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
                }
            }
        });
    }

    public void destroy() {
    }
}
