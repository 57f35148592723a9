/*
 * Base for theme items: holds the target view and a theme attribute id, and resolves color
 * attributes for subclasses, which implement applyTheme.
 */
package com.tortemex.fread.bookview.theme.item;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeItem {
	
	/**
	 * 自己使用的关联View对象
	 */
	protected View view;
	/**
	 * 外部使用的关联View的viewId
	 */
	protected int viewId;
	protected int attrId;

	public ThemeItem(View view, int attrId) {
		this.view = view;
		this.attrId = attrId;
	}

	protected int getViewId() {
		if (view != null) {
			return view.getId();
		}
		// Gives -1 when no view is bound, even if an id was passed to the id-only constructor.
		return -1;
	}

	protected boolean isViewDetached() {
		if (view == null) {
			return true;
		}
		return false;
	}

	protected int resolveAttrColor(Resources.Theme newTheme) {
		TypedValue tv = new TypedValue();
		// Passing true follows attribute references down to the final value, and its raw data word
		// is returned as the color.
		newTheme.resolveAttribute(attrId, tv, true);

		return tv.data;
	}


	public abstract void applyTheme(Resources.Theme newTheme, int themeResId);


    public ThemeItem(int viewId, int attrId) {
        this.viewId = viewId;
        this.attrId = attrId;
    }

}
