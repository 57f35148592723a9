package com.melrevia.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Height of the display cutout (notch) at the top of the screen.
 */
public class NotchUtils {

    protected NotchUtils() {
    }

    /**
     * The cutout's top inset in pixels, read from the activity window's insets on API 28+; 0 when
     * there is no cutout, the window is not attached yet, or the context is no activity.
     */
    public static int getNotchHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return 0;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
