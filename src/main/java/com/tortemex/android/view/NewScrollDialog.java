/*
 * Shows the scroll-count dialog through a fixed call order: the constructor stores the count and
 * the callback, then show() runs onCreate, which loads the layout, fills the message and sizes the
 * window. The exit button, a touch outside and a programmatic close all go through the overridden
 * dismiss, so the callback runs on each of them.
 */
package com.tortemex.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.tortemex.android.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.FYBookCallBack;

/**
 * 获得新书券的提示对话框: "恭喜您获得" + count (red) + "书券". Shown by the constructor, like
 * GiftSuccessDialog, whose layout it shares.
 */
public class NewScrollDialog extends BaseDialog {

    private final FYBookCallBack callBack;
    private final String scrolls;

    public NewScrollDialog(Activity context, String scrolls, FYBookCallBack callBack) {
        super(context);
        // Both fields must be set before show(), because show() runs onCreate at once and
        // initViews reads scrolls.
        this.scrolls = scrolls;
        this.callBack = callBack;
        show();
    }

    private void initViews() {
        TextView successText = (TextView) findViewById(R.id.sign_success_tv);
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        String first = AppContext.application.getString(R.string.congratulations_on_your_acquisition);
        String second = AppContext.application.getString(R.string.fy_book_scroll);
        // A null count becomes the text "null".
        String mid = String.valueOf(scrolls);
        SpannableStringBuilder builder = new SpannableStringBuilder(first + mid + second);
        // With a 5-character prefix and a count of "20", the spans are grey [0,5), red [5,7) and
        // grey [7,end).
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), 0, first.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f74849")), first.length(),
                first.length() + mid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), first.length() + mid.length(),
                builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        successText.setText(builder);
    }

    /**
     * Every dismissal calls the callback with null, 0 and null when one was given.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (callBack != null) {
            callBack.onCallback(null, 0, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, or its findViewById calls find nothing.
        setContentView(R.layout.dialog_gift_success_layout);
        initViews();
        // A cancel from an outside touch goes through dismiss, so the callback still runs.
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        // The width is widened after super.onCreate, so the dialog spans the screen and keeps its
        // content height.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
