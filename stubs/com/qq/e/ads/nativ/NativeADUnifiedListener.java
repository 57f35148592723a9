// Stand-in for the Tencent GDT (Youlianghui) ad SDK (not served): every load answers "no ad".
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    default void onNoAD(AdError error) {
    }

    default void onADLoaded(List<NativeUnifiedADData> ads) {
    }
}
