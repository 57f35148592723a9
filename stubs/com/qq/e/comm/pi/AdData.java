// Stand-in for the Tencent GDT (Youlianghui) ad SDK (not served): every load answers "no ad".
package com.qq.e.comm.pi;

/** Data bound to an express view; pattern type 2 is video. */
public interface AdData {
    int getAdPatternType();

    String getTitle();

    String getDesc();
}
