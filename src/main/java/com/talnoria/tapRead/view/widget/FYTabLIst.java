/*
 * Five-column grid whose adapter reports check changes. The listener remembers the latest checked
 * bean in chosen. getTab prefers that choice, otherwise scans the adapter data for the first bean
 * flagged checked, and returns null when none is.
 */
package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.model.FYCategoryBean;
import com.talnoria.tapRead.view.adapter.CategoryAdapter;

/**
 * Grid of the server's categories with one chosen; getTab gives the chosen category's id.
 */
public class FYTabLIst extends RecyclerView {
    private CategoryAdapter tabAdapter;
    private FYCategoryBean chosen;

    public FYTabLIst(Context context) {
        this(context, null);
    }

    public FYTabLIst(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 5));
        tabAdapter = new CategoryAdapter(context);
        addItemDecoration(tabAdapter.getItemDecoration());
        setAdapter(tabAdapter);
        tabAdapter.setOnCategoryCheckListener(new CategoryAdapter.OnCategoryCheckListener() {
            @Override
            public void onCategoryChecked(FYCategoryBean categoryBean, boolean isChecked, int position) {
                // Unchecks are ignored, so chosen keeps the last bean checked even after it is
                // unchecked.
                if (isChecked) {
                    chosen = categoryBean;
                }
            }
        });
    }

    public CategoryAdapter getTabAdapter() {
        return tabAdapter;
    }

    /** The chosen category's id; before the grid is bound, the one marked checked. */
    public String getTab() {
        if (chosen != null) {
            return chosen.getId();
        }
        // If several beans are flagged, the first in list order wins.
        for (FYCategoryBean bean : tabAdapter.getData()) {
            if (bean.isCheck()) {
                return bean.getId();
            }
        }
        return null;
    }
}
