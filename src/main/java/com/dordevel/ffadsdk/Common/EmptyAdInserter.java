/*
 * Creates an FFEmptyAdView for the parent, attaches the given show listener with its flag argument
 * set to true, and adds the view to the parent.
 */
package com.dordevel.ffadsdk.common;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dordevel.ffadsdk.FFCore.layout.FFAdView;
import com.dordevel.ffadsdk.FFCore.layout.FFEmptyAdView;

public class EmptyAdInserter {
    public static void insertEmptyAd(@NonNull Context context, @NonNull ViewGroup parent, @NonNull FFAdView.AdShowListener l) {
        FFAdView emptyAdView = new FFEmptyAdView(context, parent);
        emptyAdView.setAdShowListener(l, true);
        // The listener is set before the view joins the hierarchy.
        parent.addView(emptyAdView);
    }
}
