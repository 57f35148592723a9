/*
 * Shows how much a user received as one text made of two string resources with the amount between
 * them, the amount in its own color. The constructor stores the amount and callback and calls
 * show(). That runs onCreate, which sets the layout, builds the text and widens the window to the
 * screen width. Every dismiss through the override then runs the callback if one was given.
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
 * 获得阅币的提示对话框
 */
public class GiftSuccessDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private FYBookCallBack callBack;
    private TextView successText;

    private String gift;
    private static final int VALUE_FIRST = 1;
    private static final int VALUE_SECOND = 2;

    public GiftSuccessDialog(Activity context, String gift, FYBookCallBack callBack) {
        super(context);
        this.activity = context;
        this.gift = gift;
        this.callBack = callBack;
        show();
    }

    private void initViews() {
        successText = (TextView) findViewById(R.id.sign_success_tv);
        // Only this inner listener is set on the close button; the class's own onClick is not
        // attached, so the button just dismisses.
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // 中间的数值使用不同的文字颜色
        String first = AppContext.application.getString(R.string.congratulations_on_your_acquisition);
        String second = AppContext.application.getString(R.string.balance_sent_to_your_account);
        // Formatting with %s turns a null amount into the text "null".
        String mid = String.format("%s", gift);
        // Span bounds follow the three parts: with a first part of length 10 and mid "100", the
        // spans cover 0 to 10, 10 to 13, and 13 to the end.
        SpannableStringBuilder builder = new SpannableStringBuilder(first + mid + second);

        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#444444"));
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#f74849"));
        ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.parseColor("#444444"));

        builder.setSpan(redSpan, 0, first.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(blackSpan, first.length(), first.length() + mid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(redSpan2, first.length() + mid.length(), first.length() + mid.length() + second.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        successText.setText(builder);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (callBack != null) {
            callBack.onCallback(null, 0, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_gift_success_layout);
        initViews();
        this.setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        // Window attributes are set after the base onCreate: full width, with height fitting the
        // content.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }
}
