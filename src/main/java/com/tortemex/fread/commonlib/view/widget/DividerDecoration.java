package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;

/**
 * The list divider of {@link RecyclerDivider}, under the name some lists use.
 */
public class DividerDecoration extends RecyclerDivider {

    public DividerDecoration(Context context, int orientation, int size, int color) {
        super(context, orientation, size, color);
    }
}
