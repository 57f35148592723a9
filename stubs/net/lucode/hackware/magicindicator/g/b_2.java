// Stand-in for MagicIndicator's UIUtil under its obfuscated name (not served): a(context, dp) = dip2px.
package net.lucode.hackware.magicindicator.g;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public final class b_2 {
    private b_2() {
    }

    public static int a(Context context, double dpValue) {
        return UIUtil.dip2px(context, dpValue);
    }
}
