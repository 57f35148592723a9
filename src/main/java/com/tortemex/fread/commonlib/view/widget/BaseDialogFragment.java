package com.tortemex.fread.commonlib.view.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Dialog fragment of the reader's panels: the common BaseDialogFragment (layout by id, window
 * set-up), plus the hook onViewCreated(view, inflater), which runs once the layout is made and
 * before initData/initViews.
 */
public abstract class BaseDialogFragment extends com.melrevia.common.base.dialog.BaseDialogFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onViewCreated(view, getLayoutInflater());
        super.onViewCreated(view, savedInstanceState);
    }

    /** Binds the panel's views; the layout is inflated by now. */
    protected void onViewCreated(View view, LayoutInflater inflater) {
    }
}
