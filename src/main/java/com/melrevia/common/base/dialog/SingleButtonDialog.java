/*
 * Dialog with a title, scrollable content text and one button. The constructor calls show(), which
 * runs onCreate to inflate the layout and find the views, so the setters can be used right after
 * construction.
 */
package com.melrevia.common.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevia.common.R;

public class SingleButtonDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private Button leftButton;

    public SingleButtonDialog(Context context) {
        super(context);
        // Showing here is what creates the views; without it the guarded setters would do nothing
        // and setTitleText, which has no null check, would throw.
        show();
    }

    public void setContentText(String text) {
        if (contentView != null) {
            contentView.setText(text);
        }
    }

    public void setContentText(int text) {
        if (contentView != null) {
            contentView.setText(text);
        }
    }

    public void setTitleText(String text) {
        // Unlike the other setters this has no null check; titleView is assigned during
        // construction by show().
        titleView.setText(text);
    }

    public void setLeftButton(int resid, View.OnClickListener l) {
        if (leftButton != null) {
            leftButton.setText(resid);
            leftButton.setOnClickListener(l);
        }
    }

    public void setLeftButton(String resid, View.OnClickListener l) {
        if (leftButton != null) {
            leftButton.setText(resid);
            leftButton.setOnClickListener(l);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.le_hd_single_button_dialog_textview_layout);

        titleView = (TextView) findViewById(R.id.dialog_tv_title);
        contentView = (TextView) findViewById(R.id.dialog_tv_content);
        // Lets long content scroll inside the text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        leftButton = (Button) findViewById(R.id.dialog_tv_layout_btn_left);

        setCanceledOnTouchOutside(true);
        super.onCreateDefault(savedInstanceState);
    }

}
