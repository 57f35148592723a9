/*
 * Full-width dialog anchored to the bottom of the screen. It inflates dialog_password_layout and
 * reads a password from a PasswordEditText. The confirm view hands the trimmed text to the
 * OnPasswordConfirmListener, if one is set, and then dismisses the dialog. Tapping outside also
 * closes it, without a callback.
 */
package com.tortemex.fread.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.view.widget.PasswordEditText;

public class PasswordDialog extends BaseDialog {

    private LinearLayout parentLayout;

    private TextView confirmView;

    private OnPasswordConfirmListener passwordListener;

    private PasswordEditText passwordInput;

    public PasswordDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setCanceledOnTouchOutside(true);
        DisplayMetrics outSize = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outSize);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = outSize.widthPixels;
        // Window attributes are applied before setContentView. The display width then also goes to
        // the root layout's params.
        getWindow().setAttributes(lp);
        setContentView(R.layout.dialog_password_layout);
        parentLayout = (LinearLayout) findViewById(R.id.password_parent);
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        // The width is written into the existing LayoutParams object, so it takes effect when the
        // view is next laid out.
        layoutParams.width = outSize.widthPixels;

        confirmView = (TextView) findViewById(R.id.password_confirm);
        passwordInput = (PasswordEditText) findViewById(R.id.password_password);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(passwordListener != null){
                    // Surrounding whitespace is removed, so "  abc " arrives as "abc" and an
                    // all-space entry arrives as an empty string.
                    passwordListener.onPasswordConfirm(passwordInput.getText().toString().trim());
                }
                dismiss();
            }
        });


    }

    public void setPasswordListener(OnPasswordConfirmListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    public interface OnPasswordConfirmListener {
        void onPasswordConfirm(String password);
    }
}
