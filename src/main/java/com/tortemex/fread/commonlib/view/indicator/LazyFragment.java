package com.tortemex.fread.commonlib.view.indicator;

import android.os.Bundle;

/**
 * Tab page that builds its view only when it is first shown to the user:
 * {@link #onCreateViewLazy(Bundle)} runs then, instead of when the pager creates the page.
 */
public abstract class LazyFragment extends IndicatorBaseFragment {

    private boolean created;
    private Bundle savedState;

    @Override
    protected void initData(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        if (getUserVisibleHint()) {
            createLazily();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            createLazily();
        }
    }

    private void createLazily() {
        if (!created) {
            created = true;
            onCreateViewLazy(savedState);
        }
    }

    /** Builds the page's view; setContentView and findViewById work from here on. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void setContentView(int layoutId) {
        setContentLayout(layoutId);
    }

    protected <T extends android.view.View> T findViewById(int id) {
        return findView(id);
    }
}
