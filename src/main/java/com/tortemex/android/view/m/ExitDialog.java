/*
 * Shows an exit prompt with a picture and a text line, letting the user either finish the host
 * activity or stay. The constructor stores its inputs and calls show(), so building one is enough
 * to display it; the platform runs onCreate on first show, which inflates the layout and wires
 * both buttons to onClick. Every dismissal, whether from a button or an outside touch, reports to
 * the callback.
 */
package com.tortemex.android.view.m;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.tortemex.android.R;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.framework.utils.ImageUtils;

/**
 * 退出小说阅读器弹窗
 */
public class ExitDialog extends BaseDialog implements View.OnClickListener {

    private ImageView picView;
    private TextView detailText;
    private TextView exitButton;
    private TextView cancelButton;
    /**
     * Kept so the exit button can finish the screen after the dialog closes.
     */
    private Activity activity;
    private FYBookCallBack callback;
    private String message;
    private String picUrl;

    public ExitDialog(Activity context, String message, String picUrl, FYBookCallBack callback) {
        super(context);
        this.activity = context;
        this.message = message;
        this.picUrl = picUrl;
        this.callback = callback;
        show();
    }

    // 和页面相关的初始化和 监听
    private void bindViews() {

        detailText = (TextView) findViewById(R.id.exit_detail);
        exitButton = (TextView) findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        picView = (ImageView) findViewById(R.id.exit_pic_iv);

        detailText.setText(message + "");

        ImageUtils.loadImage(picView, picUrl);
    }

    @Override
    public void dismiss() {
        // The callback runs after super.dismiss() on every dismissal, always with null, 0 and
        // null, so it cannot tell exit from cancel.
        super.dismiss();
        if (null != callback) {
            callback.onCallback(null, 0, null);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.exit_btn) {// 退出
            // Dismissing first makes the callback run before the activity finishes.
            dismiss();
            activity.finish();
            return;
        } else if (viewId == R.id.cancel_btn) {// 不退出
            dismiss();
            return;
        }
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_exit_layout);
        bindViews();
        // An outside touch cancels, and a cancel also goes through dismiss() and so through the
        // callback.
        setCanceledOnTouchOutside(true);
        super.initDialog(savedInstanceState);
    }
}
