/*
 * Sets an ImageButton's image to the drawable that attribute attrId names in the style themeResId,
 * logging the call. Nothing happens when no view is bound, as for an item built from a view id
 * alone.
 */
package com.tortemex.fread.bookview.theme.item;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import com.tortemex.fread.framework.utils.Logger;

public class ImageButtonTheme extends ThemeItem {

    public ImageButtonTheme(int viewId, int attrId) {
        super(viewId, attrId);
    }

    public ImageButtonTheme(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme newTheme, int themeResId) {
        Logger.trace();
        if (view != null) {
            // The bound view must be an ImageButton, or this cast throws ClassCastException.
            ImageButton imageView = (ImageButton) view;

            TypedArray typedArray = newTheme.obtainStyledAttributes(
                    themeResId, new int[]{attrId});
            // Read directly from the style resource themeResId, not resolved through the theme as
            // color items are, and 0 is returned when the style does not set the attribute.
            int resId = typedArray.getResourceId(0, 0);
            Drawable drawable = view.getResources().getDrawable(resId);
            typedArray.recycle();
            imageView.setImageDrawable(drawable);
        }
    }
}
