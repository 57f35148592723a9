package com.dordevel.ffadsdk.common;

import android.content.Context;

/**
 * dp/px conversions with the display's density.
 */
public class DeviceUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * density(context) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float px2dp(Context context, float px) {
        return px / density(context);
    }

    public static float pxToDp(Context context, float px) {
        return px2dp(context, px);
    }

    /** Width in dp an express (template) ad is asked for, from a width in px. */
    public static float getExpressWidth(Context context, int widthPx) {
        return px2dp(context, widthPx);
    }

    /**
     * Text size for setTextSize (sp) that stays size dp whatever the user's font scale, so text
     * fits the fixed-size ad badges it is drawn in.
     */
    public static float scaleTextSize(Context context, float size) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return scaledDensity > 0 ? size * density(context) / scaledDensity : size;
    }

    private static float density(Context context) {
        float d = context.getResources().getDisplayMetrics().density;
        return d > 0 ? d : 1f;
    }
}
