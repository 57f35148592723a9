/*
 * Maps each view type to its own layout. Subclasses register type-to-layout pairs in
 * registerLayouts, onCreateViewHolder inflates the layout for the requested type, and binding is
 * forwarded to onBindItem together with the item's view type.
 */
package com.melrevia.common.view.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseMultiTypeAdapter extends BaseRecyclerAdapter{
    private ViewTypeRegistry typeLayouts = new ViewTypeRegistry();

    public abstract void registerLayouts();

    public BaseMultiTypeAdapter(Context context) {
        // Starts with an empty list and layoutRes -1; onCreateViewHolder below replaces the base
        // class's single-layout inflation.
        super(context, -1, new ArrayList());
        // registerLayouts runs inside the constructor, before the subclass's own field
        // initializers, so it must not rely on them.
        registerLayouts();
    }

    public void registerLayout(Integer layoutType, Integer layoutRes) {
        this.typeLayouts.register("" + layoutType, layoutRes);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerAdapter.BaseViewHolder(this.inflater.inflate(this.typeLayouts.getLayout(Integer.valueOf(viewType)).intValue(), parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data, int position) {
        // getItemViewType gives the type that also picked the layout in onCreateViewHolder.
        this.onBindItem(holder, data, position, this.getItemViewType(position));
    }

    public void onBindItem(RecyclerView.ViewHolder holder, Object data, int position, int viewType) {
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }
}
