package com.dordevel.ffadsdk.common;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.i0;

import com.dordevel.ffadsdk.FFCore.layout.FFAdView;
import com.dordevel.ffadsdk.FFCore.layout.FFEmptyAdView;

public class EmptyAdInserter {
    /**
     * Registers l on the empty view with the flag true before adding it to parent, so the listener
     * is already set when the view joins the hierarchy.
     */
    public static void insertEmptyAd(@i0 Context context, @i0 ViewGroup parent, @i0 FFAdView.AdShowListener l) {
        FFAdView emptyAdView = new FFEmptyAdView(context, parent);
        emptyAdView.setAdShowListener(l, true);
        parent.addView(emptyAdView);
    }
}
