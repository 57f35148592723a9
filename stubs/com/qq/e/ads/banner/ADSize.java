// Stand-in for the Tencent GDT (Youlianghui) ad SDK (not served): every load answers "no ad".
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
