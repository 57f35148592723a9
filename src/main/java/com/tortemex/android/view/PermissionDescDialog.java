/*
 * Shows a modal dialog explaining the app's permission needs. The constructor stores the caller's
 * callbacks and calls show() at once, which makes the dialog run onCreate to build its content.
 * onCreate fills the title and first paragraph with the app name, turns two fixed character ranges
 * of the second paragraph into tappable links to the user agreement and privacy pages, wires both
 * buttons and sizes the window. OK and cancel call the matching caller listener and then dismiss,
 * while the back key is only forwarded and does not close the dialog.
 */
package com.tortemex.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.tortemex.analytics.utils.FyDeviceUtils;
import com.tortemex.android.R;
import com.tortemex.fread.commonlib.external.AppConfig;

public class PermissionDescDialog extends BaseDialog {

    public static final String PERMISSION_DIALOG_SHOWN_KEY = "PREF_KEY_PERMISSION_DIALOG_SHOWN";

    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private OnDialogBackListener backListener;
    private Activity activity;

    public PermissionDescDialog(Activity activity, View.OnClickListener okListener,
                                View.OnClickListener cancelListener, OnDialogBackListener backListener) {
        super(activity);
        this.activity = activity;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
        this.backListener = backListener;
        // Called last so every field, including the field-initialized buttonClickListener, is set
        // before onCreate runs and bindButtons reads it.
        show();
    }

    private void bindButtons() {
        findViewById(R.id.dialog_permission_desc_btn_ok).setOnClickListener(buttonClickListener);
        findViewById(R.id.dialog_permission_desc_btn_cancel).setOnClickListener(buttonClickListener);
    }

    /**
     * Each button runs its caller callback first, if one was given, and dismisses afterwards.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.dialog_permission_desc_btn_ok:
                    if (null != okListener) {
                        okListener.onClick(v);
                    }
                    dismiss();
                    break;

                case R.id.dialog_permission_desc_btn_cancel:
                    if (null != cancelListener) {
                        cancelListener.onClick(v);
                    }
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Skipping super.onBackPressed keeps the dialog open; with no back listener the key does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (null != backListener) {
            backListener.onBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.dialog_permission_describe_layout);
        String appName = getContext().getString(R.string.app_name);

        TextView title = findViewById(R.id.permission_desc_dialog_title);
        TextView content1 = findViewById(R.id.permission_desc_dialog_paragraph_1);
        // Both strings take the app name as their format argument.
        title.setText(getContext().getString(R.string.permission_desc_dialog_title, appName));
        content1.setText(getContext().getString(R.string.permission_desc_dialog_content1, appName));

        TextView content2 = findViewById(R.id.tv_app_agreement_content);
        String c2Text = getContext().getString(R.string.permission_desc_dialog_content2);
        SpannableStringBuilder spannable = new SpannableStringBuilder(c2Text);
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AppConfig.openPageWithSubtitle(activity, "file:///android_asset/pages/user_agreement.html", "", AppConfig.defaultStyleName);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links take the paint's link color and lose the default underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privateProtocolSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // With a network connection the privacy link opens the hosted page; offline it
                // uses the copy in the app's assets.
                if (FyDeviceUtils.isNetworkConnected(activity)) {
                    AppConfig.openPageWithSubtitle(activity, "https://res.example/android/private.html", "", AppConfig.defaultStyleName);
                } else {
                    AppConfig.openPageWithSubtitle(activity, "file:///android_asset/pages/privacy_protocol.html", "", AppConfig.defaultStyleName);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // The ranges 27 to 33 and 34 to 40 are fixed character offsets into content2's text, so
        // they must stay within its length, or setSpan throws, and must cover the link words in
        // every translation of that string.
        spannable.setSpan(userAgreementSpan, 27, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privateProtocolSpan, 34, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#65AFFF")), 27, 33,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#65AFFF")), 34, 40,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod delivers taps to the ClickableSpans; the transparent highlight hides
        // the box a pressed link would otherwise get.
        content2.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        content2.setMovementMethod(LinkMovementMethod.getInstance());
        content2.setText(spannable);
        bindButtons();
        // Outside touches do not close it, so the user must answer with a button or back.
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sizes the window to its layout in both directions.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public interface OnDialogBackListener {

        public void onBack();
    }
}
