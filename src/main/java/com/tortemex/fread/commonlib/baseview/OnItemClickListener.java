package com.tortemex.fread.commonlib.baseview;

import android.view.View;

/**
 * Click on an item of a {@link BaseRefreshLayoutRecyclerViewAdapter}: the item view, the item and
 * its position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, Object item, int position);
}
