/*
 * Builds three stacked, full-size state columns (loading, empty, error) in code and switches
 * between them through one show method, which also hides the whole FrameLayout when no state is
 * given. Clicks on the empty and error columns look up their listener at click time. Each prefers
 * its own listener and falls back to the shared retry listener, so listeners can be set in any
 * order after construction. The layout starts hidden, so nothing appears until one of the show
 * methods is called.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Placeholder laid over a list while it loads, when it is empty, or when loading failed. Exactly
 * one of the three states is visible; {@link #hide()}/{@link #showContent()} take the whole layout
 * away so the content beneath shows. A click on the empty or error state runs the retry listener
 * set with setLoadDataOnClick (or the one for that state).
 */
public class EmptyLayout extends FrameLayout {

    /**
     * These texts show until setEmptyMsg or setErrorMsg replace them; the loading text has no
     * setter.
     */
    public static final String DEFAULT_EMPTY_MSG = "暂无数据";
    public static final String DEFAULT_ERROR_MSG = "加载失败，点击重试";
    public static final String DEFAULT_LOADING_MSG = "加载中...";

    private LinearLayout loadingView;
    private LinearLayout emptyView;
    private LinearLayout errorView;
    private ImageView emptyIcon;
    private TextView emptyText;
    private TextView errorText;

    /**
     * Shared fallback for both clickable states; emptyListener and errorListener take precedence
     * over it when non-null.
     */
    private OnClickListener loadDataListener;
    private OnClickListener emptyListener;
    private OnClickListener errorListener;

    public EmptyLayout(Context context) {
        super(context);
        init(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every column fills the whole layout and they overlap in the FrameLayout, so visibility alone
     * decides which one the user sees.
     */
    private LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    private TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        // The top padding is in raw pixels, so the gap under the spinner or icon varies with
        // screen density.
        view.setPadding(0, 20, 0, 0);
        return view;
    }

    private void init(Context context) {
        loadingView = column(context);
        loadingView.addView(new ProgressBar(context));
        loadingView.addView(label(context, DEFAULT_LOADING_MSG));

        emptyView = column(context);
        emptyIcon = new ImageView(context);
        emptyIcon.setVisibility(GONE);
        emptyView.addView(emptyIcon);
        emptyText = label(context, DEFAULT_EMPTY_MSG);
        emptyView.addView(emptyText);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each click rather than captured, so one set later still
                // takes effect; with neither set the click does nothing.
                OnClickListener l = emptyListener != null ? emptyListener : loadDataListener;
                if (l != null) {
                    l.onClick(v);
                }
            }
        });

        errorView = column(context);
        errorText = label(context, DEFAULT_ERROR_MSG);
        errorView.addView(errorText);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickListener l = errorListener != null ? errorListener : loadDataListener;
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
        // Starts with the whole layout GONE and all three columns hidden.
        show(null);
    }

    /**
     * state must be one of the three columns or null. Null hides every column and the layout
     * itself; anything else shows just that column.
     */
    private void show(View state) {
        loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(state == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(state == errorView ? VISIBLE : GONE);
        setVisibility(state == null ? GONE : VISIBLE);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    /** Takes the placeholder away so the content shows. */
    public void showContent() {
        show(null);
    }

    public void hide() {
        show(null);
    }

    public void dismiss() {
        show(null);
    }

    public boolean isLoading() {
        // True only while showLoading was the last state shown, since any other show call hides
        // the loading column or the whole layout.
        return getVisibility() == VISIBLE && loadingView.getVisibility() == VISIBLE;
    }

    public void setEmptyMsg(String msg) {
        emptyText.setText(msg);
    }

    public void setErrorMsg(String msg) {
        errorText.setText(msg);
    }

    public void setImgEmptyIcon(int resId) {
        emptyIcon.setImageResource(resId);
        // A resId of 0 hides the icon, leaving only the text centred in the column.
        emptyIcon.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    /** Retry action for both the empty and the error state. */
    public void setLoadDataOnClick(OnClickListener listener) {
        this.loadDataListener = listener;
    }

    public void setEmptyOnClick(OnClickListener listener) {
        this.emptyListener = listener;
    }

    public void setErrorOnClick(OnClickListener listener) {
        this.errorListener = listener;
    }
}
