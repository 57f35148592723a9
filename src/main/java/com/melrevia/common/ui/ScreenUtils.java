package com.melrevia.common.ui;

import android.content.Context;

/**
 * Screen helpers (see CommonUtils), plus dp conversion with a given context.
 */
public class ScreenUtils extends CommonUtils {

    protected ScreenUtils() {
    }

    /** dp to whole pixels with the context's density, rounded to the nearest pixel. */
    public static int dipToPx(Context context, double dp) {
        return (int) (dipToPxFloat(context, dp) + 0.5f);
    }
}
