/*
 * Bottom sheet that lists text options in a vertical LinearLayout spanning the screen width.
 * addOptions appends each option followed by a one-dip divider, so the children alternate option,
 * divider, option, divider. A tap reports the option's index, derived from that pattern, to the
 * OnOptionClickListener and then dismisses the dialog.
 */
package com.tortemex.fread.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.ui.DisplayUtils;
import com.talnoria.blockChain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Options Dialog：OptionsDialog
 */
public class OptionsDialog extends BaseDialog{

    /**选项列表*/
    private List<View> optionViews = new ArrayList<>();

    private OnOptionClickListener onOptionListener;

    private LinearLayout container;

    public OptionsDialog(Context context) {
        super(context);
        // The container must exist before initView, which installs it as the content view.
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(getContext().getResources().getColor(R.color.block_theme_start));
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setCanceledOnTouchOutside(true);
        DisplayMetrics outSize = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The display width sizes both the window and the container, and bottom gravity anchors
        // the sheet to the screen's lower edge.
        wm.getDefaultDisplay().getMetrics(outSize);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = outSize.widthPixels;
        getWindow().setAttributes(lp);
        setContentView(container,new FrameLayout.LayoutParams(outSize.widthPixels,FrameLayout.LayoutParams.WRAP_CONTENT));


    }

    private void addDivider() {
        final View spaceView =  new View(getContext(),null,R.style.fy_exceptiongal_line_style);
        spaceView.setBackgroundColor(getContext().getResources().getColor(R.color.block_theme_wsemitransparent_white));
        // The divider fills the width, and its height is 1 dip converted to pixels.
        spaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(1.0F)));
        container.addView(spaceView);
    }

    public void setOnOptionClickListener(OnOptionClickListener onOptionListener) {
        this.onOptionListener = onOptionListener;
    }

    public void addOptions(List<String> strings) {
        // Calling this again appends to the existing options. The index math still holds, because
        // every option keeps its own divider.
        for (String option : strings) {
            addOptionView(option);
            addDivider();
        }
    }

    private void addOptionView(String option) {
        final TextView textView = new TextView(getContext());
        int paddingV = (int) getContext().getResources().getDimension(R.dimen.l_r_margin);
        textView.setGravity(Gravity.CENTER);
        textView.setText(option);
        textView.setPadding(0,paddingV,0,paddingV);
        textView.setTextColor(getContext().getResources().getColor(R.color.white));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setBackground(getContext().getResources().getDrawable(R.drawable.fy_btn_menu_click_drawable));
        container.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child index is halved to get the option number. With children option0,
                // divider, option1, divider, option1 sits at child index 2, and 2/2 gives 1. The
                // index is read at click time.
                if(onOptionListener != null){
                    // 每个选项后都跟着一条分割线
                    onOptionListener.onOptionSelected(container.indexOfChild(textView)/2);
                }
                dismiss();
            }
        });
    }

    public interface OnOptionClickListener {
        void onOptionSelected(int index);
    }

}
