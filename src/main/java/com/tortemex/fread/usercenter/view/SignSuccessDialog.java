/*
 * Shows a dialog reporting a successful sign-in, with the scroll reward and a header image chosen
 * by type. The constructor stores its arguments and then calls show(), so onCreate reads the type,
 * scrolls and callback fields only after they are set. Closing through the exit button goes
 * through the overridden dismiss(), which also fires the callback.
 */
package com.tortemex.fread.usercenter.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.usercenter.R;

/**
 * 签到成功弹窗
 */
public class SignSuccessDialog extends BaseDialog implements View.OnClickListener {

    /**
     * A type other than TYPE_ADD or TYPE_FILL leaves the header image as the layout sets it.
     */
    private static final int TYPE_ADD = 1;      //新增签到天数
    private static final int TYPE_FILL = 2;     //补签功能

    private Activity activity;
    private int type;
    private String scrolls;
    private TextView signSuccessTv;
    private ImageView topImage;
    private FYBookCallBack callBack;

    public SignSuccessDialog(Activity activity, int type, String scrolls, FYBookCallBack callBack) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.scrolls = scrolls;
        this.callBack = callBack;
        // This must stay after the field assignments, because onCreate and initViews read type and
        // scrolls.
        show();
    }

    private void initViews() {
        signSuccessTv = findViewById(R.id.sign_success_tv);
        topImage = findViewById(R.id.sign_success_top_iv);
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignSuccessDialog.this.dismiss();
            }
        });

        // For example, scrolls "50" yields "+50" followed by the scroll unit label.
        String rewards = String.format("+%s"+ AppContext.application.getString(R.string.fy_book_scroll), scrolls);
        signSuccessTv.setText(rewards);
        if (type == TYPE_ADD) {
            topImage.setImageResource(R.mipmap.sign_addsuccess_bg);
        } else if (type == TYPE_FILL) {
            topImage.setImageResource(R.mipmap.sign_fill_success_bg);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The callback is optional and always receives null, 0, null, so callers learn only that
        // the dialog closed.
        if (callBack != null) {
            callBack.onCallback(null, 0, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_sign_success_layout);
        initViews();
        // Touching outside the dialog closes it as well.
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The window spans the full screen width and fits its content height.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
    }
}
