package com.fy.common.view.indicator.transition;

import com.tortemex.fread.commonlib.view.indicator.ScrollIndicatorView;
import com.tortemex.fread.commonlib.view.indicator.transition.ColorTransitionBuilder;

/**
 * Tab transition colouring the selected tab's text selectColor and the others unSelectColor
 * (the program's ColorTransitionBuilder); setColor is the other name of build.
 */
public class IndicatorTransitionBuilder extends ColorTransitionBuilder {

    public ScrollIndicatorView.OnTransitionListener setColor(int selectColor, int unSelectColor) {
        return build(selectColor, unSelectColor);
    }
}
