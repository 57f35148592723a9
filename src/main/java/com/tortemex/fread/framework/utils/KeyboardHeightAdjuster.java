/*
 * Resizes a view to the window's visible height on each global layout pass, so the view shrinks
 * when part of the window is covered, for example by the soft keyboard. It also reports whether
 * the device shows a software navigation bar, using the system resource and a system property
 * override.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardHeightAdjuster {
    private int lastHeight;
    private View targetView;
    private ViewGroup.LayoutParams layoutParams;

    private KeyboardHeightAdjuster(View viewById) {
        targetView = viewById;
        viewById.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHeight();
            }
        });
        // The view must already have layout params, because updateHeight writes into this object.
        // Global layout callbacks arrive after the constructor has returned.
        layoutParams = targetView.getLayoutParams();
    }

    private void updateHeight() {
        int height = getVisibleHeight();
        // Setting the height and requesting layout fires another global layout, and comparing with
        // lastHeight stops that from looping. lastHeight starts at 0, so the first nonzero height
        // is always applied.
        if (height != lastHeight) {
            layoutParams.height = height;
            targetView.requestLayout();
            lastHeight = height;
        }
    }

    public static void attach(View viewById) {
        new KeyboardHeightAdjuster(viewById);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        targetView.getWindowVisibleDisplayFrame(r);
        // For example, a visible frame with top 75 and bottom 1200 gives a height of 1125 pixels.
        return r.bottom - r.top;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar;
        // getIdentifier returns 0 when the resource is missing, and in that case no bar is
        // assumed.
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        } else {
            hasNavigationBar = false;
        }
        // the qemu.hw.mainkeys system property overrides the resource setting
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            String navBarOverride = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }
}
