package com.tortemex.fread.commonlib.view.indicator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab pages inside an indicator pager. The page builds its view in
 * {@link #initData(Bundle)}: setContentLayout inflates the layout into the page's frame, and
 * findView looks views up in it.
 */
public abstract class IndicatorBaseFragment extends Fragment {

    protected FrameLayout rootView;
    protected View contentView;
    protected LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (rootView == null) {
            rootView = new FrameLayout(inflater.getContext());
            initData(savedInstanceState);
        } else if (rootView.getParent() instanceof ViewGroup) {
            // the pager may ask again for a page it has kept: hand back the same view
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /** Builds the page; called once, when the view is first made. */
    protected void initData(Bundle savedInstanceState) {
    }

    protected void setContentLayout(int layoutId) {
        contentView = inflater.inflate(layoutId, rootView, false);
        setContentLayout(contentView);
    }

    protected void setContentLayout(View view) {
        rootView.removeAllViews();
        contentView = view;
        rootView.addView(view);
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }
}
