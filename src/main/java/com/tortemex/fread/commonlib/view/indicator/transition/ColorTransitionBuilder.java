package com.tortemex.fread.commonlib.view.indicator.transition;

import android.widget.TextView;

import com.tortemex.fread.commonlib.view.indicator.ScrollIndicatorView;

/**
 * Builds the tab transition that colours the selected tab's text selectColor and the others
 * unSelectColor.
 */
public class ColorTransitionBuilder {

    public ScrollIndicatorView.OnTransitionListener build(final int selectColor, final int unSelectColor) {
        return new ScrollIndicatorView.OnTransitionListener() {
            @Override
            public void onTransition(android.view.View tab, int position, boolean selected) {
                if (tab instanceof TextView) {
                    ((TextView) tab).setTextColor(selected ? selectColor : unSelectColor);
                }
            }
        };
    }
}
