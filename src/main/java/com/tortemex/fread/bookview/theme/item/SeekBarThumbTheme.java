/*
 * Sets a SeekBar's thumb to the drawable that attribute attrId names in the style themeResId,
 * logging the call. Nothing happens when no view is bound, as for an item built from an id alone.
 */
package com.tortemex.fread.bookview.theme.item;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;

import com.tortemex.fread.framework.utils.Logger;

public class SeekBarThumbTheme extends ThemeItem {

    public SeekBarThumbTheme(int viewId, int attrId) {
        super(viewId, attrId);
    }

    public SeekBarThumbTheme(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void applyTheme(Resources.Theme newTheme, int themeResId) {
        Logger.trace();
        if (view != null) {
            // The bound view must be a SeekBar, or this cast throws ClassCastException.
            SeekBar seekBar = (SeekBar) view;

            TypedArray typedArray = newTheme.obtainStyledAttributes(
                    themeResId, new int[]{attrId});
            // Gives 0 when the style does not set the attribute, and loading drawable 0 then
            // fails.
            int resId = typedArray.getResourceId(0, 0);
            Drawable drawable = view.getResources().getDrawable(resId);
            typedArray.recycle();
            seekBar.setThumb(drawable);
        }
    }
}
