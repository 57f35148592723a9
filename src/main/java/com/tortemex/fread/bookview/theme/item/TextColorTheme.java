/*
 * Sets a TextView's text color to the color resolved for attrId from the new theme, and does
 * nothing when no view is bound.
 */
package com.tortemex.fread.bookview.theme.item;

import android.content.res.Resources;
import android.widget.TextView;

public class TextColorTheme extends ThemeItem{

    /**
     * Leaves view null, so applyTheme does nothing here.
     */
    public TextColorTheme(int viewId, int attrId) {
        super(viewId, attrId);
    }

    public TextColorTheme(TextView view, int attrId) {
		super(view, attrId);
	}

    @Override
    public void applyTheme(Resources.Theme newTheme, int themeResId) {
        if(view == null) return;
        ((TextView)view).setTextColor(resolveAttrColor(newTheme));
    }
}
