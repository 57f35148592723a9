/*
 * Text dialog with a title, scrollable content, left and right buttons and an optional close view.
 * Construction ends with show(), which runs onCreate to inflate the layout and find the views.
 * onCreate then hands off to either the default or the alternate BaseDialog create path, depending
 * on the flag passed in. The title view follows both setTitle overloads, and setCloseListener
 * reveals the close view.
 */
package com.melrevia.common.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevia.common.R;

public class TextDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private Button leftButton;
    private Button rightButton;
    private View closeView;

    private boolean alternateLayout = false;

    public TextDialog(Context context) {
        super(context);
        show();
    }

    public TextDialog(Context context, boolean alternateLayout) {
        super(context);
        // Must be assigned before show(), because show() runs onCreate, which reads this flag.
        this.alternateLayout = alternateLayout;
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

    /**
     * Shows the title in the dialog's own title view (the window has no title bar).
     */
    @Override
    public void setTitle(CharSequence title) {
        // The base call sets the window title; the text view is updated as well, once onCreate has
        // found it.
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource to text and delegates, so both overloads update the title view.
        setTitle(getContext().getText(titleId));
    }

    public void setTitleText(String text) {
        // No null check here, unlike setContentText; titleView exists once construction has run
        // show().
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

    public void setRightButton(String resid, View.OnClickListener l) {
        if (rightButton != null) {
            rightButton.setText(resid);
            rightButton.setOnClickListener(l);
        }
    }

    public void setRightButton(int resid, View.OnClickListener l) {
        if (rightButton != null) {
            rightButton.setText(resid);
            rightButton.setOnClickListener(l);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.le_hd_dialog_textview_layout);

        titleView = (TextView) findViewById(R.id.dialog_tv_title);
        contentView = (TextView) findViewById(R.id.dialog_tv_content);
        // Lets long content scroll within the text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        leftButton = (Button) findViewById(R.id.dialog_tv_layout_btn_left);
        rightButton = (Button) findViewById(R.id.dialog_tv_layout_btn_right);
        closeView = findViewById(R.id.dialog_textview_close);

        setCanceledOnTouchOutside(true);

        if (alternateLayout) {
            super.onCreateAlternate(savedInstanceState);
        } else {
            super.onCreateDefault(savedInstanceState);
        }
    }

    public void setCloseListener(View.OnClickListener l) {
        if (closeView != null) {
            // Besides attaching the listener, this forces the close view visible.
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(l);
        }
    }
}
