package com.tortemex.fread.commonlib.external;

import android.view.View;

import com.melrevia.common.view.base.BaseFragmentActivity;

/**
 * Base of the app's own screens: BaseFragmentActivity (layout by id, view binding, floating
 * overlay, loading dialog) plus page statistics on resume/pause. A screen gives its layout with
 * getLayoutId(); one that builds its view in code overrides createLayoutView() and returns 0 there.
 */
public abstract class FYBaseFragmentActivity extends BaseFragmentActivity {

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventStatistics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventStatistics.onPause(this);
    }
}
