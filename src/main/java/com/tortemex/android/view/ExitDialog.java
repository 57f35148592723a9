/*
 * Shows a dialog with a message, a picture, and exit and cancel buttons for a host activity. The
 * constructor stores its inputs and calls show(), which creates the dialog and runs onCreate,
 * where the layout is set and initViews fills in the text and image. Any close that goes through
 * the overridden dismiss runs the callback with null, 0 and null. This includes the cancel button
 * and an outside touch, because a dialog's cancel ends in dismiss.
 */
package com.tortemex.android.view;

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
 * 退出应用时弹出的对话框
 */
public class ExitDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private FYBookCallBack callBack;

    private TextView detailView;
    private TextView exitButton;
    private TextView cancelButton;
    private ImageView picView;

    private String message;
    private String picUrl;

    /**
     * The fields are set before show() because show() runs onCreate on first display, and
     * initViews reads message and picUrl there.
     */
    public ExitDialog(Activity context, String message, String pic, FYBookCallBack callBack) {
        super(context);
        this.activity = context;
        this.message = message;
        this.picUrl = pic;
        this.callBack = callBack;
        show();
    }

    private void initViews(){
        detailView = findViewById(R.id.exit_detail);
        exitButton = findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        picView = findViewById(R.id.exit_pic_iv);
        // Appending an empty string means a null message is shown as the text "null".
        detailView.setText(message + "");
        ImageUtils.loadImage(picView, picUrl);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (callBack != null) {
            callBack.onCallback(null, 0, null);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.exit_btn) {
            // Exit closes the window through the base dismiss and finishes the host activity, so
            // the callback is not run by this button.
            super.dismiss();
            activity.finish();

        } else if (i == R.id.cancel_btn) {
            dismiss();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_exit_layout);
        initViews();
        this.setCanceledOnTouchOutside(true);
        super.initDialog(savedInstanceState);
    }
}
