/*
 * Shows a horizontally scrolling row of text labels built from a LabelAdapter and keeps at most
 * one of them highlighted. populateLabels makes one TextView per adapter index, highlights a
 * starting label and gives each label a click handler. The handler reports the index to the
 * listener, scrolls the label into view and moves the highlight. The highlighted label is held in
 * selectedView, which setSelectedStatus, the click handlers and the pre-draw scroll all share.
 * init runs with no adapter, so labels appear only after setAdapter is called.
 */
package com.tortemex.fread.commonlib.view.widget.labelselectView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.common.R;

public class LabelSelectView extends HorizontalScrollView {

    //屏幕宽度
    private int screenWidth;

    //容器
    private LinearLayout container;
    private LabelAdapter adapter;
    private OnLabelSelectListener listener;

    /**
     * The highlighted label; null before any label is built and after populateLabels clears it,
     * and the only view setSelectedStatus resets to normal styling.
     */
    private TextView selectedView;
    private int normalTextColor = Color.parseColor("#333333");
    private int selectedTextColor = Color.parseColor("#FF3D3D");

    /**
     * Resource id 0 makes setBackgroundResource remove the background, so unselected labels have
     * none.
     */
    private int normalBackground = 0;
    private int selectedBackground = R.drawable.label_selected_bg;


    public LabelSelectView(Context context) {
        super(context);
        init();
    }

    public LabelSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Moves the highlight by restoring the previous label's normal background and color, then
     * applying the selected ones; reselecting the same label does nothing.
     */
    private void setSelectedStatus(TextView textView) {
        if (selectedView == textView) return;
        if (selectedView != null) {
            selectedView.setBackgroundResource(normalBackground);
            selectedView.setTextColor(normalTextColor);
        }
        selectedView = textView;
        selectedView.setTextColor(selectedTextColor);
        selectedView.setBackgroundResource(selectedBackground);
    }

    /**
     * Replacing the adapter rebuilds every label at once and drops the old selection.
     */
    public void setAdapter(LabelAdapter adapter) {
        this.adapter = adapter;
        populateLabels();
    }

    public void setOnLabelSelectListener(OnLabelSelectListener listener) {
        this.listener = listener;
    }

    private void populateLabels() {
        // Forgets the old selection so no label from a previous adapter is restyled or scrolled
        // to.
        selectedView = null;
        container.removeAllViews();
        if (adapter == null || adapter.getCount() <= 0) return;

        for (int i = 0; i < adapter.getCount(); i++) {
            TextView label = new TextView(getContext());
            label.setPadding(CommonUtils.dpToPx(15.0F), CommonUtils.dpToPx(8.0F), CommonUtils.dpToPx(15.0F), CommonUtils.dpToPx(8.0F));
            label.setBackgroundResource(normalBackground);
            label.setTextColor(normalTextColor);
            // Index 0 is highlighted first, and each later default-selected index takes the
            // highlight over, so the last such index wins; with 4 labels and defaults at 1 and 3,
            // label 3 ends up selected, and with no defaults, label 0.
            if (i == 0 || adapter.isDefaultSelected(i)) {
                setSelectedStatus(label);
            }

            label.setText(adapter.getLabel(i));
            final int index = i;
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener fires and the view scrolls only when a different label is
                    // tapped; tapping the highlighted label again changes nothing.
                    if (selectedView != label) {
                        if (listener != null) listener.onLabelSelected(index);
                        scrollToView(label);
                    }
                    setSelectedStatus(label);
                }
            });
            container.addView(label);
        }

        // Labels have no width until laid out, so scrolling to the starting selection waits for
        // the first pre-draw pass; the listener removes itself so later redraws don't scroll
        // again.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                scrollToView(selectedView);
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    private void init() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels, used by scrollToView as the visible right edge.
        screenWidth = wm.getDefaultDisplay().getWidth();

        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
        // No adapter exists yet here, so this only leaves the container empty.
        populateLabels();
    }


    /**
     * Scrolls by a horizontal delta computed from the view's on-screen x; skipped for a null view
     * or one not yet laid out (width 0).
     */
    private void scrollToView(View view) {
        if (view == null || view.getWidth() <= 0) return;
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        //视图位于屏幕左侧之外时，按其偏移量向左滚动
        int scroll = loc[0];

        // Past the right edge, e.g. screen 1080, x 1200, width 100, it scrolls by 220 so the
        // view's right edge meets the screen edge; partly cut off on the right, x 1000, width 150,
        // it scrolls by the width, 150; fully visible needs 0.
        if (loc[0] > screenWidth) scroll = loc[0] - screenWidth + view.getWidth();
        else if (loc[0] + view.getWidth() > screenWidth) scroll = view.getWidth();
        else if (loc[0] >= 0) scroll = 0;

        this.smoothScrollBy(scroll, 0);
    }
}
