/*
 * Replaces a view's background with the drawable that attribute attrId names in the style
 * themeResId, and does nothing when no view is bound.
 */
package com.tortemex.fread.bookview.theme.item;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BackgroundDrawableTheme extends ThemeItem {

	public BackgroundDrawableTheme(int viewId, int attrId) {
        super(viewId, attrId);
    }

    public BackgroundDrawableTheme(View view, int attrId) {
		super(view, attrId);
	}

	@Override
	public void applyTheme(Resources.Theme newTheme, int themeResId) {
		if(view == null) return;

		TypedArray typedArray = newTheme.obtainStyledAttributes(themeResId,
				new int[] { attrId });
		// Gives 0 when the style does not set the attribute, and getDrawable(0) throws
		// Resources.NotFoundException.
		int resId = typedArray.getResourceId(0, 0);
		Drawable drawable = view.getResources().getDrawable(resId);
		// The TypedArray is recycled once its value has been read and must not be used afterwards.
		typedArray.recycle();
		view.setBackgroundDrawable(drawable);
	}

}
