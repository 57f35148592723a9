/*
 * Sets a view's background color to the color resolved for attrId from the new theme, logging the
 * call, and does nothing when no view is bound.
 */
package com.tortemex.fread.bookview.theme.item;

import android.content.res.Resources;
import android.view.View;

import com.tortemex.fread.framework.utils.Logger;

public class BackgroundColorTheme extends ThemeItem {
    /**
     * Leaves view null, so applyTheme does nothing for an item built from an id alone.
     */
    public BackgroundColorTheme(int viewId, int attrId) {
        super(viewId, attrId);
    }

    public BackgroundColorTheme(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme newTheme, int themeResId) {
        Logger.trace();
        if (view != null) {
            Logger.log("mView is not null");
            Logger.log("newTheme" + newTheme);
            view.setBackgroundColor((resolveAttrColor(newTheme)));
        }
    }

}
